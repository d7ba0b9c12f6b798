/*
 * Routes a Nav to whatever should open it. Every overload ends in navigate(Nav), which switches to
 * the main thread and then picks one of three outlets by the Nav's alert message and by whether an
 * alert-showing activity is resumed. The other overloads only mark the Nav full screen, wrap a
 * record in a Nav, or rename these calls.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ads.ActivityAlertController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.NavigationHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.Venue;

/**
 * Opens routes from anywhere in the app: the Nav is posted on the event bus, on the main thread, and
 * the activity showing screens picks it up (the in-app navigation the terms screen uses too). A Nav
 * with an alert message (a beacon's alert) goes as a NavigationHolder to the resumed activity's
 * ActivityAlertController, its snackbar; with none resumed, it is shown as a notification.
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
        // The choice below is made on the main thread when the task runs, so whether an activity
        // is resumed is read then, not when navigate was called.
        AppUtils.runOnMainThread(() -> {
            if (TextUtils.isEmpty(nav.getAlertMessage())) {
                EventBus.post(nav);
            } else if (ActivityAlertController.isResumed()) {
                EventBus.post(new NavigationHolder(nav));
            } else {
                NotificationHelper.showAlert(Controller.getAppContext(), nav);
            }
        });
    }

    /**
     * @param fullscreen opens the route full screen (map details, live streams)
     */
    public static void navigate(Nav nav, boolean fullscreen) {
        if (nav == null) {
            return;
        }
        // False leaves any full-screen flag already on the Nav untouched; this never clears it.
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
