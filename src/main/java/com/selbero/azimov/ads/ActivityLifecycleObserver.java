/*
 * Connects an activity's lifecycle to the attendee database, realtime sync and registered
 * services, and turns login events from the event bus into a login flow. The activity is held
 * weakly, so each handler that needs it returns early once it has been collected. On resume, a
 * downloaded attendee database is attached and refreshed if due, then pending sync and the service
 * registry are resumed. On pause only the refresh check runs. Destroy, back press, saved state and
 * low memory are delegated to LifecycleUtils.
 */
package com.selbero.azimov.ads;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.ActivityLifecycleListener;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.sync.RealtimeSync;
import com.selbero.azimov.events.LoginResult;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.ServiceRegistry;

import java.lang.ref.WeakReference;

public class ActivityLifecycleObserver implements ActivityLifecycleListener {
    /**
     * Weak so this observer does not keep a finished activity alive; every use must handle a null
     * result.
     */
    private WeakReference<Activity> activityRef;

    public ActivityLifecycleObserver(Activity context) {
        this.activityRef = new WeakReference<>(context);
    }


    @Override
    public void onResume() {
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }
        // Attaching comes before the refresh so that the refresh works on the attached database;
        // nothing is done until a download has happened.
        if (AttendeeManager.getInstance().hasDownloaded()) {
            AttendeeManager.getInstance().attachAttendeeDb();
            AttendeeManager.getInstance().refreshIfDue(context);
        }

        if (RealtimeSync.isPending()) {
            RealtimeSync.resume();
        }

        ServiceRegistry.getInstance().resume();


    }

    @Override
    public void onPause() {

        if (AttendeeManager.getInstance().hasDownloaded()) {
            Activity context = activityRef.get();
            if (context == null) {
                return;
            }
            AttendeeManager.getInstance().refreshIfDue(context);
        }



    }

    @Override
    public void onStart() {
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.instance.unregister(this);
    }

    /**
     * Receives login events only while registered on the event bus; the activity must be a
     * FragmentActivity for the cast, and the LoginCallback calls onLoginFinished on the event when
     * the login reports back.
     */
    @com.squareup.otto.Subscribe
    public void onLogin(LoginResult callback) {
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }
        AttendeeManager.getInstance().startLogin((FragmentActivity) context, new LoginCallback(callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Register for events.
        EventBus.instance.register(this);
    }

    @Override
    public void onDestroy() {
        LifecycleUtils.onDestroy(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LifecycleUtils.onActivityCreated(this, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleUtils.onBackPressed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LifecycleUtils.onSaveInstanceState(this, outState);
    }

    @Override
    public void onLowMemory() {
        LifecycleUtils.onLowMemory(this);
    }
}
