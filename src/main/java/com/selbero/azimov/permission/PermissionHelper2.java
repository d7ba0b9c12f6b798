package com.selbero.azimov.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Plurals;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.dialogs.ConfirmDialogFragment;
import com.selbero.azimov.dialogs.PermissionRequestDialog;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;
import com.selbero.azimov.view.PermissionSnackbar;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Permission helper
 */
@SuppressWarnings("WeakerAccess")
public class PermissionHelper2 {

    /**
     * The permission request result
     */
    public enum PermissionResult {
        /**
         * PARTIAL_GRANTED means the granted set equals the set passed to the check call exactly,
         * not that some of this helper's permissions were granted.
         */
        ALL_GRANTED, PARTIAL_GRANTED, DENIED
    }

    // The permissions
    private final String[] permissions;

    /**
     * Constructor for a single permission
     *
     * @param permission the permission to request
     */
    public PermissionHelper2(String permission) {
        // A single permission is wrapped in an array so every loop treats one permission and many
        // alike.
        this.permissions = new String[]{permission};
    }

    /**
     * Constructor
     *
     * @param permissions the permissions to request
     */
    public PermissionHelper2(String... permissions) {
        // The array is kept as given. Its order matters because grant results are matched by
        // index, so results[i] belongs to permissions[i].
        this.permissions = permissions;
    }

    /**
     * Checks if a permission is granted permission.
     *
     * @return true if all is granted
     */
    public boolean isGranted() {
        // With an empty permission array nothing is checked and the method returns true.
        boolean success = true;
        for (String permission : permissions) {
            // The &= keeps checking every permission instead of stopping at the first one that is
            // denied.
            success &= (ContextCompat.checkSelfPermission(Controller.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED);
        }

        return success;
    }

    /**
     * Request the permissions, showing the rationale dialog first when needed.
     *
     * @param activity  the activity
     * @param rationale the rationale
     * @return the observable that emits the result
     */
    public Observable<Boolean> requestWithRationale(Activity activity, String rationale) {


        final RxPermissions rxPermissions = new RxPermissions(activity);

        return rxPermissions.shouldShowRequestPermissionRationale(activity, permissions)
                .flatMap(showRationale -> {
                    if (showRationale) {
                        // When a rationale is needed, the dialog decides whether the request goes
                        // on. OK emits true; the dismiss button or closing the dialog emits false.
                        return showRationaleDialog(activity, rationale);
                    }

                    // When no rationale is needed, this counts as accepted and the request goes
                    // ahead.
                    return Observable.just(Boolean.valueOf(true));
                })
                .filter((Predicate<Boolean>) accepted -> accepted)
                .flatMap(accepted -> rxPermissions.request(permissions))
                .map(allAllowed -> {

                    if (!allAllowed) {
                        // The snackbar labels every permission this helper holds, not only the
                        // ones that were denied.
                        showDeniedMessage(activity);
                    }

                    return allAllowed;
                });
    }


    /**
     * Show the rationale snackbar, falling back to a dialog when it can't be shown.
     *
     * @param rationale   the rationale
     * @param fragment    the fragment requesting the permission
     * @param requestCode the request code
     */
    private void showRationaleThenRequest(String rationale, final Fragment fragment, final int requestCode) {

        // show() returns false when the snackbar cannot be shown. The dialog fallback then carries
        // the same permissions and request code.
        boolean success = PermissionSnackbar.make(ColorUtils.findContainer(fragment.getView()), rationale, fragment.getActivity(), requestCode)
                .setAction(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermissions(fragment, requestCode);
                    }
                })
                .show();

