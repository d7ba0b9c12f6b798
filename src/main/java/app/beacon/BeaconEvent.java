/*
 * A read-only description of one beacon action. It derives two values from its own getters: the
 * identifier is the action id, and the Nav route is parsed from the action URL.
 */
package app.beacon;

import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.agenda.Nav;

import org.json.JSONObject;

/**
 * An action a beacon triggers on arrival, dwell or departure; it may fire again only after its
 * retrigger interval (milliseconds). Its action URL is a Nav route.
 */
public interface BeaconEvent {
    String getActionId();

    long getRetriggerInterval();

    TriggerType getTriggerType();

    String getActionUrl();

    boolean tracksActiveBeacons();

    boolean tracksFootfall();

    /**
     * The id the action's alert is known by: the action's own id.
     */
    default String getIdentifier() {
        return getActionId();
    }

    /** The alert text, or null when the action shows no alert. */
    String getMessage();

    /** The text of one alert standing for several actions triggered together. */
    String getGroupMessage();

    /** The route such a grouped alert opens. */
    String getGroupActionUrl();

    /** The alert's own params (its buttons and the like), or null. */
    JSONObject getAlertSettings();

    /**
     * The route of the action URL, or null when the action has none.
     */
    default Nav getActionNav() {
        // The URL is read and a new Nav is built on every call.
        String url = getActionUrl();
        // TextUtils.isEmpty covers both null and empty, so neither reaches Uri.parse; both give
        // null.
        return TextUtils.isEmpty(url) ? null : new Nav(Uri.parse(url));
    }
}
