/*
 * Queues the favorite writes that come from sync onto the shared serial executor, so session and
 * attendee favorites are written in call order off the caller's thread. It also maps between local
 * serials and the ids the server uses; getObjectId and getSerial run on the calling thread and do
 * not pass through the queue.
 */
package app.core.product.sync;

import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.store.Constants;
import com.selbero.azimov.content.store.RoleContract;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DateUtils;

/**
 * Stores the session favorites a sync brought, one after the other in the order they came, on the
 * serial thread, so a sync answer is read without waiting for the database; tells the ids the
 * server knows the synced objects by.
 */
public class SyncQueue {

    /**
     * @param change    the session, its value and the time of the change
     * @param source    non-zero when the server has the change (1 came from it, 2 accepted it)
     * @param timestamp the time of the change as stored; null to take it from the change
     */
    public void enqueue(RoleContract<DateBadge> change, int source, String timestamp) {
        // A given timestamp is kept even when the change has no date. Only a null timestamp with a
        // dated change is formatted, and a null timestamp with no date stays null.
        final String stored = timestamp != null || change.getDate() == null
                ? timestamp : DateUtils.formatDate(change.getDate());
        // The caller returns before the write happens, and later enqueue or updateAttendeeFavorite
        // calls run after this one.
        ThreadManager.getSerial().execute(() ->
                VenueLoaderFactory.saveFavorite(change.getObject(), source, change.getValue(), stored));
    }

    /**
     * Stores the outcome of a sync for an attendee favorite, after the session favorites queued
     * before it.
     */
    public void updateAttendeeFavorite(long serial, int favorite, int value, String timestamp, int action) {
        ThreadManager.getSerial().execute(() ->
                Constants.updateFavorite(new Attendee(serial), favorite, value, timestamp, action));
    }

    /**
     * @return the id the server knows the object by (its original serial), empty when it has none
     */
    public String getObjectId(FavoriteSyncApi.ObjectType type, long serial) {
        // A missing external id becomes an empty string.
        String id = DataObject.create(type.name(), serial).getExternalId();
        return id == null ? "" : id;
    }

    /**
     * @return the serial of the object the server knows by the id, -1 when there is none
     */
    public long getSerial(FavoriteSyncApi.ObjectType type, String objectId) {
        // A throwaway object with serial -1 is created only to learn the type's table name, which
        // becomes the lookup path; for example, a table named t gives /t.
        return DataObject.resolveSerial("/" + DataObject.create(type.name(), -1L).getTableName(), objectId);
    }
}
