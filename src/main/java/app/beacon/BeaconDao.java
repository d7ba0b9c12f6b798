/*
 * Two lookups of a beacon device by its identifier.
 */
package app.beacon;

/**
 * Beacon devices by identifier; null for an unknown identifier.
 */
public interface BeaconDao {
    Beacon getBeacon(String identifier);

    Beacon findBeacon(String identifier);
}
