/*
 * Inflates the splash layout and reports the splash as finished as soon as it attaches. The report
 * goes to the host context when that context implements SplashListener, and otherwise to the
 * listener field if one is set.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.LayoutIds;

public class SplashFragment extends BaseEventFragment {

    @Deprecated
    public interface SplashListener {
        void onSplashFinished();
    }

    private SplashListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is checked first, so the listener field is consulted only when the context
        // does not implement the interface.
        if (context instanceof SplashListener) {
            ((SplashListener) context).onSplashFinished();
        } else if (listener != null) {
            listener.onSplashFinished();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_splash, container, false);
    }
}
