/*
 * Confirmation dialog without the warning icon whose positive button requests the permissions
 * listed under "args_permissions". The request goes through the target fragment when one is set,
 * otherwise through the host activity, using the target request code in both cases. The positive
 * button no longer posts a DialogEvent, while the negative button keeps the base behaviour.
 */
package com.selbero.azimov.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class PermissionRequestDialog extends ConfirmDialogFragment
{
    private String[] permissions=new String[]{};

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);

        // Replaces the empty default with the array read from the arguments.
        permissions = arguments.getStringArray("args_permissions");

    }



    @Override
    protected DialogInterface.OnClickListener createPositiveListener() {
        return (dialog, which) -> {
            // With an empty array, pressing the positive button only closes the dialog.
            if (permissions.length>0) {
                // Requesting through the target fragment delivers the result to that fragment's
                // own permission callback instead of the activity's.
                Fragment targetFragment = getTargetFragment();
                if (targetFragment !=null) {
                    targetFragment.requestPermissions(permissions,getTargetRequestCode());
                } else {
                    FragmentActivity activity = requireActivity();
                        activity.requestPermissions(permissions,getTargetRequestCode());
                }
            }
        };

    }

    @Override
    protected boolean showIcon() {
        return false;
    }
}
