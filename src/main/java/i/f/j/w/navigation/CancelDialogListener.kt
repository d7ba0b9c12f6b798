/*
 * Negative-button handler for the beacon-disabled dialog; it only dismisses, so cancelling never
 * triggers a retry.
 */
package i.f.j.w.navigation

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
