package app.beacon;

import android.net.Uri;

import com.selbero.azimov.agenda.Nav;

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

    /** The identifier of the action's alert. */
    String getIdentifier();

    /** The alert text shown when the action fires alone. */
    String getMessage();

    /** The alert text shown when several actions fire together; may hold {:beacon_active_count:}. */
    String getGroupMessage();

    /** Where the grouped alert leads (a Nav route), or null. */
    String getGroupActionUrl();

    /** The alert's notification settings, as the alert's Nav takes them. */
    String getAlertSettings();

    /** The action URL as a Nav, or null when the action has none. */
    default Nav getActionNav() {
        String url = getActionUrl();
        return url == null || url.isEmpty() ? null : new Nav(Uri.parse(url));
    }
}
