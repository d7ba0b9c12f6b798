package app.core.product.sync;

import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.store.RoleContract;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DateUtils;

/**
 * Stores the session favorites a sync brought, one after the other in the order they came, on the
 * serial thread, so a sync answer is read without waiting for the database.
 */
public class SyncQueue {

    /**
     * @param change    the session, its value and the time of the change
     * @param source    1 when the change came from the server
     * @param timestamp the time of the change as stored; null to take it from the change
     */
    public void enqueue(RoleContract<DateBadge> change, int source, String timestamp) {
        final String stored = timestamp != null || change.getDate() == null
                ? timestamp : DateUtils.formatDate(change.getDate());
        ThreadManager.getSerial().execute(() ->
                VenueLoaderFactory.saveFavorite(change.getObject(), source, change.getValue(), stored));
    }
}
