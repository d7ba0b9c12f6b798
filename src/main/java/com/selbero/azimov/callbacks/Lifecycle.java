package com.selbero.azimov.callbacks;

import android.os.Bundle;

/**
 * Callbacks for when services should attach and detach.
 */
public interface Lifecycle {

     /**
      * The names mirror the callbacks below, except back, which has no matching method here.
      */
     enum LifecycleEvent {
        create, restore, save, stop, start, restart, back, resume, pause, destroy
    }

    /**
     * Tells whether the component is currently active.
     */
    boolean isActive();

    void onCreate();

    void onRestore(Bundle savedInstanceState);

    void onSave(Bundle outState);

    void onStop();

    void onStart(Bundle args);

    void onRestart();

    void onResume();

    void onPause();

    void onDestroy();

}
