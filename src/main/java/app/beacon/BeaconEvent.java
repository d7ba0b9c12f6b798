package app.beacon;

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
}
