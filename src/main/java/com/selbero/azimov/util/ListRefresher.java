package com.selbero.azimov.util;

import android.app.Activity;

/**
 * Brings a screen's lists up to date after the user changed what they show (a post, a deleted
 * message, saved tags, reset data), or closes the screen that made the change.
 */
public final class ListRefresher {

    private ListRefresher() {
    }

    /**
     * Builds the activity again, so every list it shows loads afresh.
     */
    public static void refresh(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    /**
     * Closes the top screen of the activity, as the back key does.
     */
    public static void dismiss(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /**
     * Closes the activity with RESULT_OK, which tells the screen below to load its lists again.
     */
    public static void finishAndRefresh(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
