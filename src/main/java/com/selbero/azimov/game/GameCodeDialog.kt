/*
 * Lets the user enter a game code by QR scan or by typing. showCodeChoiceDialog offers both: the
 * scan choice opens the barcode scanner screen if camera permission is granted and otherwise goes
 * to the permission helper. Manual entry shows a text box whose OK button hands the text to a new
 * GameCodeHelper. The class keeps no state between calls.
 */
package com.selbero.azimov.game

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.config.LocalizedStrings
import com.selbero.azimov.StringResourceIds
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.permission.PermissionHelper2
import com.selbero.azimov.util.Navigator

class GameCodeDialog {

    fun showCodeChoiceDialog(context: Context,   cameraPermissionHelper: PermissionHelper2, callingFragment: Fragment) {
        val inputChoices: Array<String> = arrayOf(
            LocalizedStrings.getScanMethodQrTitle(),
            LocalizedStrings.getLoginScannerManual()
        )

        AlertDialog.Builder(context)
            .setItems(inputChoices) { dialogInterface: DialogInterface, i: Int ->
                when (i) {
                    // Indexes follow the order of inputChoices: 0 is the QR option and 1 is manual
                    // entry.
                    0 -> {
                        //QR Code
                        val granted = cameraPermissionHelper.isGranted
                        // Without permission nothing is scanned here; the helper is given the
                        // camera QR error message and the calling fragment.
                        if (granted) showCodeScanner() else cameraPermissionHelper.requestIfNeeded(
                            StringResourceIds.error_message_camera_qr_reader,
                            callingFragment,
                            8
                        )
                    }
                    1 -> {
                        //Manual Entry
                        showCodeEditBox(context);
                    }
                }
            }
            .create()
            .show()
    }

     fun showCodeEditBox(context: Context) {

        val editText = EditText(context)

        editText.hint = LocalizedStrings.getScanManualHint()

        val builder = AlertDialog.Builder(context)
        builder.setMessage(LocalizedStrings.getScanManualMessage())
        builder.setView(editText)
        builder.setPositiveButton(StringResourceIds.game_add_manual_ok) { dialog, which ->
            val code: String = editText.getText().toString()
            val codeHandler = GameCodeHelper()
            codeHandler.addCode(code)

            dialog.dismiss()
        }

        builder.setNegativeButton(
            StringResourceIds.cancel,
            null
        )
        builder.create().show()
    }

    fun showCodeScanner() {
        // Posting to the main looper runs the navigation on the main thread after the current
        // callback returns.
        Handler(Looper.getMainLooper()).post {
            val nav = Nav("/barcode_scanner")
            nav.setMessage(LocalizedStrings.getGameAddScanMessage())
            Navigator.open(nav)
        }
    }
}
