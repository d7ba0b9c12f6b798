/*
 * Saves one session favorite change and announces it. send stores the status with a UTC timestamp
 * from timestamp, posts the change on the main thread, and then reports whether anything was
 * stored. A request without an item stores and posts nothing and reports false.
 */
package app.core.events;

import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.data.EventDataRequest;
import com.selbero.azimov.content.store.VenueLoaderFactory;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stores a change of the attendee's data for a session and tells the app about it: the session's
 * new status is saved in the user database and a favorite change is posted on the event bus.
 */
public class AppEventSender {

    /**
     * @param request  the session and its new status
     * @param source   where the change comes from; 1 is the server, so there is nothing to send back
     * @param listener told when the change is stored; may be null
     */
    public void send(EventDataRequest<? extends DateBadge> request, int source, OnFinishListener listener) {
        DateBadge item = request.getItem();
        // The listener is told only whether an item existed; the outcome of the save itself is not
        // checked.
        boolean stored = item != null;
        if (stored) {
            VenueLoaderFactory.saveFavorite(item, source, request.getStatus(), timestamp(request.getDate()));
            // The bus post is handed to the main thread, while the listener below runs on the
            // calling thread, so the listener may be told before the post is delivered.
            AppUtils.runOnMainThread(() -> EventBus.post(new FavoriteChange(
                    Collections.singletonList(new FavoriteChange.FavoriteChangeInfo(item)), this)));
        }
        if (listener != null) {
            listener.onResult(stored);
        }
    }

    /**
     * @return the time as the favorites table stores it, null (for now) without one
     */
    static String timestamp(Date date) {
        if (date == null) {
            return null;
        }
        // A new format is made on each call, so no format object is shared between threads. UTC
        // with a US locale keeps the digits and offset fixed whatever the device settings.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
