/*
 * Serves one pull sync that starts the attendee database sync for any non-null user. sync() runs
 * that pull for the user state held by the UserManager module at the moment of the call.
 */
package base.platform.sync;

import android.content.Context;

import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SyncModule;

import app.info.ProductBase;
import app.user.UserManager;

/**
 * The pull sync downloads the attendee database of the selected event, which holds the user's own
 * data (profile, favorites, connections); the attendee manager skips it while a sync runs or when
 * the event has no attendee sync. The sync the attendee asks for (the favourites' Sync button) is the
 * same pull for the signed-in user.
 */
public class DefaultSyncComponent implements SyncComponent, SyncModule {

    private final Context context;

    public DefaultSyncComponent(Context context) {
        this.context = context;
    }

    @Override
    public PullSync getPullSync() {
        // Returns a new lambda on each call, holding nothing but the context.
        return user -> {
            // A null user means no one is signed in, so nothing is pulled. Every non-null user
            // starts the same sync, because the user is not passed on.
            if (user != null) {
                AttendeeManager.getInstance().syncAttendeeDb(context, null);
            }
        };
    }

    @Override
    public void sync() {
        getPullSync().start(ProductBase.getInstance().getModule(UserManager.class).getState());
    }
}
