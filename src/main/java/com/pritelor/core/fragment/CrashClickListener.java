/*
 * A single shared click listener that makes any view it is attached to throw an
 * IllegalStateException through DebugFragment.throwTestCrash.
 */
package com.pritelor.core.fragment;

import android.view.View;

public final class CrashClickListener implements View.OnClickListener {
    public static final CrashClickListener CRASH_LISTENER = new CrashClickListener();

    private CrashClickListener() {
    }

    @Override
    public final void onClick(final View view) {
        DebugFragment.throwTestCrash(view);
    }
}
