package base.platform.sync;

import android.content.Context;

import com.selbero.azimov.services.AttendeeManager;

/**
 * The pull sync downloads the attendee database of the selected event, which holds the user's own
 * data (profile, favorites, connections); the attendee manager skips it while a sync runs or when
 * the event has no attendee sync.
 */
public class DefaultSyncComponent implements SyncComponent {

    private final Context context;

    public DefaultSyncComponent(Context context) {
        this.context = context;
    }

    @Override
    public PullSync getPullSync() {
        return user -> {
            if (user != null) {
                AttendeeManager.getInstance().syncAttendeeDb(context, null);
            }
        };
    }
}
