/*
 * Each static method forwards its argument unchanged to Glide's own get or with, so requests
 * started through the returned RequestManager follow the lifecycle Glide derives from that
 * argument. Java picks the most specific overload, so a FragmentActivity goes to
 * with(FragmentActivity) and not to with(Activity) or with(Context).
 */
package com.pritelor.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: image requests bound to the lifecycle of a context, view, activity or
 * fragment, loaded through the app's Glide module ({@link AzimovAppGlideModule}).
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
