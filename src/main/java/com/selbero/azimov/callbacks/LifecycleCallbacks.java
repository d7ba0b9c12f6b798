/*
 * Mirrors the Android activity and fragment lifecycle methods one for one, so a holder can pass on
 * each of its own calls. onBackPressed is the only one that returns a result.
 */
package com.selbero.azimov.callbacks;

import android.os.Bundle;

/**
 * Follows the lifecycle of the activity or fragment that holds it.
 */
public interface LifecycleCallbacks {

    void onCreate(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    void onDestroyView();

    void onDestroy();

    /**
     * @return true when the back press was handled here
     */
    boolean onBackPressed();
}
