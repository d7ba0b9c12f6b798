/*
 * Builds two in-memory indexes from the beacon_device_beacon_action_links table. One maps each
 * beacon identifier to its linked actions, and the other maps each action id to its linked
 * beacons. loadFromDatabase clears both maps and refills them row by row, resolving each id
 * through the action and beacon DAOs taken from the provider. getActionsForDevice reads the first
 * map, so lookups before a load, or after a failed query, find nothing.
 */
package app.beacon;

import android.database.Cursor;

import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;

import app.info.ProductMarker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class BeaconLinkDao implements ProductMarker {
    private static final String[] BEACON_LINK_COLUMNS = { "beacon_action", "beacon_device" };
    private final DaoProvider daoProvider;
    private Map<String /* beacon action */, Set<Beacon>> beaconsByAction = new ConcurrentHashMap<>();
    private Map<String /* beacon identifier */, Set<BeaconEvent>> actionsByDevice = new ConcurrentHashMap<>();

    protected BeaconLinkDao(DaoProvider daoProvider) {
        this.daoProvider = daoProvider;
    }

    /**
     * Returns the set stored in the map itself, so callers share it. An unknown key gets a fresh
     * empty set that is not stored.
     */
    public Set<BeaconEvent> getActionsForDevice(String deviceKey) {
        Set<BeaconEvent> devices = actionsByDevice.get(deviceKey);
        return devices == null ? new HashSet<>() : devices;
    }

    public void loadFromDatabase(SQLiteDatabase database) {
        if (database == null) {
            Logger.error(this, "Database is null");
            return;
        }

        // Both maps are emptied before querying, so a query that throws leaves them empty or
        // partly filled rather than holding the previous load.
        beaconsByAction.clear();
        actionsByDevice.clear();

        Cursor crs = null;

        ActionDao actionDao = daoProvider.getActionDao();
        BeaconDao beaconDao = daoProvider.getBeaconDao();

        try {
            crs = database.query("beacon_device_beacon_action_links", BEACON_LINK_COLUMNS,
                    null /* selection */,
                    null /* selection args */,
                    null /* group by */,
                    null /* having */,
                    null /* order by */);

            while (crs.moveToNext()) {
                // Column 1 is beacon_device and column 0 is beacon_action, following the order of
                // BEACON_LINK_COLUMNS.
                String beaconIdentifier = crs.getString(1);
                String actionId = crs.getString(0);

                Set<BeaconEvent> returnActions = actionsByDevice.get(beaconIdentifier);
                if (returnActions == null) {
                    returnActions = new HashSet<>();
                }
                BeaconEvent action = actionDao.getAction(actionId);
                // An action id that resolves to nothing still puts the beacon key in the map,
                // possibly with an empty set; the beacon side below works the same way.
                if (action != null) {
                    returnActions.add(action);
                }

                actionsByDevice.put(beaconIdentifier, returnActions);

                Set<Beacon> returnBeacons = beaconsByAction.get(actionId);
                if (returnBeacons == null) {
                    returnBeacons = new HashSet<>();
                }
                Beacon beacon = beaconDao.getBeacon(beaconIdentifier);
                if (beacon != null) {
                    returnBeacons.add(beacon);
                }
                beaconsByAction.put(actionId, returnBeacons);
            }
        } catch (SQLiteException se) {
            Logger.error("BeaconLinkDAO", "loadFromDatabase", se);
        } finally {
            CursorUtils.closeQuietly(crs);
        }
    }
}
