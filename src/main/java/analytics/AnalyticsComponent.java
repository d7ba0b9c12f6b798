/*
 * Declares what the analytics module hands out: the user's switches, the manager that fans calls
 * out to services, and one use case per kind of call. Two defaults tie them together: use cases
 * send through getSender, which is the manager unless overridden, and getEventTrackUseCase returns
 * the track use case, so one object serves both interfaces.
 */
package analytics;

import analytics2.AnalyticsConfig;
import app.analytics.usecase.AnalyticsLifecycleUseCase;
import app.analytics.usecase.EventTrackUseCase;
import app.analytics.usecase.GroupUseCase;
import app.analytics.usecase.ScreenTrackUseCase;
import app.analytics.usecase.UserIdentityUseCase;
import app.analytics.usecase.UserTraitsUseCase;
import app.analytics2.data.AnalyticsManager;
import app.analytics2.domain.AnalyticsTrackUseCase;
import app.analytics2.domain.DefaultAnalyticsAliasUseCase;
import app.core.AppComponent;

/**
 * The analytics module of a product: its settings, the manager that hands each call to the
 * analytics services, and its use cases.
 */
public interface AnalyticsComponent extends AppComponent {

    /**
     * Sets the module up.
     */
    @Override
    void init();

    /**
     * The analytics switches as the user left them.
     */
    AnalyticsConfig getConfig();

    /**
     * Hands each analytics call to every registered service.
     */
    AnalyticsManager getAnalyticsManager();

    /**
     * Where the use cases send their calls: the manager.
     */
    default AnalyticsManager getSender() {
        // Overriding this redirects use-case calls while getAnalyticsManager still serves service
        // registration.
        return getAnalyticsManager();
    }

    AnalyticsLifecycleUseCase getAnalyticsLifecycleUseCase();

    DefaultAnalyticsAliasUseCase getAnalyticsAliasUseCase();

    UserIdentityUseCase getAnalyticsIdentifyUseCase();

    ScreenTrackUseCase getAnalyticsScreenUseCase();

    /**
     * Tracks screens of the details kind.
     */
    ScreenTrackUseCase getAnalyticsDetailScreenUseCase();

    /**
     * Returns the user traits use case.
     */
    UserTraitsUseCase getAnalyticsUseCase();

    GroupUseCase getAnalyticsGroupUseCase();

    /**
     * Tracks events of every kind.
     */
    AnalyticsTrackUseCase getAnalyticsTrackUseCase();

    /**
     * Tracks screen params events: the track use case serves them too.
     */
    default EventTrackUseCase getEventTrackUseCase() {
        // No cast is needed, since AnalyticsTrackUseCase extends EventTrackUseCase.
        return getAnalyticsTrackUseCase();
    }
}
