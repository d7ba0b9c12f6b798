/*
 * Gives access to the three beacon table caches through one object.
 */
package app.beacon;

/**
 * Hands out the beacon tables' caches: devices, actions and the links between them.
 */
public interface DaoProvider {
    BeaconLinkDao getLinkDao();

    ActionDao getActionDao();

    BeaconDao getBeaconDao();
}
