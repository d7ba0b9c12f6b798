/*
 * Checks two SQL builders. Query.QueryBuilder joins its where fragments and turns the arguments
 * into strings. SqlQuery's builders append text to the condition, or, once built, to the end of
 * the statement with a space between the pieces.
 */
package com.selbero.azimov.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class QueryTest {

    @Test
    fun builderJoinsConditionTextAndKeepsArgumentOrder() {
        // The where fragments are joined exactly as given, so the second one supplies its own
        // leading space and its AND.
        val query = Query.QueryBuilder()
            .from("event")
            .select("serial", "name")
            .where("type = ?", "talk")
            .where(" AND room = ?", 4)
            .orderBy("name")
            .build()
        assertEquals("SELECT serial, name FROM event WHERE type = ? AND room = ? ORDER BY name", query.sql)
        // The arguments keep their order and are turned into strings, so the integer 4 becomes
        // "4".
        assertArrayEquals(arrayOf("talk", "4"), query.sqlArgs)
    }

    @Test
    fun sqlQueryBuilderAppendsToTheConditionAndBuildsAnSqlQuery() {
        val query: SqlQuery = SqlQuery.QueryBuilder().apply {
            table("registration")
            columns(arrayOf("id"))
            // Before build, append calls are joined without spaces: "status in (" + "'Registered'"
            // + ")".
            append("status in (")
            append("'Registered'")
            append(")")
            distinct(true)
        }.build()
        assertTrue(query is SqlQuery)
        assertEquals("SELECT DISTINCT id FROM registration WHERE status in ('Registered')", query.sql)
        // The value is written into the text itself, so the query has no arguments.
        assertEquals(0, query.args.size)
    }

    @Test
    fun textAppendedToABuiltQueryStandsAWordApart() {
        // Builder is a second way to build an SqlQuery, and here append is called on the built
        // query rather than on the builder.
        val query = SqlQuery.Builder().apply {
            table("event")
            columns(arrayOf("event.serial"))
        }.build().apply {
            // After build, append adds each piece to the end of the statement with one space
            // between pieces, so "ON" and "event.venue" become "ON event.venue"; a leading space
            // is not doubled.
            append(" LEFT JOIN venue ON")
            append("event.venue")
            append("= venue.serial")
        }
        assertEquals("SELECT event.serial FROM event LEFT JOIN venue ON event.venue = venue.serial", query.sql)
    }
}
