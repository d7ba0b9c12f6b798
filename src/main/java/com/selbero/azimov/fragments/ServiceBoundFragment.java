/*
 * A base fragment that, on each creation, lets the framework's onCreate run first and then resets
 * the attendee state held by the AttendeeManager singleton and reloads it.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.services.AttendeeManager;

public class ServiceBoundFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //
        // Super
        //
        super.onCreate(savedInstanceState);

        //
        // Reset the attendee state and reload
        //
        AttendeeManager.getInstance().resetAndReload();
    }
}
