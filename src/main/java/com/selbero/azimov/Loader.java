/*
 * Works as a trampoline: onCreate copies the launch intent's data Uri and extras into a fresh
 * intent for the main activity, starts it, and finishes itself. The static flags are plain mutable
 * globals that other code reads at whatever value they hold at that moment.
 */
package com.selbero.azimov;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launch activity: it hands the intent that started the app (a link's data and extras) on to
 * the main activity and closes. Notifications, push and a restart after logout come in here.
 */
public class Loader extends Activity {

    /** Debug mode: debug-only routes are cancelled while it is on. */
    public static boolean isDebug = false;

    /** Routes open inside the running main activity (posted on the event bus) rather than in a fresh one. */
    public static boolean inAppNavigation = true;

    /** One event only; multi-event mode switches it off. */
    public static boolean singleEventMode = true;

    /**
     * @return the activity that shows the app's screens
     */
    public static Class<? extends Activity> getMainActivityClass() {
        return DualPanelActivity.class;
    }

    /**
     * @return the activity a notification or a restart launches
     */
    public static Class<? extends Activity> getLaunchActivityClass() {
        return Loader.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent source = getIntent();
        // Only the data and extras carry over, and the source intent's action, flags and
        // categories are not copied.
        Intent intent = new Intent(this, getMainActivityClass());
        if (source != null) {
            intent.setData(source.getData());
            // Extras are copied only when the source intent has some.
            if (source.getExtras() != null) {
                intent.putExtras(source.getExtras());
            }
        }
        startActivity(intent);
        // Finishing right after the start keeps this activity from staying behind the main one.
        finish();
    }
}
