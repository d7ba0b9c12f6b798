/*
 * Decides in the background whether the Around Me screen should show a beacon radar or the venue
 * fallback, and passes that decision to the view on the main thread. A refresh runs once from the
 * fragment and again whenever a BeaconActionsChangedEvent arrives on the event bus. The presenter
 * joins the bus in attachView and leaves it in detachView. Two fields persist across refreshes:
 * lastBeaconId remembers the parent id already handled, and lastResultKind lets silent refreshes
 * skip results whose kind has not changed.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.AsyncTask;

import app.core.beacon.ActionViewRecycler;
import app.info.ProductBase;
import app.core.presenter.BasePresenter;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.agenda.events.BeaconActionsChangedEvent;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.SessionLiveApi;

import java.util.List;

/**
 * The Around Me Presenter
 */
@SuppressWarnings({
        "unused",
        "checkstyle:HiddenField",
        "checkstyle:RightCurly",
        "checkstyle:Indentation",
        "checkstyle:OperatorWrap",
        "checkstyle:NeedBraces",
        "checkstyle:MissingJavadocTagDescription",
        "checkstyle:MultipleVariableDeclarations",
        "checkstyle:LineLength",
        "checkstyle:LeftCurly",
        "checkstyle:JavadocTagContinuationIndentation"
})
public class AroundMePresenter extends BasePresenter<AroundMeView> {

    // -1 means no parent id has been handled yet; it is written from the background thread in
    // doInBackground.
    private long lastBeaconId = -1;

    // Kind last delivered to the view; it is null until the first delivery, so the same-kind check
    // never skips the first result.
    private AroundMeResult.Kind lastResultKind = null;

    /**
     * The Beacon actions have changed
     *
     * @param event The event
     */
    @Subscribe
    public void onInRangeBeaconActionsChanged(BeaconActionsChangedEvent event) {
        // Runs without the loader, so onPostExecute may drop the result when its kind matches the
        // last one.
        refreshRadar(false);
    }

    @Override
    public void attachView(AroundMeView mvpView) {
        super.attachView(mvpView);

        // Registering after super.attachView means bus events start arriving only once a view is
        // attached.
        EventBus.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        EventBus.unregister(this);
    }

    /**
     * Refresh the radar
     *
     * @param showLoading If the loader should show
     */
    public void refreshRadar(final boolean showLoading) {
        // The shared thread pool runs tasks in parallel, so overlapping refreshes can finish in
        // any order.
        new AsyncTask<Void, Void, AroundMeResult>() {
            @Override
            protected AroundMeResult doInBackground(Void... voids) {
                final List<Venue> venues = ProductBase.getInstance()
                        .getModule(ActionViewRecycler.class).inRangeVenues().toList();

                // Venues is the default; only a single venue in range can turn the result into
                // Radar.
                AroundMeResult result = new AroundMeResult(AroundMeResult.Kind.Venues);
                if (venues.size() == 1) {
                    // There is only one venue in range: show the beacons
                    Venue inRangeVenue = venues.get(0);
                    long inRangeVenueId = inRangeVenue.getParentId();
                    // With parent id -1 the session key is derived from the venue itself;
                    // otherwise it comes from a DateBadge built from the parent id.
                    if (-1L == inRangeVenueId) {
                        final String key = SessionLiveApi.sessionKey(inRangeVenue);

                        result = new AroundMeResult(AroundMeResult.Kind.Radar, key);
                    } else if (lastBeaconId != inRangeVenueId) {
                        lastBeaconId = inRangeVenueId;

                        final String key = SessionLiveApi.sessionKey(new DateBadge(inRangeVenueId));

                        result = new AroundMeResult(AroundMeResult.Kind.Radar, key);
                    }
                }

                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                AroundMeView view = getView();
                // The loader shows only when it was requested and a view is attached.
                if (showLoading && view != null) {
                    view.showLoading();
                }
            }

            @Override
            protected void onPostExecute(AroundMeResult result) {
                // A silent refresh whose kind matches the last delivered one is dropped; a refresh
                // with the loader always goes through so that content replaces the loader.
                if (!showLoading && lastResultKind == result.getKind()) {
                    // Change without a loader and with the same kind: nothing to update
                    return;
                }

                AroundMeView view = getView();
                if (view != null) {
                    // The kind is recorded only on delivery, so a result that arrives while no
                    // view is attached is not remembered.
                    lastResultKind = result.getKind();
                    view.setData(result);
                    view.showContent();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