        if (!success) {
            showRequestDialog(rationale, fragment.requireActivity(), fragment, requestCode);
        }

    }

    /**
     * Check the results
     *
     * @param requestedPermissions the requested permissions
     * @return the result
     */
    public PermissionResult checkPermissions(String... requestedPermissions) {
        final Set<String> grantedPermissions = new HashSet<>();
        // Example: permissions {A, B} with only A granted. Asking {A} gives PARTIAL_GRANTED;
        // asking {A, B} gives DENIED.
        final Set<String> askingPermissions = new HashSet<>(Arrays.asList(requestedPermissions));

        boolean success = true;
        for (String requestedPermission : permissions) {
            final boolean granted = (ContextCompat.checkSelfPermission(Controller.getAppContext(), requestedPermission) == PackageManager.PERMISSION_GRANTED);

            if (granted) {
                grantedPermissions.add(requestedPermission);
            }

            success &= granted;
        }

        if (success) {
            return PermissionResult.ALL_GRANTED;
        }

        // The sets must match exactly. Any extra or missing entry in requestedPermissions gives
        // DENIED.
        if (grantedPermissions.equals(askingPermissions)) {
            return PermissionResult.PARTIAL_GRANTED;
        }


        return PermissionResult.DENIED;
    }

    /**
     * Return the denied permissions
     *
     * @param deniedIdx the results
     * @return a list of failed permissions
     */
    private List<String> deniedPermissions(int[] deniedIdx) {
        // Entry i is read as the result for permissions[i], so the results array must not be
        // longer than permissions.
        final List<String> failed = new ArrayList<>();

        for (int i = 0; i < deniedIdx.length; i++) {
            if (deniedIdx[i] == PackageManager.PERMISSION_DENIED) {
                failed.add(permissions[i]);
            }
        }

        return failed;
    }

    /**
     * Request if needed
     *
     * @param rationaleResId a rationale
     * @param fragment       the fragment
     * @param requestCode    the request code
     */
    public void requestIfNeeded(int rationaleResId, final Fragment fragment, final int requestCode) {
        requestIfNeeded(Controller.getAppContext().getString(rationaleResId), fragment, requestCode);
    }

    /** Same as {@link #requestIfNeeded(int, Fragment, int)}. */
    public void request(int rationaleResId, final Fragment fragment, final int requestCode) {
        requestIfNeeded(rationaleResId, fragment, requestCode);
    }

    /** Same as {@link #requestIfNeeded(int, Fragment, int)}. */
    public void requestPermission(int rationaleResId, final Fragment fragment, final int requestCode) {
        requestIfNeeded(rationaleResId, fragment, requestCode);
    }

    /** Same as {@link #isGranted()}. */
    public boolean hasPermission() {
        return isGranted();
    }

    /**
     * The user denied the permission: tells them where to grant it.
     */
    public void onDenied(Activity activityHostReference) {
        showSettingsSnackbar(activityHostReference, permissionLabels(Controller.getAppContext(), Arrays.asList(permissions)));
    }

    /**
     * Request
     *
     * @param rationale   the rationale of the permission
     * @param fragment    the fragment
     * @param requestCode the code
     */
    public void requestIfNeeded(final String rationale, final Fragment fragment, final int requestCode) {

        // The rationale is shown only if every permission asks for one. If any permission does
        // not, the request goes straight out.
        boolean isExplained = true;
        for (final String p : permissions) {
            // An empty permission array leaves isExplained true, so the rationale path is taken.
            isExplained &= ActivityCompat.shouldShowRequestPermissionRationale(fragment.requireActivity(), p);
        }

        if (isExplained) {
            showRationaleThenRequest(rationale, fragment, requestCode);
        } else {
            requestPermissions(fragment, requestCode);
        }
    }

    /**
     * Show a dialog explaining the permission request
     *
     * @param rationale   the rationale for showing the permission
     * @param activity    the activity
     * @param fragment    the fragment
     * @param requestCode the request code
     */
    private void showRequestDialog(String rationale, FragmentActivity activity, Fragment fragment, int requestCode) {
        ConfirmDialogFragment.ConfirmDialogBuilder mb = new ConfirmDialogFragment.ConfirmDialogBuilder();
        mb.setMessage(rationale);
        mb.setPositiveLabel(android.R.string.ok);
        mb.setNegativeLabel(StringResourceIds.dangerous_permission_dismiss);


        Bundle data = mb.build();

        final PermissionRequestDialog dialog = new PermissionRequestDialog();

        // The permissions travel in the dialog arguments. The target fragment and request code
        // send the outcome back to the requester.
        data.putStringArray("args_permissions", permissions);

        dialog.setArguments(data);
        dialog.setTargetFragment(fragment, requestCode);
        dialog.show(activity.getSupportFragmentManager(), null);

    }

    /**
     * Show a rationale
     *
     * @param activity  the activity
     * @param rationale the rationale
     */
    private Observable<Boolean> showRationaleDialog(final Context activity, final String rationale) {
        // Each button emits a single value and then completes the stream.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(rationale);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    });
                    builder.setNegativeButton(StringResourceIds.dangerous_permission_dismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    });
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    });
                    builder.create().show();
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Request all the permissions
     *
     * @param fragment    the fragment
     * @param requestCode the request code
     */
    private void requestPermissions(final Fragment fragment, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * Check the result to see if all have been granted
     *
     * @param grantResults the results
     * @return true if all granted, false if not
     */
    public boolean allGranted(int[] grantResults) {
        // An empty results array, as delivered for a cancelled request, counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    /**
     * Check the results
     *
     * @param results              the permission results
     * @param askingPermissions    the request permissions
     * @return the result
     */
    public PermissionResult checkResults(int[] results, String... askingPermissions) {
        // Empty results start as failed, so they can never give ALL_GRANTED.
        boolean success = results.length > 0;
        final Set<String> grantedPermissions = new HashSet<>();
        final Set<String> requestedPermissions = new HashSet<>(Arrays.asList(askingPermissions));


        // results[i] is matched to permissions[i]; same worked example as in checkPermissions.
        for (int i = 0; i < results.length; i++) {
            boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                grantedPermissions.add(permissions[i]);
            }

            success &= granted;
        }

        if (success) {
            return PermissionResult.ALL_GRANTED;
        }

        if (grantedPermissions.equals(requestedPermissions)) {
            return PermissionResult.PARTIAL_GRANTED;
        }


        return PermissionResult.DENIED;
    }

    /**
     * Check the results
     *
     * @param results               the permission results
     * @param activityHostReference a reference to the host (Activity for snackbar)
     */
    public void handleResults(int[] results, Activity activityHostReference) {
        // Only the denied permissions are turned into labels here.
        showSettingsSnackbar(activityHostReference, permissionLabels(Controller.getAppContext(), deniedPermissions(results)));
    }


    /**
     * Verify the error message
     *
     * @param activityHostReference the host
     */
    @Deprecated
    public void showDeniedMessage(Activity activityHostReference) {
        showSettingsSnackbar(activityHostReference, permissionLabels(Controller.getAppContext(), Arrays.asList(permissions)));
    }

    /**
     * Provide an humanized set of permissions
     *
     * @param context           the context
     * @param failedPermissions the failed permission
     * @return the set of humanized permissions
     */
    private Set<String> permissionLabels(final Context context, List<String> failedPermissions) {
        // A set merges duplicate labels. For example, fine and coarse location give one location
        // label. Unknown permissions fall back to the system label.
        final Set<String> permissions = new HashSet<>();

        for (final String failedPermission : failedPermissions) {
            switch (failedPermission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    permissions.add(context.getString(StringResourceIds.permissions_location));
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    permissions.add(context.getString(StringResourceIds.permissions_storage));
                    break;
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    permissions.add(context.getString(StringResourceIds.permissions_calendar));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissions.add(context.getString(StringResourceIds.permissions_audio));
                    break;
                case Manifest.permission.CAMERA:
                    permissions.add(context.getString(StringResourceIds.permissions_camera));
                    break;
                default:
                    permissions.add(context.getString(StringResourceIds.permissions_system));
                    break;

            }
        }

        return permissions;
    }

    /**
     * Shows a settings snack
     *
     * @param activity    the activity
     * @param labels      the labels
     */
    private void showSettingsSnackbar(Activity activity, Set<String> labels) {
        // Exit if not possible
        if (labels.isEmpty()) {
            // Nothing is denied, so no message is shown.
            return;
        }

        // Compute permission labels
        String plabels = TextUtils.join(", ", labels);
        // The plural form follows the number of distinct labels. For example, location plus camera
        // gives a count of 2 and the text "location, camera".
        String message = Controller.getAppContext().getResources().getQuantityString(Plurals.permissions_allow, labels.size(), plabels);

        // With an activity the message gets a settings action. Without one, only a plain global
        // message is shown.
        if (activity != null) {
            final SnackbarBuilder messageFactory = MessageFactory.forActivity(activity);

            if (messageFactory != null) {
                messageFactory.setAction(StringResourceIds.permissions_settings, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permissions by hand.
                        Intent i = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())
                        );
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivityForResult(i, 168);
                    }
                });

                messageFactory.setMessage(message);
                messageFactory.show();
            }
        } else {
            MessageFactory.create().setMessage(message).show();
        }

    }
}
