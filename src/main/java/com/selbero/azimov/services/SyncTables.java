package com.selbero.azimov.services;

import android.database.Cursor;

import com.selbero.azimov.content.store.Constants;
import com.selbero.azimov.content.store.StringResources;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.content.store.VoteTable;

/**
 * The favorites stores of the user data database by the kind of object they hold.
 */
public class SyncTables {

    /**
     * @return the favorites of the kind the server does not have yet: row id, object serial, time
     * set, value
     */
    public Cursor queryUnsynced(FavoriteSyncApi.ObjectType objectType) {
        switch (objectType) {
            case event:
                return VenueLoaderFactory.queryFavorites();
            case index:
                return VoteTable.queryFavorites();
            case venue:
                return StringResources.queryFavorites();
            case attendee:
                return Constants.queryFavorites();
            default:
                return null;
        }
    }
}
