/*
 * Stores a batch of synced favorites on the calling thread and then posts one combined favorite
 * change. Entries without an item are skipped, no event is posted when none was stored, and the
 * listener is told true once the loop ends.
 */
package app.core.sync;

import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.userData.SyncFavorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Takes the favorites a sync reported into the user database: each session's status is stored,
 * then one favorite change naming them all is posted on the event bus.
 */
public class SyncScheduler {

    /**
     * @param favorites the sessions and their statuses as the sync reported them
     * @param source    where the favorites come from; 1 is the server, so there is nothing to send back
     * @param listener  told when the favorites are stored; may be null
     */
    public void start(List<? extends SyncFavorite<? extends DateBadge>> favorites, int source, OnFinishListener listener) {
        // One format serves the whole batch, in UTC with a US locale, so the stored text has fixed
        // digits and no offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<FavoriteChange.FavoriteChangeInfo> changes = new ArrayList<>();
        for (SyncFavorite<? extends DateBadge> favorite : favorites) {
            DateBadge item = favorite.getItem();
            if (item == null) {
                continue;
            }
            String timestamp = favorite.getDate() == null ? null : format.format(favorite.getDate());
            VenueLoaderFactory.saveFavorite(item, source, favorite.getStatus(), timestamp);
            changes.add(new FavoriteChange.FavoriteChangeInfo(item));
        }
        if (!changes.isEmpty()) {
            // A single event lists every stored session; for example, three synced entries with
            // one missing item give an event with two entries.
            EventBus.post(new FavoriteChange(changes, this));
        }
        if (listener != null) {
            // Reports true even when every entry was skipped.
            listener.onResult(true);
        }
    }
}
