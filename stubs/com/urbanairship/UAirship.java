/*
 * Stand-in for the Urban Airship SDK (com.urbanairship:urbanairship-core), which is not served
 * here. No push service runs: the one shared instance is always ready and its message inbox is
 * kept in memory. Only what the app calls is here.
 */
package com.urbanairship;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.actions.ActionRegistry;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.channel.NamedUser;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {
    private static final UAirship sharedAirship = new UAirship();

    private final RichPushInbox inbox = new RichPushInbox();
    private volatile PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final NamedUser namedUser = new NamedUser();
    private final ActionRegistry actionRegistry = new ActionRegistry();
    private volatile boolean dataCollectionEnabled = true;

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    /** The stand-in is ready at once: it never takes off, it flies. */
    public static boolean isTakingOff() {
        return false;
    }

    public static boolean isFlying() {
        return true;
    }

    /**
     * Takes off with the options; the ready callback is posted to the main looper. Each take-off
     * is a start of the app's process (here, of each application the host makes): the push
     * listeners are those set from then on.
     */
    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        // The SDK refuses a second takeOff, logging an error and returning. Here every call goes
        // through and swaps in a new push manager. The application and the options are never used,
        // so they are neither checked nor read.
        sharedAirship.pushManager = new PushManager();
        if (readyCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> readyCallback.onAirshipReady(sharedAirship));
        }
    }

    public static UAirship shared() {
        return sharedAirship;
    }

    /**
     * The stand-in is always ready; as in the SDK, the callback is posted to the caller's looper
     * (the main looper on a thread without one), not run inside this call.
     */
    public static void shared(OnReadyCallback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        new Handler(looper).post(() -> callback.onAirshipReady(sharedAirship));
    }

    public RichPushInbox getInbox() {
        return inbox;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }

    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }
}
