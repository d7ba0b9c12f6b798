/*
 * Plays media through a MediaPlayerHelper built on the given view and activity, starting playback
 * of the url from each RoleContract event posted on the event bus. It is subscribed to the bus
 * only between onResume and onPause, so events posted while paused are not played. onDestroy
 * releases the helper, and the remaining lifecycle callbacks are handed to LifecycleUtils.
 */
package com.selbero.azimov.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.callbacks.MediaController2;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.events.RoleContract;
import com.selbero.azimov.util.MediaPlayerHelper;

/**
 * Controls the play action media type
 */
public class PlayerController implements MediaController2
{
    private MediaPlayerHelper player;

    public PlayerController(View playerView, Activity activity) {
        player = new MediaPlayerHelper(activity,playerView);
    }
    @Override
    public boolean isPlaying()
    {
        // Any exception from the helper is reported as "not playing", so callers get false instead
        // of a crash.
        try {
            return player.isPlaying();
        } catch (Exception x) {
            return false;
        }
    }

    @Override
    public void pausePlayback()
    {
        player.pause();
    }

    @Override
    public void onDestroy() {
        player.destroy();
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause; together they limit onPlayUrl to the resumed
        // period.
        EventBus.instance.register(this);
    }

    @Override
    public void onPause() {
        EventBus.instance.unregister(this);
    }

    @Subscribe
    public void onPlayUrl(RoleContract event) {
        // Each received event passes its url to the helper; no check is made here on whether
        // something is already playing.
        player.play(event.url);
    }

    @Override
    public void onStart() {
        LifecycleUtils.onStart(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleUtils.onCreate(this, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return LifecycleUtils.onBackPressed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LifecycleUtils.onSaveInstanceState(this, outState);
    }

    @Override
    public void onStop() {
        LifecycleUtils.onStop(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LifecycleUtils.onViewStateRestored(this, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LifecycleUtils.onDestroyView(this);
    }
}
