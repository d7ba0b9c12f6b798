/*
 * Pairs the pressed button with the DialogFactory action the dialog was shown for, so a listener
 * can tell which confirmation was answered. Both values are fixed at construction.
 */
package com.selbero.azimov.events;

import com.selbero.azimov.ads.DialogFactory;

/**
 * A button of a confirm dialog was pressed, for the action the dialog was shown for.
 */
public class DialogEvent {

    public enum Button {
        POSITIVE, NEGATIVE
    }

    private final Button button;
    private final DialogFactory.Action action;

    public DialogEvent(Button button, DialogFactory.Action action) {
        this.button = button;
        this.action = action;
    }

    public Button getButton() {
        return button;
    }

    public DialogFactory.Action getAction() {
        return action;
    }
}
