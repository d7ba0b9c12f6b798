/*
 * Click listener that stores the form's references when it is built and, on each click, passes
 * them with the clicked view to FormSubmitter.handleSubmit. It keeps no state of its own and does
 * no checking before forwarding.
 */
package com.selbero.azimov.services;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.callbacks.BooleanCallback;

/**
 * Forwards clicks to {@link FormSubmitter}.
 */
public final class FormSubmitListener implements View.OnClickListener {

    private final FormSubmitter formHandler;
    private final TextInputLayout firstInputLayout;
    private final FragmentActivity fragment;
    private final TextInputLayout secondInputLayout;
    private final View anchorView;
    private final BooleanCallback options;

    public FormSubmitListener(
            FormSubmitter formHandler,
            FragmentActivity fragment,
            View anchorView,
            TextInputLayout firstInputLayout,
            TextInputLayout secondInputLayout,
            BooleanCallback options) {
        this.formHandler = formHandler;
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.firstInputLayout = firstInputLayout;
        this.secondInputLayout = secondInputLayout;
        this.options = options;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed last, separate from anchorView, so the submitter gets both
        // the fixed anchor chosen at construction and the actual source of this click.
        formHandler.handleSubmit(fragment, anchorView, firstInputLayout, secondInputLayout, options, view);
    }
}
