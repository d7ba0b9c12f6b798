package com.selbero.azimov.util;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.Venue;

/**
 * Opens routes from anywhere in the app: the Nav is posted on the event bus, on the main thread, and
 * the activity showing screens picks it up (the in-app navigation the terms screen uses too). A Nav
 * with an alert message (a beacon's alert) is shown as a notification instead.
 */
public final class Navigator {

    /**
     * An instance opens routes the same way, for callers that hold a sender.
     */
    public Navigator() {
    }

    public static void navigate(Nav nav) {
        if (nav == null) {
            return;
        }
        if (!TextUtils.isEmpty(nav.getAlertMessage())) {
            NotificationHelper.showAlert(Controller.getAppContext(), nav);
        } else {
            AppUtils.runOnMainThread(() -> EventBus.post(nav));
        }
    }

    /**
     * @param fullscreen opens the route full screen (map details, live streams)
     */
    public static void navigate(Nav nav, boolean fullscreen) {
        if (nav == null) {
            return;
        }
        if (fullscreen) {
            nav.setFullscreen(true);
        }
        navigate(nav);
    }

    /**
     * Opens the details of a record, by the record's own route.
     */
    public static void navigate(DataObject dataObject) {
        if (dataObject == null) {
            return;
        }
        navigate(new Nav(dataObject));
    }

    public static void navigateTo(DataObject dataObject) {
        navigate(dataObject);
    }

    public static void open(Nav nav) {
        navigate(nav);
    }

    public static void open(Nav nav, boolean fullscreen) {
        navigate(nav, fullscreen);
    }

    public static void open(DataObject dataObject) {
        navigate(dataObject);
    }

    public static void openVenue(Venue venue) {
        navigate(venue);
    }
}
