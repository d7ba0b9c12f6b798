/*
 * Getters through which other code reaches the push module's parts. PushModule registers an
 * implementation under this interface's class as its app component.
 */
package push;

import app.core.AppComponent;
import app.messages.tags.PushTagManager;
import app.messages.tags.PushTagService;
import io.reactivex.Observable;
import push.config.PushConfig;

/**
 * The push module's component: the push service, its tags, the user's switches and the inbox.
 */
public interface PushAppComponent extends AppComponent {

    PushManager getPushManager();

    /**
     * Tags of the device; null where the push service keeps none.
     */
    PushTagService getTagService();

    /**
     * Keeps the device's tags in step with the event and the user; null without a tag service.
     */
    PushTagManager getTagManager();

    /**
     * PushStatus holds fixed values, so a caller wanting the current status has to ask again.
     */
    PushStatus getPushStatus();

    PushState getPushState();

    PushSettings getPushSettings();

    PushConfig getPushConfig();

    PushTokenHolder getPushTokenHolder();

    /**
     * The number of unread inbox messages, now and on each change.
     */
    Observable<Integer> inboxUpdates();
}
