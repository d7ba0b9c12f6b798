package analytics;

import app.analytics.usecase.EventTrackUseCase;
import app.analytics2.domain.AnalyticsTrackUseCase;
import app.core.AppComponent;

/**
 * The analytics module of a product: its use cases.
 */
public interface AnalyticsComponent extends AppComponent {

    /**
     * Sets the module up.
     */
    @Override
    void init();

    /**
     * Tracks events of every kind.
     */
    AnalyticsTrackUseCase getAnalyticsTrackUseCase();

    /**
     * Tracks screen params events.
     */
    EventTrackUseCase getEventTrackUseCase();

    /**
     * Same as {@link #getAnalyticsTrackUseCase()}: what screens track their events with.
     */
    default AnalyticsTrackUseCase getTracker() {
        return getAnalyticsTrackUseCase();
    }
}
