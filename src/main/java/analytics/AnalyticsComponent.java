package analytics;

import app.analytics.usecase.EventTrackUseCase;
import app.core.AppComponent;
import app.analytics2.domain.AnalyticsTrackUseCase;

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
}
