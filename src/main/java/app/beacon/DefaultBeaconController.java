/*
 * Handles each beacon sighting. It posts a sighting event, adjusts push tags and tracks an
 * analytics event for the trigger type, then looks up the beacon and walks its linked actions. For
 * each action it updates TriggerStore's active venues and may post a footfall event. When the
 * sighting matches an action and the retrigger window allows, it tracks and posts the trigger,
 * records its time and queues an alert on the notifier. A sighting for an unknown beacon stops
 * after the analytics step.
 */
package app.beacon;

import android.location.Location;
import android.net.Uri;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.footfall.FootfallActivity;
import com.selbero.azimov.tracking.BeaconActionTriggeredEvent;
import com.selbero.azimov.tracking.BeaconSightingEvent;
import com.selbero.azimov.tracking.FootfallEvent;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.Logger;

import app.analytics.usecase.EventTrackUseCase;
import app.beacon.analytics.BeaconAnalyticsEvent;
import app.beacon.analytics.BeaconArrivalEvent;
import app.beacon.analytics.BeaconDepartureEvent;
import app.beacon.analytics.BeaconDwellEvent;
import app.beacon.analytics.BeaconTriggerEvent;
import app.beacon.sighting.BeaconSighting;
import app.messages.tags.PushTagService;

import java.util.Set;

public class DefaultBeaconController implements BeaconController {
    private DaoProvider daoProvider;
    private TriggerStore triggerStore;
    private final BeaconNotifier notifier;
    private final PushTagService tagManager;
    private final EventTrackUseCase eventBus;

    public DefaultBeaconController(DaoProvider daoProvider, TriggerStore triggerStore, BeaconNotifier notifier, PushTagService tagManager, EventTrackUseCase eventBus) {
        this.daoProvider = daoProvider;
        this.triggerStore = triggerStore;
        this.notifier = notifier;
        this.tagManager = tagManager;
        this.eventBus = eventBus;
    }

    /**
     * Nothing happens when the tag is empty or no tag service was supplied.
     */
    private void applyTag(BeaconSighting sighting) {
        String tag = sighting.getTag();
        if (AppUtils.isNotEmpty(tag) && tagManager != null) {
            Logger.debug("DefaultBeaconController", "GeoFence Tag: " + tag);
            // Arrival adds the tag and departure removes it; dwell leaves tags unchanged.
            switch (sighting.getTriggerType()) {
                case ARRIVAL:
                    tagManager.addTag(tag);
                    break;
                case DEPARTURE:
                    tagManager.removeTag(tag);
                    break;
            }
        }
    }

    private void dispatchAction(BeaconSighting sighting) {

        BeaconAnalyticsEvent action = null;
        switch (sighting.getTriggerType()) {
            case ARRIVAL:
                action = new BeaconArrivalEvent(sighting);
                break;
            case DEPARTURE:
                action = new BeaconDepartureEvent(sighting);
                break;
            case DWELL:
                action = new BeaconDwellEvent(sighting);
                break;
        }

        eventBus.track(action, SightingAnalytics.CONFIG);
    }

    @Override
    public void onEvent(BeaconSighting sighting) {
        if (sighting == null) {
            return;
        }

        // The sighting event, tag change and analytics run before the beacon lookup, so they
        // happen even for beacons absent from the DAO.
        EventBus.post(new BeaconSightingEvent(sighting));
        logDebug(sighting.toString());
        applyTag(sighting);

        dispatchAction(sighting);

        BeaconDao beaconDao = daoProvider.getBeaconDao();
        Beacon beacon = beaconDao.findBeacon(sighting.getIdentifier());

        if (beacon == null) {
            return;
        }

        Set<BeaconEvent> actions = beacon.getActions();

        // onBeaconEvent and trackFootfall run for every linked action, whether or not the sighting
        // matches it.
        for (BeaconEvent action : actions) {
            triggerStore.onBeaconEvent(action);
            trackFootfall(sighting, action);

            if (sighting.matches(action)) {
                // recordTrigger runs after the trigger is tracked and posted, so the next matching
                // sighting within the retrigger interval fails canTrigger. A refused action also
                // skips the alert, through the continue.
                if (triggerStore.canTrigger(action)) {
                    postTriggerAction(sighting, action);

                    EventBus.post(new BeaconActionTriggeredEvent(action));
                    triggerStore.recordTrigger(action);
                    logDebug(String.format("Triggering action %s",  action));
                } else {
                    continue;
                }

                // With no notifier, triggers are still tracked and recorded, but no alert is
                // queued.
                if (notifier != null) {
                    notifier.queueAlert(action, sighting.getIdentifier());
                }
            }
        }

    }

    private void trackFootfall(BeaconSighting sighting, BeaconEvent action) {
        TriggerType triggerType = action.getTriggerType();
        // Only dwell actions that track footfall go on. Their action URL must carry a location and
        // a level, and -1, the fallback passed to parseInt, counts as no level.
        if (!TriggerType.DWELL.equals(triggerType) || !action.tracksFootfall()) {
            return;
        }

        Nav nav = new Nav(Uri.parse(action.getActionUrl()));
        Location location = nav.getLocation();
        int level = CryptoUtils.parseInt(nav.getLevel(), -1);
        if (location == null || level == -1) {
            return;
        }
        // Integer.MIN_VALUE stands in when the sighting carries no signal reading.
        int strength = Integer.MIN_VALUE;
        SignalStrength signalStrength = sighting.getSignalStrength();
        if (signalStrength != null) {
            strength = signalStrength.getStrength();
        }
        FootfallActivity footfall = new FootfallActivity(location.getLatitude(), location.getLongitude(), level, strength, sighting.getIdentifier(), sighting.getLabel());
        footfall.prepare();

        EventBus.post(new FootfallEvent(footfall));
        Logger.debug("DefaultBeaconController", " footfall tracking " + footfall);
    }

    private void postTriggerAction(BeaconSighting sighting, BeaconEvent action) {

        eventBus.track(new BeaconTriggerEvent(sighting, action), TriggerAnalytics.CONFIG);
    }

    private void logDebug(String message) {
        Logger.debug("DefaultBeaconController", message);
    }

}
