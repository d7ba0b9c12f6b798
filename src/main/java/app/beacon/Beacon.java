/*
 * A read-only view of a beacon device and its linked actions.
 */
package app.beacon;

import java.util.Set;

/**
 * A beacon device known to the event, with the actions linked to it.
 */
public interface Beacon {
    String getIdentifier();

    String getLabel();

    Set<BeaconEvent> getActions();
}
