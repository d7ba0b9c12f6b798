/*
 * Attendee profile editor: it fills the options menu with Cancel and Save actions, builds its form
 * through an AttendeeFormAdapter, and on Save gathers values from every section and from the row
 * when they implement FormValuesSource. Cancel asks for confirmation before leaving. Save hides
 * the keyboard, sets DetailsFragment.pendingRefresh, and then either leaves at once when nothing
 * was gathered or sends the values to AttendeeManager.updateProfile behind a non-cancelable
 * progress dialog. It leaves only when that update reports success. Leaving pops the fragment back
 * stack, or finishes the host activity when the stack is empty.
 */
package com.selbero.azimov.ads;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.rows.FormValuesSource;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.fragments.DetailsFragment;
import com.selbero.azimov.profile.AttendeeFormAdapter;
import com.selbero.azimov.profile.FormAdapter;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.MessageFactory;

import app.interests.sections.DetailSectionFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller that handles editing, saving and cancelling of attendee form information
 */
public class AttendeeEditController extends BaseEditorController {

    public AttendeeEditController(FragmentHolder fragment, DetailSectionFactory sectionFactory) {
        super(fragment, sectionFactory);
    }

    @Override
    protected FormAdapter createFormAdapter() {
        return new AttendeeFormAdapter(sectionFactory, fragment, formData);
    }

    @Override
    public void populateMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items; the items then appear
        // in the order they are added, Cancel before Save.
        menu.clear();
        addCancelMenuItem(menu);
        addSaveMenuItem(menu);
    }

    protected void addCancelMenuItem(Menu menu) {
        menu.add(StringResourceIds.cancel)
                .setOnMenuItemClickListener(menuItem -> {
                    // The "yes" button runs discardAndExit; "no" has a null listener, so the
                    // dialog only closes and editing goes on with the entered values intact.
                    AlertDialog alertDialog = new AlertDialog.Builder(getHostActivity())
                            .setTitle(StringResourceIds.cancel)
                            .setMessage(StringResourceIds.cancel_edit_confirm)
                            .setPositiveButton(android.R.string.yes,
                                    (dialog, which) -> discardAndExit())
                            .setNegativeButton(android.R.string.no, null).create();

                    alertDialog.show();
                    // Returning true marks the click as handled.
                    return true;
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
                        | MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    protected void addSaveMenuItem(Menu menu) {
        menu.add(StringResourceIds.save)
                .setOnMenuItemClickListener(menuItem -> {
                    AppUtils.hideKeyboardFromWindow(fragment.getActivity(), fragment.getWindowToken());
                    // The flag is set before any values are collected, so it is set even when
                    // nothing is saved or when the server save later fails.
                    DetailsFragment.pendingRefresh = true;

                    collectAndSave();
                    return true;
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT
                        | MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Merging uses putAll, so a key that repeats takes the value from whichever source comes
     * later, and the row, merged last, overrides all sections. Example: a section gives {name:
     * "A"} and the row gives {name: "B"}, so "B" is sent. Only section values are copied to
     * SyncPrefs; the row's values are not.
     */
    private void collectAndSave() {
        Map<String, String> valuesToSave = new HashMap<>();
        for (Section section : sections) {
            if (section instanceof FormValuesSource) {
                Map<? extends String, ? extends String> sectionValues =
                        ((FormValuesSource) section).getFormValues();
                valuesToSave.putAll(sectionValues);

                // Also save to local storage for grabbing default values later on
                for (String key : sectionValues.keySet()) {
                    // This local write happens before the server call, so it persists even when
                    // the update later fails.
                    SyncPrefs.setUserDataField(key, sectionValues.get(key));
                }
            }
        }

        if (row instanceof FormValuesSource) {
            valuesToSave.putAll(((FormValuesSource) row).getFormValues());
        }

        // The map is empty when no section or row implements FormValuesSource or when all of them
        // return empty maps; the editor then closes without any server call.
        if (valuesToSave.isEmpty()) {
            exitEditor();
        } else {
            saveToServer(valuesToSave);
        }
    }

    /**
     * Leaves without collecting values, so nothing is saved locally or sent to the server.
     */
    protected void discardAndExit() {
        exitEditor();
    }

    protected void exitEditor() {
        FragmentManager manager = getHostActivity()
                .getSupportFragmentManager();
        // With no back stack entries, the editor is at the bottom of its activity's fragment
        // stack, so the activity itself is closed instead of popping.
        if (manager.getBackStackEntryCount()
                == 0) {
            getHostActivity().finish();
        } else {
            manager
                    .popBackStack();
        }
    }

    protected void saveToServer(Map<String, String> formValues) {
        // Made non-cancelable so the user cannot dismiss it while the update is outstanding; only
        // the callback below dismisses it.
        final DialogFragment dialog = DialogFactory.showProgressDialog();
        dialog.setCancelable(false);

        AttendeeManager.getInstance().updateProfile(
                formValues, null,
                new BooleanCallback() {
                    @Override
                    public void onChanged(Boolean success) {
                        // The dismissal and what follows are posted to the main thread because
                        // the callback may arrive on another thread.
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                                // On failure the editor stays open with its values, so the user
                                // can press Save again.
                                if (success) {
                                    exitEditor();
                                } else {
                                    MessageFactory.create()
                                            .setMessage(StringResourceIds.attendee_saving_failed)
                                            .show();
                                }
                            }
                        });
                    }
                }
        );
    }
}
