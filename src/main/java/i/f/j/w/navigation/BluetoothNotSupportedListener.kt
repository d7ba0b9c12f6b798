/*
 * Button handler that only dismisses its dialog; the Bluetooth-not-supported dialog uses it.
 */
package i.f.j.w.navigation

import android.content.DialogInterface

internal object BluetoothNotSupportedListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
