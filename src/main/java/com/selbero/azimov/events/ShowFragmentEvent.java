/*
 * Bundles a ready-made dialog fragment with its tag. Neither value can change after construction,
 * and the receiver of the event does the showing.
 */
package com.selbero.azimov.events;

import androidx.fragment.app.DialogFragment;

/**
 * Asks the screen on top to show a dialog under a tag.
 */
public class ShowFragmentEvent {

    private final DialogFragment dialogFragment;
    private final String tag;

    public ShowFragmentEvent(DialogFragment dialogFragment, String tag) {
        this.dialogFragment = dialogFragment;
        this.tag = tag;
    }

    public DialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public String getTag() {
        return tag;
    }
}
