/*
 * Gives SqlQuery its own builders. QueryBuilder overrides newQuery so the inherited build fills a
 * SqlQuery, which makes the cast in build hold; Builder adds nothing beyond another name.
 */
package com.selbero.azimov.util;

/**
 * A {@link Query} built by its own builders, {@link QueryBuilder} and {@link Builder}.
 */
public class SqlQuery extends Query {

    public SqlQuery() {
    }

    public SqlQuery(String sql) {
        super(sql);
    }

    public static class QueryBuilder extends Query.QueryBuilder {

        @Override
        protected Query newQuery() {
            return new SqlQuery();
        }

        @Override
        public SqlQuery build() {
            return (SqlQuery) super.build();
        }
    }

    public static class Builder extends QueryBuilder {
    }
}
