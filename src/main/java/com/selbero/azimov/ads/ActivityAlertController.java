/*
 * Shows an indefinite snackbar alert for each NavigationHolder event posted on the event bus, but
 * only while this controller sits between onResume and onPause. onResume registers with the bus
 * and raises a static counter, and onPause unregisters and lowers it, so isResumed reports whether
 * any instance is resumed. The snackbar's action navigates to the alert's target, and an optional
 * cancel URL navigates when the alert is cancelled. The other lifecycle callbacks are handed to
 * LifecycleUtils.
 */
package com.selbero.azimov.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.NavigationHolder;
import com.selbero.azimov.callbacks.LifecycleCallbacks;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.util.SnackbarBuilder;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ActivityAlertController implements LifecycleCallbacks {

	private final Activity activity;

	/** How many controllers are resumed now (on the main thread): an alert shows in the app while one is. */
	private static int resumed;

	/**
	 * A count above zero means at least one instance has had onResume without a matching onPause
	 * yet.
	 */
	public static boolean isResumed() {
		return resumed > 0;
	}

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ActivityAlertController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Subscribe to events
	 */
	private void subscribeBus() {
		EventBus.register(this);
	}
	/**
	 * Delivered by the bus only while this instance is registered, so alerts arriving while paused
	 * are not shown by it. The snackbar is attached to the view with id cl_app in the activity.
	 */
	@Subscribe
	public void onAlertInfo(NavigationHolder holder) {

		Nav data = holder.getNavigation();

		// Here we show app alert
		SnackbarBuilder snackbar = MessageFactory.forView(activity.findViewById(ResourceIds.cl_app));
		snackbar.setDuration(SnackbarBuilder.SnackbarDuration.INDEFINITE);
		snackbar.setMessage(data.getAlertMessage());

		ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder.of(Controller.getAppContext());
		colorBuilder.withResource(ColorRes.in_app_notif_interactive_btn_textColor);
		// Null when the color cannot be resolved, in which case the snackbar keeps its default
		// action text color.
		Integer textColor = colorBuilder.getColorOrNull();

		if (textColor != null) {
			snackbar.setActionTextColor(textColor);
		}

		// Ok button
		ArrayList<View.OnClickListener> callbacks = new ArrayList<View.OnClickListener>();
		Nav alertNav = data.getAlertNav();
		String beaconMajor = data.getBeaconMajor();
		String beaconActionId = data.getBeaconActionId();
		// When the alert has no navigation target, this listener is null.
		android.view.View.OnClickListener okListener = buildAlertAction(alertNav);
		// The alert's own OK label is used when it has text; otherwise the label comes from the
		// view string resource, with the same listener in both cases.
		if (!TextUtils.isEmpty(data.getAlertOk())) {
			snackbar.setAction(data.getAlertOk(), okListener);
		} else {
			snackbar.setAction(
					StringResourceIds.view,
					okListener);
		}

		final String cancelUrl = data.getAlertCancelUrl();
		// The cancel action is added only for a non-empty URL, and it navigates to a Nav built
		// from that URL.
		if (!TextUtils.isEmpty(cancelUrl)) {
			snackbar.setCancelAction(message -> Navigator.navigate(new Nav(cancelUrl)));
		}


		snackbar.show();
	}


	/**
	 * Navigates to the alert target on click
	 * 
	 * @return
	 */
	private android.view.View.OnClickListener buildAlertAction(final Nav alertNav) {
		// A missing target gives no listener rather than one that navigates nowhere.
		if (alertNav == null) {
			return null;
		}
		return (android.view.View.OnClickListener) view -> Navigator.navigate(alertNav);
	}

	@Override
	public void onDestroy() {
		LifecycleUtils.onDestroy(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LifecycleUtils.onCreate(this, savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LifecycleUtils.onSaveInstanceState(this, outState);
	}

	@Override
	public boolean onBackPressed() {
		return LifecycleUtils.onBackPressed(this);
	}

	@Override
	public void onStart() {
		LifecycleUtils.onStart(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle outState) {
		LifecycleUtils.onRestoreInstanceState(this, outState);
	}

	@Override
	public void onStop() {
		LifecycleUtils.onStop(this);
	}

	@Override
	public void onDestroyView() {
		LifecycleUtils.onDestroyView(this);
	}

	@Override
	public void onPause() {
		// Unregistering here stops alerts from reaching a paused screen. It pairs with onResume so
		// that the static count stays balanced.
		EventBus.unregister(this);
		resumed--;
	}

	@Override
	public void onResume() {
		// Registration and the count increment are always paired with the matching steps in
		// onPause.
		subscribeBus();
		resumed++;
	}
}
