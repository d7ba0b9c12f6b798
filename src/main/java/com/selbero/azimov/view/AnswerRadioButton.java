/*
 * Adds nothing to AppCompatRadioButton; its three constructors hand creation from code and from
 * XML straight to the superclass.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button for one answer of a question (survey options, data extension answers).
 */
public class AnswerRadioButton extends AppCompatRadioButton {

    public AnswerRadioButton(Context context) {
        super(context);
    }

    public AnswerRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
