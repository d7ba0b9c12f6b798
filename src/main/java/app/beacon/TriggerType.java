package app.beacon;

/**
 * Sighting kinds; arrival and dwell mark a venue active, departure clears it.
 */
public enum TriggerType {
    ARRIVAL,
    DWELL,
    DEPARTURE
}
