package analytics;

import app.analytics.usecase.EventTrackUseCase;
import app.analytics2.domain.AnalyticsTrackUseCase;

/**
 * The analytics module of a product: its use cases.
 */
public interface AnalyticsComponent {

    /**
     * Sets the module up.
     */
    void init();

    /**
     * Tracks events of every kind.
     */
    AnalyticsTrackUseCase getAnalyticsTrackUseCase();

    /**
     * Tracks screen params events.
     */
    EventTrackUseCase getEventTrackUseCase();
}
