/*
 * Shows the controller's interstitial image full screen with a themed skip label. A click on skip
 * and a timer started when the view is created both call openController. The timer hands its work
 * to the main thread and does nothing if the fragment is no longer visible or is being removed.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.AppUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that shows an image full screen and closes after a few seconds or on a click on skip.
 */
public class InterstitialFragment2 extends ControllerFragment {

    /**
     * Closes the interstitial after the configured number of seconds, 3 by default.
     */
    private void scheduleAutoClose() {
        // A duration of zero or less falls back to 3 seconds.
        int seconds = getNav().getInterstitialDuration();
        if (seconds <= 0) {
            seconds = 3;
        }
        
        // Each call creates its own single-thread scheduler, used for this one delayed task.
        ScheduledThreadPoolExecutor sch = new ScheduledThreadPoolExecutor(1);
        sch.schedule(new Runnable() {
            @Override
            public void run() {
                // openController is run on the main thread; the check stops a timer firing after
                // the fragment has left the screen.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isVisible() || isRemoving()) {
                            return;
                        }
                        openController();
                    }
                });
            }
        }, seconds, TimeUnit.SECONDS);
        // The delayed task still runs after shutdown; the thread then ends.
        sch.shutdown();
    }

    @Override
    protected boolean shouldRegisterBus() {
        // Opts out of event bus registration.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.layout_interstital_image, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        TextView skipView = (TextView) rootView.findViewById(ResourceIds.tv_skip);
        skipView.setBackgroundColor(ThemeResources.getColor(getAppContext(), ColorRes.interstitial_skip_bgColor));
        skipView.setText(ThemeResources.getString("interstitial_skip_text"));
        skipView.setTextSize(ThemeResources.getDimension("interstitial_skip_textSize", DimenRes.interstitial_skip_textSize));
        // A null typeface with a style takes the default typeface in that style.
        skipView.setTypeface(null, ThemeResources.getIntegerResource("interstitial_skip_textStyle", DimenRes2.interstitial_skip_textStyle));
        skipView.setTextColor(ThemeResources.getColor(getAppContext(), ColorRes.interstitial_skip_textColor));
				
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openController();
            }
        });
        
        // With the skip label hidden, only the timer closes the interstitial.
        if(getNav().isInterstitialSkipHidden()) {
        	skipView.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) rootView.findViewById(ResourceIds.iv_picture);
        // Without a controller the image view keeps the layout's default content.
        if(controller != null) {
        	Drawable image = ThemeResources.getDrawableByName(controller.getInterstitialFgUrl(), true);
        	imageView.setImageDrawable(image);
        }
        
        scheduleAutoClose();
    }
}
