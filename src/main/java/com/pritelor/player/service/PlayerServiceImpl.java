/*
 * Player service that keeps only the application context.
 */
package com.pritelor.player.service;

import android.content.Context;

/**
 * The player service of the base product, bound to the app context.
 */
public class PlayerServiceImpl implements PlayerService {

    private final Context context;

    public PlayerServiceImpl(Context context) {
        // The application context outlives any activity, so holding it keeps no activity alive.
        this.context = context.getApplicationContext();
    }
}
