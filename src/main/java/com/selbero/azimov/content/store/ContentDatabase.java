/*
 * Gives the stores their access to the user data database by asking DatabaseHolder's instance on
 * each call; nothing is cached here.
 */
package com.selbero.azimov.content.store;

import com.selbero.azimov.content.database.DatabaseHolder;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Write access to the user data database, where the stores keep the attendee's own content.
 */
public final class ContentDatabase {

    private ContentDatabase() {
    }

    public static SQLiteDatabase getWritableDatabase() {
        return DatabaseHolder.getInstance().getDatabase();
    }
}
