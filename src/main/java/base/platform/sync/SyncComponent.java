package base.platform.sync;

import app.core.AppComponent;

/**
 * The syncs of the selected event's data with the server.
 */
public interface SyncComponent extends AppComponent {

    /**
     * @return the sync that pulls the event's data of a user from the server
     */
    PullSync getPullSync();
}
