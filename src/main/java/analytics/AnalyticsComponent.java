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
 * The analytics module of a product: its settings, the manager that hands calls to the analytics
 * services, and its use cases.
 */
public interface AnalyticsComponent extends AppComponent {

    /**
     * Sets the module up.
     */
    @Override
    void init();

    /**
     * The user's analytics switches as they stand now.
     */
    AnalyticsConfig getConfig();

    /**
     * Hands each call to every analytics service.
     */
    AnalyticsManager getAnalyticsManager();

    /**
     * What the use cases send through: the analytics manager.
     */
    default AnalyticsManager getSender() {
        return getAnalyticsManager();
    }

    AnalyticsLifecycleUseCase getAnalyticsLifecycleUseCase();

    DefaultAnalyticsAliasUseCase getAnalyticsAliasUseCase();

    UserIdentityUseCase getAnalyticsIdentifyUseCase();

    ScreenTrackUseCase getAnalyticsScreenUseCase();

    /**
     * Screen tracking of details screens.
     */
    ScreenTrackUseCase getAnalyticsDetailScreenUseCase();

    /**
     * Tracks the user's traits.
     */
    UserTraitsUseCase getAnalyticsUseCase();

    GroupUseCase getAnalyticsGroupUseCase();

    /**
     * Tracks events of every kind.
     */
    AnalyticsTrackUseCase getAnalyticsTrackUseCase();

    /**
     * Tracks screen params events.
     */
    default EventTrackUseCase getEventTrackUseCase() {
        return getAnalyticsTrackUseCase();
    }

    /**
     * Same as {@link #getAnalyticsTrackUseCase()}: what screens track their events with.
     */
    default AnalyticsTrackUseCase getTracker() {
        return getAnalyticsTrackUseCase();
    }
}
