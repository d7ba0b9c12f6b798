/*
 * Static helpers that turn a URL or a session into an ACTION_VIEW intent or an in-app navigation;
 * implementers supply only open(Activity). Every launch outside the app goes through view, which
 * reports failure instead of throwing. That lets openExternal fall back to the session's details
 * when no app handles the address.
 */
package com.selbero.azimov.content;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;

import java.util.Locale;

/**
 * Content that is played or opened outside the app (a video, a piece of audio, a web page), and
 * the intents that open sessions, videos, audio and links.
 */
public interface ExternalIntents {

    /**
     * @return whether an action of the key with the value can be played outside the app
     */
    static boolean canOpen(String actionKey, String actionValue) {
        if (TextUtils.isEmpty(actionKey) || TextUtils.isEmpty(actionValue)) {
            return false;
        }
        // The key is matched by substring after lower-casing with a fixed locale, so both
        // "YouTubeVideo" and "audio_url" qualify; the value is only checked to be non-empty.
        String key = actionKey.toLowerCase(Locale.US);
        return key.contains("video") || key.contains("audio") || key.contains("youtube")
                || key.contains("music");
    }

    /**
     * Plays or opens the content outside the app.
     */
    void open(android.app.Activity activity);

    /**
     * Opens the details of the session.
     */
    static void open(long sessionId) {
        Navigator.navigate(new DateBadge(sessionId));
    }

    /**
     * Shows the session of a favorite in the schedule.
     */
    static void showEvent(long sessionId) {
        // Showing an event and opening it take the same path, a navigation to its details.
        open(sessionId);
    }

    /**
     * Opens the session's own web page outside the app; a session without one opens its details.
     */
    static void openExternal(long sessionId) {
        DateBadge session = new DateBadge(sessionId);
        String url = session.getWebsite();
        // The fallback covers both a session without a website and a website that no installed app
        // can open.
        if (TextUtils.isEmpty(url) || !view(Controller.getAppContext(), Uri.parse(url), null)) {
            open(sessionId);
        }
    }

    static void playVideo(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            view(context, Uri.parse(url), "video/*");
        }
    }

    static void playAudio(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            view(context, Uri.parse(url), "audio/*");
        }
    }

    /**
     * Opens a YouTube video, given by its address or its id, in the YouTube app or the browser.
     */
    static void openYouTube(Context context, String video) {
        if (TextUtils.isEmpty(video)) {
            return;
        }
        // Text starting with http is used as given; anything else is taken as an id and encoded
        // into a watch URL, so "abc 1" becomes watch?v=abc%201.
        Uri uri = video.startsWith("http") ? Uri.parse(video)
                : Uri.parse("https://www.youtube.com/watch?v=" + Uri.encode(video));
        view(context, uri, null);
    }

    /**
     * @return whether an activity took the address
     */
    static boolean view(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        // NEW_TASK is needed because the application context, used when context is null, is not an
        // activity and cannot start one without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            (context == null ? Controller.getAppContext() : context).startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.warning("ExternalIntents", "No activity for " + uri);
            return false;
        }
    }
}
