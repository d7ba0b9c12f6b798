/*
 * Turns a picked event into an active session and opens the app's main screen.
 * onMultiEventSelected screens the event: inactive events get a warning dialog, events that need
 * login but have no stored token go through checkMembership first, and the rest go straight to
 * selectEvent. selectEvent records the event code, clears caches and starts the pull sync. If the
 * attendee is logged in externally but not yet downloaded, it waits for account verification
 * before launchMainActivity replaces the current task.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.CacheManager;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.ExternalAuthService;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.MessageFactory;

import app.info.AppInfoProvider;
import app.info.AppInfo;
import app.info.FeatureFlags;
import app.info.ProductBase;
import app.user.UserManager;
import app.config.LocalizedStrings;
import app.theme.MultiEventComponent;
import base.platform.sync.SyncComponent;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import org.threeten.bp.ZonedDateTime;

public class MultiEventSelector {

    /**
     * Used to build dialogs, and finished once the main screen has been started.
     */
    private FragmentActivity activity;

    /**
     * Taken once in the constructor and used to start the main activity with NEW_TASK.
     */
    private Context appContext;

    public MultiEventSelector(FragmentActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * Expects the event to have passed the active and login checks in onMultiEventSelected. The
     * event code must be set before the offline check, because that branch undoes it by setting it
     * back to null.
     */
    private void selectEvent(EventDTO eventDto) {

        // retrieve the product base
        ProductBase productBase = ProductBase.getInstance();

        // set the event on the event manager
        productBase.getModule(MultiEventComponent.class).createInteractor().eventAccessed(eventDto).onErrorComplete().subscribe();

        // set the event on the app info provider
        productBase.getModule(AppInfoProvider.class).setEventCode(eventDto.getId());

        // purge the caches
        CacheManager.getInstance().clearAll();

        // display a message when there is no connection available
        if (!DatabaseManager.hasDatabaseFile() && !ConnectionChecker.isConnected()) {
            // Offline with no local database file there is nothing to show, so the selection is
            // rolled back and the current activity stays open.
            MessageFactory.create().setMessage(StringResourceIds.internet_connection_required).show();

            // clean the event selected and return
            productBase.getModule(AppInfoProvider.class).setEventCode(null);

            return;
        }

        // start the pull sync for the current user
        productBase.getModule(SyncComponent.class)
                .getPullSync()
                .start(productBase.getModule(UserManager.class).getState());

        // get the attendee service
        final AttendeeManager attendeeManager = AttendeeManager.getInstance();

        // clear any attendee preferences
        AttendeeManager.clearCache();

        // clean the cache
        FavoriteSyncApi.reset();

        // check if we can get into the event with external login
        if (attendeeManager instanceof ExternalAuthService && !attendeeManager.hasDownloaded()) {

            // cast
            ExternalAuthService externalAuth = (ExternalAuthService) attendeeManager;
            // Only an attendee that is an ExternalAuthService, has not finished downloading and is
            // logged in externally waits on verifyAccount; every other case launches at once
            // below.
            if (externalAuth.isExternalLoggedIn()) {

                // A false answer logs the attendee out and shows the no-membership message, but
                // the main screen still opens; a null answer skips the logout. The launch is
                // handed to the UI thread.
                externalAuth.verifyAccount(allowAccessToEvent -> {

                    // the user does not have any active membership for this event
                    if ((allowAccessToEvent != null) && !allowAccessToEvent) {

                        // log the attendee out
                        AttendeeManager.getInstance().resetAndReload();

                        // display a toast message
                        MessageFactory.create().setMessage(LocalizedStrings.getNoMembershipMessage()).show();
                    }

                    // proceed to the event
                    AppUtils.runOnUiThread(this::launchMainActivity);
                });

                // we have started the verification process
                return;
            }
        }

        // start the event
        launchMainActivity();
    }

    /**
     * Example: an inactive event is still accepted when the feature flag allows inactive events.
     * An active event that requires login, with no token stored for its id, goes through
     * checkMembership, which calls selectEvent only when membership is confirmed.
     */
    public void onMultiEventSelected(EventDTO event) {

        if (event.isActive() || FeatureFlags.getInstance().allowsInactiveEvents()) {
            if (!event.isLoginRequired() || SyncPrefs.hasToken(event.getId())) {
                selectEvent(event);
            } else {
                checkMembership(event, activity, () -> selectEvent(event));
            }
        } else {
            // display warning dialog
            com.selbero.azimov.content.AppInfo.reset();

            // The ended message is used when the end time is already before now; otherwise the
            // generic unavailable message is shown.
            String message =
                    event.getEndDateTime().isBefore(ZonedDateTime.now()) ? LocalizedStrings
                            .getEventEndedMessage() : LocalizedStrings
                            .getEventUnavailableMessage();

            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(message);
            dialog.setPositiveButton(StringResourceIds.ok, (dialog1, which) -> {
                // NOP
            });
            dialog.create().show();
        }


    }

    public void launchMainActivity() {
        // start the main app and end current activity
        Intent intent = new Intent(appContext, Loader.getMainActivityClass());
        // NEW_TASK is needed because the start uses the application context. CLEAR_TASK drops the
        // activities left in the old task, so Back cannot return to the picker.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        activity.finish();
    }

    /**
     * Passes runOnError as false, so when membership cannot be determined the runnable is skipped
     * and the selection simply stops.
     */
    public static void checkMembership(EventDTO event, FragmentActivity activity, Runnable runnable) {
        checkAndJoinMultiEvent(event, activity, false, runnable);
    }

    /**
     * Sets the event code, waits for the first app info that matches that event and has a user,
     * then asks the attendee manager about membership. True runs the runnable on the callback's
     * thread. False shows a dialog on the UI thread. Null clears the attendee state and the event
     * code, and runs the runnable only when runOnError is set.
     */
    public static void checkAndJoinMultiEvent(EventDTO event, FragmentActivity activity, boolean runOnError,
            Runnable runnable) {

        // check membership
        AppInfoProvider appInfoProvider = ProductBase.getInstance().getModule(AppInfoProvider.class);
        appInfoProvider.setEventCode(event.getId());
        appInfoProvider.getAppInfoObservable()
                .filter((Predicate<AppInfo>) appInfo -> {
                    EventDTO eventDto = appInfo.getEvent();

                    // Skips app info for another event or one emitted before a user exists; an
                    // empty event id never matches.
                    return eventDto != null && appInfo.getUser() != null &&
                            !TextUtils.isEmpty(eventDto.getId()) &&
                            eventDto.getId().equals(event.getId());
                })
                .take(1L)
                .subscribe((Consumer<AppInfo>) appInfo -> {

                    // check if attendee is joined to the  event
                    AttendeeManager.getInstance().onAttach(activity, isMember -> {

                        // we have a response
                        if (isMember != null) {

                            if (isMember) {
                                // we are all good
                                runnable.run();
                            } else {

                                // no membership
                                AppUtils.runOnUiThread(() -> {

                                    // display the dialog
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    dialog.setMessage(LocalizedStrings.getNoMembershipMessage());
                                    dialog.setPositiveButton(StringResourceIds.ok, (dialog1, which) -> {
                                        // NOP
                                    });
                                    dialog.create().show();
                                });
                            }
                        } else {
                            // error
                            AttendeeManager.getInstance().onCleared();
                            appInfoProvider.setEventCode(null);
                            if (runOnError) {
                                runnable.run();
                            }
                        }
                    });
                }, (Consumer<Throwable>) error -> {

                    // error
                    Logger.log("MultiEventSelectedListener", error.getMessage());
                });
    }
}
