package com.prisaza.dm.android.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.prisaza.dm.android.utils.Decompress;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a map archive named by the ARCHIVE_URL extra into the external cache and unpacks it.
 * Work runs on the IntentService worker thread, one intent at a time.
 */
public class UpdateService extends IntentService {

    public static final String ARCHIVE_URL = "ARCHIVE_URL";

    public static final int NOTIFICATION_ID = 1;

    public NotificationManager mNotifyManager;
    public NotificationCompat.Builder mBuilder;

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
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle((CharSequence) "Map Download ");
            mBuilder.setAutoCancel(true);
            // The archive's file name, taken from the last URL path segment, also names the cached
            // file in download and unzip, so all three must agree.
            mBuilder.setContentText((CharSequence) Uri.parse(baseUrl).getLastPathSegment());
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);

            download(baseUrl);

            // Runs only after download returns without an exception. Unzip failures are not
            // reported here because Decompress.unzip does not throw.
            unzip(baseUrl);
        } catch (IOException e) {
            e.printStackTrace();
            mBuilder.setContentText((CharSequence) "Download Error");
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

    private void unzip(String baseUrl) {

        String zipPath = getExternalCacheDir() + File.separator + Uri.parse(baseUrl).getLastPathSegment();
        // Entries are extracted into the external cache directory, next to the archive.
        Decompress decompress = new Decompress(getBaseContext(), zipPath, getExternalCacheDir() + File.separator);
        decompress.unzip();
    }

    private void install() {

    }


    private void download(String url) throws IOException {
        File file = new File(getExternalCacheDir() + File.separator + Uri.parse(url).getLastPathSegment());

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // Passes each response through a rebuilt copy. The interceptor is attached per call to a
        // fresh client.
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().build();
            }
        });

        Response response = client.newCall(request).execute();
        // Non-success HTTP status is turned into IOException so the error notification path runs.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(response.body().source());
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
