package com.selbero.azimov.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;

/**
 * Fragment that plays a video bundled as a raw resource
 *
 */
public class VideoPlayerFragment extends BaseFragment2 {

    /** The video view */
    private VideoView videoView;

    /** The video url */
    private String videoUrl;

    /** Completion listeners */
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Shows or hides the progress spinner
     *
     * @param visible whether or not to show the loading
     */
    private void setLoadingVisible(final boolean visible) {
        final View view = getView();
        if (view != null) {
            view.findViewById(ResourceIds.loading).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Start the video playing
     */
    protected void startPlayback() {
        // Throws if the navigation had no target URL, because videoUrl then stays null.
        final Uri uri = Uri.parse(this.videoUrl);
        final MediaController mediaController = new MediaController(this.videoView.getContext());

        // setup the controller and set.
        mediaController.setAnchorView(this.videoView);
        this.videoView.setMediaController(mediaController);
        this.videoView.setVideoURI(uri);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(final MediaPlayer mp) {
                // hide the loading
                setLoadingVisible(false);
            }
        });
        this.videoView.requestFocus();

        // if the activity is a completion listener then we set it
        if (getActivity() instanceof MediaPlayer.OnCompletionListener) {
            this.videoView.setOnCompletionListener((MediaPlayer.OnCompletionListener) getActivity());
        } else if (this.completionListener != null) {
            this.videoView.setOnCompletionListener(this.completionListener);
        }

        // show loading while we are fetching
        setLoadingVisible(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.videoplayer, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // pause if possible
        if (this.videoView != null) {
            this.videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // start if possible
        if (this.videoView != null) {
            // Restarts playback after a pause. On first resume it can begin before the video has
            // been prepared.
            this.videoView.start();
        }
    }

    @Override
    protected boolean shouldRegisterBus() {
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set the view
        this.videoView = view.findViewById(ResourceIds.surface_view);
        if (!TextUtils.isEmpty(getNav().getTargetUrl())) {
            // The target is treated as the name of a raw resource in this app's package.
            this.videoUrl = "android.resource://" + Controller.getAppContext().getPackageName() + "/raw/" + getNav().getTargetUrl();
        }

        // start playing
        if (this.videoUrl != null) {
            startPlayback();
        }
    }
}
