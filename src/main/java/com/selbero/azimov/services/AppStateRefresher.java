/*
 * Gives one shared object whose refresh passes the attendee data change on to AppInfo, which
 * finishes the database update.
 */
package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.content.AppInfo;

/**
 * Brings the app's state in line after the attendee's data changed (a login, a logout, a new
 * attendee database): the cached content is dropped and the database listeners load afresh.
 */
public final class AppStateRefresher {

    private static AppStateRefresher instance;

    private AppStateRefresher() {
    }

    /**
     * Created lazily on the first call, and synchronized so two threads never create two
     * instances.
     */
    public static synchronized AppStateRefresher getInstance() {
        if (instance == null) {
            instance = new AppStateRefresher();
        }
        return instance;
    }

    public void refresh(Context context) {
        AppInfo.finishDatabaseUpdate(context, true);
    }
}
