/*
 * A single lookup of a beacon action by its id.
 */
package app.beacon;

/**
 * Beacon actions by id; null for an unknown id.
 */
public interface ActionDao {
    BeaconEvent getAction(String actionId);
}
