/*
 * Reads the navigation request once the view exists, paints the view background from the request's
 * interstitial background name, and lets subclasses move on to the request's redirect target. The
 * fragment opts out of the event bus.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.Navigator;

public class ControllerFragment extends BaseFragment2 {
    protected Nav controller;

    /**
     * Needs onViewCreated to have set controller first; before that the field is null.
     */
    protected void openController() {
        Navigator.navigate(new Nav(controller.getRedirect()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = getNav();
        if (controller != null) {
            view.setBackgroundDrawable(ThemeResources.getDrawableByName(controller.getInterstitialBgUrl(), true));
        }
    }

    @Override
    protected boolean shouldRegisterBus() {
        return false;
    }
}
