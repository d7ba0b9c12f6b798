/*
 * Adds to the lifecycle callbacks what an activity hands a component: activity results,
 * navigation, and a back-navigation check.
 */
package com.selbero.azimov.callbacks;

import android.content.Intent;
import android.os.Bundle;

import com.selbero.azimov.agenda.navigation.ReplaceInfo;

public interface ActivityCallbacks extends Lifecycle {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setNavigation(ReplaceInfo nav);

    /**
     * Redeclares the no-op default from Lifecycle as abstract, so every implementer must supply
     * it.
     */
    void restoreState(Bundle savedInstanceState);

    boolean canGoBack();
}
