/*
 * Builds an alert dialog that shows a barcode image of the code string from SyncPrefs.getQrCode(),
 * sized and formatted from the current navigation request. Its title comes from that request and
 * falls back to localized instructions, and its single neutral button closes it.
 */
package app.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.config.LocalizedStrings;

import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;

/**
 * A barcode dialog fragment
 */
public class BarcodeDialogFragment extends BaseFragment
{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // view
        ImageView barcodeView = new ImageView(getActivity());

        // navigation
        String title = "";
        // Without a navigation request no barcode is drawn, and the dialog shows an empty image
        // view under the fallback title.
        Nav request = getNavigationRequest();
        if (request != null)
        {
            title = request.getTitle();

            // The local names are crossed: height holds the request width. The generator
            // constructor takes width first, so passing (height, width) hands it the request's
            // width as width and its height as height.
            int height = request.getWidth();
            int width = request.getHeight();
            String barcodeText = SyncPrefs.getQrCode();

            BarcodeGenerator barcodeGenerator = new BarcodeGenerator(
                    height,
                    width,
                    request.getBarcodeFormat(),
                    barcodeText);
            // Null when encoding fails, which leaves the image view without a picture.
            Bitmap bitmap = barcodeGenerator.createBitmap();

            barcodeView.setImageBitmap(bitmap);

            int padding = AppUtils.dipToPx(5);
            barcodeView.setPadding(padding, padding, padding, padding);
        }

        // Covers both a missing request and a request whose title is null or empty.
        if (TextUtils.isEmpty(title))
        {
            title = LocalizedStrings.getQrAlertInstructions();
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(barcodeView)
                .setNeutralButton(
                        StringResourceIds.close,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
