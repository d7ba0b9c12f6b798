/*
 * Contract for schedule sharing. Implementations supply the state and the server calls, and the
 * default methods build the lighter operations from them. refresh, observe and the toggle fall
 * back to isEnabled. invite is a share with no request. connectShare reduces connect's status to a
 * boolean.
 */
package app.platform.core.player;

import android.app.Activity;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.StatusCallback;

import app.worker.ShareRequest;

/**
 * Sharing of the attendee's schedule through a social network: whether it is on and required,
 * the connection to the network, and the share, cancel and decline requests to the server.
 */
public interface ProductPlayerConfig {

    /**
     * Binds the sharing to the activity that shows its dialogs.
     */
    void attach(Activity activity);

    /**
     * @return whether the attendee must share the schedule to use the app
     */
    boolean isShareRequired();

    boolean isEnabled();

    /**
     * Tells the callback whether the attendee may share now.
     */
    void checkShareAllowed(Activity activity, BooleanCallback callback);

    void share(Activity activity, ShareRequest request);

    /**
     * Asks the server to switch off the sharing of the attendee's schedule.
     */
    void requestShareSchedule(StatusCallback callback);

    void cancelShare(StatusCallback callback);

    void declineShare(StatusCallback callback);

    String getShareTitle();

    String getShareKey();

    /**
     * Connects the attendee's account of the social network; the callback gets the account id.
     */
    default void connect(StatusCallback callback) {
        // By default it reports at once with result false and no error, so connectShare gives
        // false.
        callback.onStatus(false, null);
    }

    /**
     * Registers a listener told of each change of the share status (enabled, message); a config
     * whose status never changes tells it nothing.
     */
    default void addChangeListener(StatusCallback listener) {
    }

    /**
     * Reads the sharing state again from the server.
     */
    default void refresh(StatusCallback callback) {
        // By default no server call is made; it reports the local isEnabled value with no error.
        callback.onStatus(isEnabled(), null);
    }

    /**
     * @return whether the toggle that switches sharing off is shown: while sharing is on
     */
    default boolean isToggleVisible() {
        return isEnabled();
    }

    /**
     * Invites friends: a share that names no friend.
     */
    default void invite(Activity activity) {
        // Passes a null request, so share implementations must accept null.
        share(activity, null);
    }

    /**
     * Tells the callback whether the attendee's schedule can be shared now (the state read again).
     */
    default void observe(StatusCallback callback) {
        refresh(callback);
    }

    /**
     * Connects the attendee's account of the social network; the callback gets whether it worked.
     */
    default void connectShare(Activity activity, BooleanCallback callback) {
        // A null or false result gives false and only true gives true. The error argument is
        // ignored.
        connect((result, error) -> callback.onChanged(result != null && result));
    }
}
