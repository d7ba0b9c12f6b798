/*
 * Shows a confirmation dialog whose title, message, button labels and action index come from an
 * argument Bundle that ConfirmDialogBuilder produces. Either button posts a DialogEvent carrying
 * that button and the action to the event bus, so subscribers tell dialogs apart by action rather
 * than by holding a reference. Subclasses can change how arguments are read, what each button
 * does, and whether the warning icon shows.
 */
package com.selbero.azimov.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.events.DialogEvent;

public class ConfirmDialogFragment extends DialogFragment {

    String title="";
    /**
     * Kept as NO_ACTION and empty strings when the fragment has no arguments.
     */
    DialogFactory.Action action = DialogFactory.Action.NO_ACTION;
    String message="";
    String positiveLabel="";
    String negativeLabel="";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Without arguments, the dialog shows with empty title, message and labels and reports
        // NO_ACTION.
        if (arguments!=null){
            readArguments(arguments);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, createPositiveListener())
                .setNegativeButton(negativeLabel, createNegativeListener());

        if (showIcon()) {
            builder.setIcon(DrawableRes.warning_yellow);
        }

        return builder.create();
    }

    protected void readArguments(Bundle arguments) {
        title=arguments.getString("args_title","");
        message=arguments.getString("args_message","");
        negativeLabel=arguments.getString("args_negative","");
        positiveLabel=arguments.getString("args_positive","");
        int actionId = arguments.getInt("args_id");
        // The action travels as an enum ordinal. A missing "args_id" reads as 0, giving the first
        // constant; an id outside the range of Action.values() throws.
        action=DialogFactory.Action.values()[actionId];
    }

    protected DialogInterface.OnClickListener createNegativeListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.post(new DialogEvent(DialogEvent.Button.NEGATIVE,action));
            }
        };
    }

    protected DialogInterface.OnClickListener createPositiveListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.post(new DialogEvent(DialogEvent.Button.POSITIVE,action));
            }
        };
    }

    protected boolean showIcon() {
        return true;
    }

    /**
     * Produces the Bundle whose keys readArguments reads back. The button labels are given as
     * string resource ids and resolved at once through the application context, while title and
     * message are taken as plain strings.
     */
    public static class ConfirmDialogBuilder
    {
        String title;
        int actionId;
        String message;
        String negativeLabel;
        String positiveLabel;

        private String resolveString(int stringId) {
            return Controller.getAppContext().getString(stringId);
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setNegativeLabel(int negativeLabelId) {
            this.negativeLabel = resolveString(negativeLabelId);
            return this;
        }

        public ConfirmDialogBuilder setPositiveLabel(int positiveLabelId) {
            this.positiveLabel = resolveString(positiveLabelId);
            return this;
        }

        /**
         * Fields that were never set are stored as null, and readArguments' getString with a
         * default turns them into empty strings.
         */
        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putString("args_message", message);
            bundle.putString("args_negative", negativeLabel);
            bundle.putString("args_positive", positiveLabel);
            bundle.putString("args_title", title);
            // actionId has no setter in this builder and stays 0 unless assigned directly, which
            // maps to the first Action constant.
            bundle.putInt("args_id",actionId);

            return bundle;
        }
    }
}
