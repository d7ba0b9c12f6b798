/*
 * Resolves the current event code on every call. A non-empty currentDbName from PrefsGlobal wins;
 * an empty or unset value falls back to the event_code string resource, read through the
 * application context.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * Which event the app shows now: the event chosen in the event picker (kept in the global
 * preferences as "currentDbName"), else the event the app is built for.
 */
public final class EventContext {

    private EventContext() {
    }

    public static String getCurrentEventId() {
        Context context = Controller.getAppContext();
        String selected = PrefsGlobal.getInstance().getString("currentDbName", "");
        return TextUtils.isEmpty(selected) ? context.getString(R.string.event_code) : selected;
    }
}
