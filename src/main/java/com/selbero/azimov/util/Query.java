/*
 * Holds SQL text in a StringBuilder and the placeholder values as strings, kept apart so the
 * values are bound rather than spliced into the text. QueryBuilder collects a table, columns,
 * condition text with its values, order, limit and distinct flag. Its build writes these in SELECT
 * clause order into a fresh Query from newQuery, then copies the values in the order the
 * conditions were added. Subclasses override newQuery to get their own Query type back.
 */
package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An SQL statement with the values of its placeholders, which the database binds.
 */
public class Query {

    private final StringBuilder sql = new StringBuilder();
    /**
     * Values in placeholder order; the first entry fills the first ?, and so on.
     */
    private final List<String> args = new ArrayList<>();

    public Query() {
    }

    public Query(String sql) {
        this.sql.append(sql);
    }

    public Query(String sql, String... args) {
        this(sql);
        // A null array adds no values, leaving only the text.
        if (args != null) {
            Collections.addAll(this.args, args);
        }
    }

    /**
     * Adds text to the end of the statement, a word apart from the text before it (callers append
     * "ON" and the joined columns as separate words).
     */
    public Query append(String text) {
        // A space goes in only when neither side is blank at the join, e.g. "ON" then "a.id =
        // b.id" gives "ON a.id = b.id", while "SELECT " then "*" stays "SELECT *" with no double
        // space; empty text adds nothing.
        if (sql.length() > 0 && text != null && !text.isEmpty()
                && !Character.isWhitespace(sql.charAt(sql.length() - 1)) && !Character.isWhitespace(text.charAt(0))) {
            sql.append(' ');
        }
        sql.append(text);
        return this;
    }

    /**
     * Adds the value of the next placeholder.
     */
    public Query addArg(Object arg) {
        // Every value is stored as its string form, e.g. 42 becomes "42".
        args.add(String.valueOf(arg));
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public void setSql(String text) {
        // Replaces the text only; values already added stay.
        sql.setLength(0);
        sql.append(text);
    }

    /**
     * @return the statement text, its placeholders left to the values of {@link #getArgs()}
     */
    public String toSql() {
        return getSql();
    }

    /**
     * @return the values of the placeholders, in order
     */
    public String[] getArgs() {
        // A new array each call, so changing it does not change the query.
        return args.toArray(new String[0]);
    }

    public String[] getSqlArgs() {
        return getArgs();
    }

    @Override
    public String toString() {
        // For logs, e.g. "SELECT * FROM t WHERE id=? [5]".
        return getSql() + " " + args;
    }

    /**
     * Builds a SELECT statement from its table, columns, conditions and order.
     */
    public static class QueryBuilder {

        private String table;
        private String[] columns;
        private final StringBuilder where = new StringBuilder();
        private final List<String> args = new ArrayList<>();
        private String orderBy;
        private String limit;
        private boolean distinct;

        public QueryBuilder table(String table) {
            this.table = table;
            return this;
        }

        public QueryBuilder from(String table) {
            return table(table);
        }

        public QueryBuilder setTable(String table) {
            return table(table);
        }

        public QueryBuilder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        public QueryBuilder setColumns(String[] columns) {
            return columns(columns);
        }

        public QueryBuilder select(String[] columns) {
            return columns(columns);
        }

        public QueryBuilder select(String column, String... more) {
            String[] all = new String[more.length + 1];
            all[0] = column;
            System.arraycopy(more, 0, all, 1, more.length);
            return columns(all);
        }

        /**
         * Adds text to the condition, with the values of the placeholders it holds. Several calls
         * join their text as it is.
         */
        public QueryBuilder where(String clause, Object... values) {
            where.append(clause);
            // Values land after those of earlier calls, so they must match the order of ? across
            // all clauses; clauses join without a separator, so a second one needs its own " AND
            // ".
            if (values != null) {
                for (Object value : values) {
                    args.add(String.valueOf(value));
                }
            }
            return this;
        }

        public QueryBuilder addWhere(String clause, Object... values) {
            return where(clause, values);
        }

        /**
         * Adds text to the condition.
         */
        public QueryBuilder append(String clause) {
            return where(clause);
        }

        public QueryBuilder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public QueryBuilder limit(Object limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public QueryBuilder distinct(boolean distinct) {
            this.distinct = distinct;
            return this;
        }

        /**
         * @return the empty query that build fills in
         */
        protected Query newQuery() {
            // build uses this hook, so a subclass's build returns its own Query type.
            return new Query();
        }

        public Query build() {
            Query query = newQuery();
            query.append("SELECT ");
            if (distinct) {
                query.append("DISTINCT ");
            }
            // No columns, or an empty array, selects all columns with *.
            if (columns == null || columns.length == 0) {
                query.append("*");
            } else {
                query.append(android.text.TextUtils.join(", ", columns));
            }
            query.append(" FROM ").append(table);
            // Each clause is added only when set, e.g. table "talks", columns id and name, where
            // "day=?" with 3 and limit 10 build "SELECT id, name FROM talks WHERE day=? LIMIT 10"
            // with values ["3"].
            if (where.length() > 0) {
                query.append(" WHERE ").append(where.toString());
            }
            if (orderBy != null) {
                query.append(" ORDER BY ").append(orderBy);
            }
            if (limit != null) {
                query.append(" LIMIT ").append(limit);
            }
            for (String arg : args) {
                query.addArg(arg);
            }
            return query;
        }
    }
}
