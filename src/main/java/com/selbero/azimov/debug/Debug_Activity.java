/*
 * Shows the debug fragment as the whole content of an activity that has no layout of its own; the
 * fragment goes straight into android.R.id.content.
 */
package com.selbero.azimov.debug;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pritelor.core.fragment.DebugFragment;

/**
 * The full debug screen (route /debug): hosts the {@link DebugFragment} in its own task.
 */
public class Debug_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new DebugFragment())
                    .commit();
        }
    }
}
