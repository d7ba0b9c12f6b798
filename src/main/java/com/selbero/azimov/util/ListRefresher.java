/*
 * Closes screens after the user changed what the lists show, either by popping a fragment,
 * rebuilding the main activity or finishing with RESULT_OK. refresh picks the way; dismiss and
 * finishAndRefresh are single steps it and others call. Every method does nothing for a null or
 * finishing activity.
 */
package com.selbero.azimov.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.DualPanelActivity;

/**
 * Ends a screen on which the user changed what the lists show (saved tags, a post, a deleted
 * message, a logout), so the lists are shown again loaded afresh.
 */
public final class ListRefresher {

    private ListRefresher() {
    }

    /**
     * Closes the screen the user changed things on: a screen on the back stack is popped; a
     * screen in its own activity finishes with RESULT_OK; the main activity, with no screen to
     * go back to, is built again so its lists load afresh.
     */
    public static void refresh(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
            // The back stack is tested first, so even a DualPanelActivity pops a stacked fragment
            // instead of being rebuilt.
            if (fragments.getBackStackEntryCount() > 0) {
                fragments.popBackStack();
                return;
            }
        }
        if (activity instanceof DualPanelActivity) {
            activity.recreate();
        } else {
            finishAndRefresh(activity);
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
            // The result is set before finish so it reaches the activity that started this one.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
