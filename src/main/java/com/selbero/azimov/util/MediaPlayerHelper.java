/*
 * Streams one media url at a time through a single MediaPlayer field. play releases any previous
 * player, builds a new one and prepares it asynchronously; playback starts and the screen is kept
 * on only once preparation ends. Completion, errors, pause and release all turn keep-screen-on off
 * again, and destroy frees the player while leaving the helper usable.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

/**
 * Plays one media url at a time (audio streams of the play action). The player view stays awake
 * while something plays; the activity's volume keys control the music stream.
 */
public class MediaPlayerHelper {

    private final View playerView;
    /**
     * Null when nothing is loaded; every method checks it before use.
     */
    private MediaPlayer mediaPlayer;

    public MediaPlayerHelper(Activity activity, View playerView) {
        this.playerView = playerView;
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Stops what plays now and starts the url once it is prepared.
     */
    public void play(String url) {
        // Releasing first means two plays never overlap, and the old player's listeners cannot
        // touch the screen flag later.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setKeepScreenOn(true);
        });
        mediaPlayer.setOnCompletionListener(mp -> setKeepScreenOn(false));
        // Returning true marks the error as handled, so MediaPlayer does not call the completion
        // listener; release clears the field and the screen flag instead.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(this, "Could not play " + url, e);
            release();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            setKeepScreenOn(false);
        }
    }

    /**
     * Frees the player; a later {@link #play(String)} makes a new one.
     */
    public void destroy() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setKeepScreenOn(false);
    }

    private void setKeepScreenOn(boolean on) {
        if (playerView != null) {
            playerView.setKeepScreenOn(on);
        }
    }
}
