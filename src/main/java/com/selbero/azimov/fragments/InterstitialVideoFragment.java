/*
 * Plays a full-screen video and hands control to openController when it ends. onViewCreated binds
 * the VideoView, and onActivityCreated, which runs after it, picks the video's source and starts
 * playback. The source comes from the controller's foreground URL. If that URL ends in ".mp4", it
 * is played as given; otherwise it is resolved to a raw resource of this app.
 */
package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ThemeResources;

public class InterstitialVideoFragment extends ControllerFragment {
    private VideoView videoView;
    private String videoExtension = ".mp4";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String foregroundUrl = controller.getForegroundUrl();
        Uri videoUri;
        // The URL is lowercased before the check, so "Intro.MP4" matches ".mp4" and is parsed as a
        // direct URI.
        if (foregroundUrl.toLowerCase().endsWith(videoExtension)) {
            videoUri = Uri.parse(foregroundUrl);
        } else {
            // For a raw resource, the ".mp4" suffix is stripped case-insensitively, because
            // resource lookup uses the bare name.
            String videoId = ThemeResources.getString(foregroundUrl).replaceFirst("(?i)"+videoExtension, "");

            String packageName = getActivity().getPackageName();

            videoUri = Uri.parse("android.resource://" + packageName
                    + "/"
                    + getResources().getIdentifier(videoId, "raw", packageName));
        }

        // videoView is assigned in onViewCreated, so this must run after the view exists.
        videoView.setVideoURI(videoUri);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                openController();
            }
        });

        videoView.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_interstitial_video, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView = (VideoView) view.findViewById(ResourceIds.vv_video);
    }
}
