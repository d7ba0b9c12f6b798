/*
 * Shows a barcode on its own screen, with instruction text beneath it. onViewCreated looks up the
 * image and text views from the inflated layout. onActivityCreated, which runs after that lookup,
 * draws the stored SyncPrefs code as a barcode sized and formatted by the navigation request. The
 * options menu is replaced by the barcode viewer menu, and its cancel item navigates back.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.config.LocalizedStrings;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.BaseFragment2;
import com.selbero.azimov.services.SyncPrefs;

/**
 * A barcode viewer
 */
public class BarcodeViewerFragment extends BaseFragment2
{
    private ImageView imageView;
    private TextView textView;

    private void goBack()
    {
        // getActivity returns null once the fragment is detached, so back is pressed only while it
        // is attached.
        ComponentActivity activity = getActivity();
        if (activity != null)
        {
            activity.onBackPressed();
        }
    }

    /**
     * Runs after onViewCreated, so imageView and textView are already looked up here;
     * getNav() must not be null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Nav navigation = getNav();
        // As in the dialog, the crossed local names cancel out against the width-first
        // constructor, so the request width becomes the barcode width.
        int height = navigation.getWidth();
        int width = navigation.getHeight();
        String code = SyncPrefs.getQrCode();

        BarcodeGenerator generator = new BarcodeGenerator(height, width, navigation.getBarcodeFormat(), code);
        Bitmap bitmap = generator.createBitmap();
        // A null bitmap from a failed encode leaves the image view empty.
        imageView.setImageBitmap(bitmap);

        // Setup the text
        textView.setText(LocalizedStrings.getQrAlertInstructions());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing first drops any items already in the menu, so only this fragment's menu is
        // shown.
        menu.clear();
        inflater.inflate(MenuRes.menu_barcode_viewer, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.barcode_fragment, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ResourceIds.menu_item_cancel)
        {
            goBack();
        }

        // Returning true for every item, not only cancel, marks every selection as handled here.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        this.imageView = ((ImageView) view.findViewById(ResourceIds.iv_barcode));
        this.textView = ((TextView) view.findViewById(ResourceIds.tv_barcode_instructions));
    }
}
