/*
 * Describes the SQLite events table for the TableSchema system: its name, version 0, no index
 * columns and the CREATE statement. getColumns returns the COLUMNS array, whose order differs from
 * the column order in the CREATE statement.
 */
package com.pritelor.multievent.data

import com.selbero.azimov.content.schema.TableSchema

object EventTable : TableSchema {

    const val TABLE_NAME = "events"

    /**
     * getColumns hands out this same array instance, so a caller that writes into it changes it
     * for every later caller.
     */
    private val COLUMNS = arrayOf(
        "id",
        "title",
        "start_date_tz",
        "end_date_tz",
        "tz",
        "city",
        "country",
        "gps_lat",
        "gps_lng",
        "picture_url",
        "picture_thumb",
        "background_image_url",
        "description",
        "website",
        "venue",
        "active",
        "search",
        "original_id",
        "original_code",
        "registration_link",
        "store_link",
        "password_reset_page_url",
        "auth_url",
        "auth_token",
        "login_required",
        "extra",
        "magic_link_enabled",
        "access_timestamp",
        "featured"
    )

    override val version: Int = 0
    override val tableName: String = TABLE_NAME
    fun getColumns(): Array<String> = COLUMNS
    /**
     * Every call returns a new empty list, whatever version is passed.
     */
    override fun getIndexColumns(version: Int): MutableList<String> = mutableListOf()
    /**
     * id is the primary key, so inserting an existing id fails unless the insert names a conflict
     * strategy. Flags default to 1 for active and to 0 for featured, login_required and
     * magic_link_enabled; trimIndent strips the shared leading whitespace.
     */
    override val createTableSql: String
        get() = """
            CREATE TABLE $TABLE_NAME ( 
            id TEXT PRIMARY KEY, 
            title TEXT, 
            start_date_tz TEXT, 
            end_date_tz TEXT, 
            tz TEXT, 
            city TEXT, 
            country TEXT, 
            gps_lat TEXT, 
            gps_lng TEXT, 
            picture_url TEXT, 
            picture_thumb TEXT, 
            background_image_url TEXT, 
            description TEXT, 
            website TEXT, 
            venue TEXT, 
            active INTEGER DEFAULT(1), 
            search TEXT, 
            featured INTEGER DEFAULT(0), 
            category TEXT DEFAULT(-1),
            original_id TEXT, 
            registration_link TEXT, 
            original_code TEXT, 
            access_timestamp TIMESTAMP, 
            store_link TEXT, 
            password_reset_page_url TEXT, 
            auth_url TEXT, 
            auth_token TEXT, 
            login_required INTEGER DEFAULT(0), 
            extra TEXT, 
            magic_link_enabled INTEGER DEFAULT(0));
        """.trimIndent()

}
