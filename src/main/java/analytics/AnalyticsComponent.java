package analytics;

import app.analytics.usecase.EventTrackUseCase;
import app.core.AppComponent;
import app.analytics2.domain.AnalyticsTrackUseCase;

/**
 * The analytics module of a product: its use cases, registered on the product as an app component.
 */
public interface AnalyticsComponent extends AppComponent {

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
