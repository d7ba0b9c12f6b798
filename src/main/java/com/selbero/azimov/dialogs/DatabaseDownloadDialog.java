/*
 * Shows an untitled dialog with a circular progress bar while the database downloads, acting as
 * the DownloadListener for it. Progress updates move the bar, and the dialog closes at 100 percent
 * or when the download completes. If there is no connection when the view is created, the text
 * switches to an offline message and the bar is hidden.
 */
package com.selbero.azimov.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.DownloadListener;
import com.selbero.azimov.util.ConnectionChecker;

public class DatabaseDownloadDialog extends DialogFragment implements DownloadListener {

    private ProgressBar progressBar;

    @Override
    public void onDownloadComplete(String url) {
        // Dismisses only when the view exists, so a completion that arrives before the dialog has
        // a view leaves it untouched.
        if (getView() != null) {
            dismiss();
        }
    }

    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
        // Reaching 100 percent closes the dialog without waiting for onDownloadComplete; values
        // above 100 are treated the same way.
        if (percent >= 100) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A theme of 0 keeps the default theme for the chosen style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.discover_db_download_dialog, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) view.findViewById(ResourceIds.circular_progress);

        // Connectivity is checked once here; the text and bar do not change if the connection
        // returns later.
        if (!ConnectionChecker.isConnected()) {
            ((TextView) view.findViewById(ResourceIds.discover_download_db_dialog_text)).setText(
                    StringResourceIds.discover_db_download_dialog_text1_offline);
            view.findViewById(ResourceIds.circular_progress).setVisibility(View.GONE);
        }
    }
}
