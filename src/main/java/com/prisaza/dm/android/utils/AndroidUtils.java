package com.prisaza.dm.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.prisaza.dm.android.mapsdk.HDMVersion;
import com.prisaza.dm.android.mapsdk.R;

/**
 * Static helpers only; abstract so it is never instantiated.
 */
public abstract class AndroidUtils {

    public static final String TAG = "sdk::androidUtils";

    public static void tryOpenUrl(Context context, String url) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-Activity context.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "can't open url: " + url);
        }
    }

    public static void tryOpenTelroLinTM(final Context context) {
        try {
            // The dialog below needs an Activity context, so other contexts do nothing.
            if (!(context instanceof Activity)) {
                return;
            }

            String[] options = new String[]{
                    context.getString(R.string.hdm_telrolin_info),
                    context.getString(R.string.hdm_telrolin_feedback),
                    context.getString(R.string.hdm_telrolin_company)
            };

            // Must stay index-aligned with options: the chosen row index picks the URL.
            final String[] urls = new String[]{
                    context.getString(R.string.hdm_telrolin_info_url),
                    context.getString(R.string.hdm_telrolin_feedback_url),
                    context.getString(R.string.hdm_telrolin_company_url)
            };

            TelroLin telroLin = TelroLin.getLatestTelroLin(context);
            final String titleMapName = telroLin.projectName + " " + telroLin.updated;

            final String titleSDK;
            // The title shows either the build string or the required SDK version, depending on
            // compatibility with the latest map.
            if (HDMVersion.isSDKCompatible(telroLin)) {
                titleSDK = "TelroLin\u2122 2.3.6.1461 99c5379";
            } else {
                titleSDK = "Incompatible SDK version 2.3.6, required: " + telroLin.targetSDKVersion;
            }

            final TextView customTitle = new TextView(context);
            final int paddingPx = dpi2px(context, 16);
            customTitle.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            customTitle.setGravity(Gravity.CENTER);
            customTitle.setText(titleSDK);
            customTitle.setTextAppearance(context, android.R.style.TextAppearance_DialogWindowTitle);
            // A triple tap toggles between the SDK title and the map name. The first toggle shows
            // titleSDK again, so the text only visibly changes from the second toggle on.
            customTitle.setOnTouchListener(new TripleTouchListener() {
                public boolean isSDK = true;
                @Override
                public void onTripleTap() {
                    customTitle.performLongClick();
                    customTitle.setText(isSDK ? titleSDK : titleMapName );
                    isSDK = !isSDK;
                }
                @Override
                public void onDoubleTap() {//nop
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCustomTitle(customTitle);
            builder.setTitle(context.getString(R.string.hdm_telrolin_title) + " TelroLin\u2122 2.3.6.1461 99c5379");
            builder.setNegativeButton(R.string.hdm_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int index) {
                    tryOpenUrl(context, urls[index]);
                }
            });
            builder.create().show();

        } catch (ActivityNotFoundException ignored) {//nop
        }
    }

    public static boolean isSupportGLES30(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion packs major in the upper 16 bits, so 0x30000 is 3.0.
            return configurationInfo.reqGlEsVersion >= 0x30000;
        }
        return false;
    }

    /**
     * Converts density-independent pixels to pixels, rounded; for example, 16 at density 2.0 gives
     * 32.
     */
    public static int dpi2px(Context context, int dpi) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, r.getDisplayMetrics()));
    }

    /**
     * Counts quick taps; it consumes every touch event by returning true, so the view gets no
     * other click handling from these events.
     */
    public abstract static class TripleTouchListener implements View.OnTouchListener {
        public int numberOfTaps = 0;
        public long lastTapTimeMs = 0;
        public long touchDownMs = 0;

        abstract public void onTripleTap();
        abstract public void onDoubleTap();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownMs = System.currentTimeMillis();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                        // a long press breaks the tap sequence
                        numberOfTaps = 0;
                        lastTapTimeMs = 0;
                        break;
                    }

                    // A tap within the double-tap timeout of the previous tap extends the
                    // sequence; otherwise it restarts at 1.
                    if (numberOfTaps > 0 &&
                            (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps++;
                    } else {
                        numberOfTaps = 1;
                    }
                    lastTapTimeMs = System.currentTimeMillis();

                    // The count keeps rising past 3 without a reset, so a fourth quick tap fires
                    // neither callback.
                    if (numberOfTaps == 3) {
                        onTripleTap();
                    } else if (numberOfTaps == 2) {
                        onDoubleTap();
                    }
                    break;
                }
            }
            return true;
        }
    }
}
