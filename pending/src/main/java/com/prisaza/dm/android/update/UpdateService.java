package com.prisaza.dm.android.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.h_2;

import com.prisaza.dm.android.utils.Decompress;
import com.squareup.okhttp.q_2;
import com.squareup.okhttp.s_2;
import com.squareup.okhttp.u;
import com.squareup.okhttp.w;

import java.io.File;
import java.io.IOException;

import o.g_2;

/**
 * Downloads a map archive named by the ARCHIVE_URL extra into the external cache and unpacks it.
 * Work runs on the IntentService worker thread, one intent at a time.
 */
public class UpdateService extends IntentService {

    public static final String ARCHIVE_URL = "ARCHIVE_URL";

    public static final int NOTIFICATION_ID = 1;

    public NotificationManager mNotifyManager;
    public h_2.e_2 mBuilder;

    public UpdateService() {
        super("UpdateMapService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        final String baseUrl = intent.getStringExtra(ARCHIVE_URL);
        // A missing or empty URL is ignored, and no notification is shown.
        if (TextUtils.isEmpty(baseUrl)) {
            return;
        }

        try {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new h_2.e_2(this);
            mBuilder.b((CharSequence) "Map Download ");
            mBuilder.a(true);
            // The archive's file name, taken from the last URL path segment, also names the cached
            // file in download and unzip, so all three must agree.
            mBuilder.a((CharSequence) Uri.parse(baseUrl).getLastPathSegment());
            mBuilder.e(android.R.drawable.stat_sys_download);

            download(baseUrl);

            // Runs only after download returns without an exception. Unzip failures are not
            // reported here because Decompress.unzip does not throw.
            unzip(baseUrl);
        } catch (IOException e) {
            e.printStackTrace();
            mBuilder.a((CharSequence) "Download Error");
            mBuilder.e(android.R.drawable.stat_sys_warning);
            mBuilder.a(0, 0, false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.a());
        }
    }

    private void unzip(String baseUrl) {

        String zipPath = getExternalCacheDir() + File.separator + Uri.parse(baseUrl).getLastPathSegment();
        // Empty location means paths resolve against the process working directory, not the cache.
        Decompress decompress = new Decompress(getBaseContext(), zipPath, "");
        decompress.unzip();
    }

    private void install() {

    }


    private void download(String url) throws IOException {
        File file = new File(getExternalCacheDir() + File.separator + Uri.parse(url).getLastPathSegment());

        s_2 client = new s_2();
        u.b requestBuilder = new u.b();
        requestBuilder.b(url);
        u request = requestBuilder.a();
        // Passes each response through a rebuilt copy. The interceptor is attached per call to a
        // fresh client.
        client.w().add(new q_2() {
            @Override
            public w intercept(q_2.a chain) throws IOException {
                w originalResponse = chain.a(chain.D());
                return originalResponse.h().a();
            }
        });

        w response = client.a(request).a();
        // Non-success HTTP status is turned into IOException so the error notification path runs.
        if (!response.g()) {
            throw new IOException("Unexpected code " + response);
        }

        g_2 sink = o.q_2.a(o.q_2.b(file));
        sink.a(response.a().c());
        sink.close();
    }

    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null for unreadable directories, which would throw here.
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }
}
