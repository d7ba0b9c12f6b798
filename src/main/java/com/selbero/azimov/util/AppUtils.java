/*
 * Static helpers for an Android app. They launch outside apps through intents (browser, maps,
 * mail, SMS, dialer, Play Store, PDF and other file viewers), answer layout questions (tablet,
 * landscape, dual-pane master or slave), move work onto the main thread, and convert between JSON
 * and Java collections. UrlLauncher is a builder that sends a URL to in-app navigation, an
 * external app, a PDF download or a web screen. The order of its checks decides where a URL goes.
 * Process-wide state is limited to the `enabled` flag and the cached `uniqueId`.
 */
package com.selbero.azimov.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;
import com.selbero.azimov.BoolRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.FileDownloader;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.events.ProgressEvent;
import com.selbero.azimov.dialogs.RateAppDialog;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.fragments.WebViewFragment;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.multievent.MultiEventMode;
import com.selbero.azimov.services.ThreadManager;

import app.config.AppConfig;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.util.Locale;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common utilities
 */
public class AppUtils {
	/**
	 * Process-wide flag, false until setEnabled is called; it is held only in memory, so it resets
	 * when the process restarts.
	 */
	private static boolean enabled;
    /**
     * Cached installation id, filled lazily by getUniqueId and guarded by that method's
     * class-level lock.
     */
    private static String uniqueId;

	public static void openRemotePdf(String url, final Activity act) {
		// The progress indicator is shown before the download and hidden in the completion
		// callback on the main thread, whether or not a file arrived, so it never stays up after a
		// failed download.
		EventBus.instance.post(new ProgressEvent(true));

		// The completion callback may arrive on a worker thread, so the viewer launch and the
		// progress event are wrapped in runOnMainThread; the progress listener below is
		// intentionally empty.
		FileDownloader.download(act, url, false, null, (remotePdfUrl, localFile, identifier, inCache) -> runOnMainThread(() -> {
            if (localFile != null) {
                openPdf(act, localFile);
            }
            EventBus.instance.post(new ProgressEvent(false));
        }), (progress, total) -> {

        });
	}

	/**
	 * Presence is detected by whether the package manager resolves the application; any
	 * NameNotFoundException means not installed.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isGoogleMapsInstalled(Context context) {
		return isPackageInstalled(context, "com.google.android.apps.maps");
	}

	public static void openDirections(Context context, LatLng latLng, String fallback) {
		String url = "https://maps.google.com/maps?daddr=";

		// A location of exactly 0,0 counts as "no location", so the fallback text is used instead;
		// for example LatLng(0,0) with fallback "Main Street" yields daddr=Main Street, appended
		// unencoded.
		if (latLng != null && (latLng.latitude != 0 || latLng.longitude != 0)) {
			url += latLng.latitude + "," + latLng.longitude;
		} else {
			url += fallback;
		}

		openLink(context, url);
	}

	        public static String getAdvertisingId() {
	                Context context = Controller.getAppContext();
	                String advertisingId = null;
	                // Returns null when Play services are missing, when the user limited ad
	                // tracking, or when the lookup throws; getAdvertisingIdInfo blocks and throws
	                // IllegalStateException on the main thread, so call this from a background
	                // thread.
	                if(isPlayServicesAvailable(context)) {
	                        try {
	                                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	                                if (!adInfo.isLimitAdTrackingEnabled()) {
	                                        advertisingId = adInfo.getId();
	                                }
	                        } catch (IOException | IllegalStateException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
	                                Logger.error("UTIL", e.getMessage());
	                        }
	                }
	                return advertisingId;
	        }

	/**
	 * The activity must be an AppCompatActivity or the cast throws ClassCastException; the
	 * optional view_padding view is hidden together with the bar so no gap stays where the bar
	 * was.
	 */
	public static void hideSupportActionBar(FragmentActivity activity) {
		AppCompatActivity support = (AppCompatActivity)activity;
		ActionBar actionBar = support.getSupportActionBar();
		if (actionBar != null && actionBar.isShowing()) {
			actionBar.hide();
		}

		View padding = activity.findViewById(ResourceIds.view_padding);
		if(padding != null) {
			padding.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirror of hideSupportActionBar: shows the bar only if hidden and makes view_padding visible
	 * again.
	 */
	public static void showSupportActionBar(FragmentActivity activity) {
		AppCompatActivity support = (AppCompatActivity)activity;
		ActionBar actionBar = support.getSupportActionBar();

		if (actionBar != null && !actionBar.isShowing()) {
			actionBar.show();
		}

		View padding = activity.findViewById(ResourceIds.view_padding);
		if(padding != null) {
			padding.setVisibility(View.VISIBLE);
		}
	}

	public static int densityToPx(int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.625 gives 7.875 + 0.5 = 8.375,
		// so 8 px, whereas dipToPx truncates the same input to 7.
		float px = (int) (dp * Controller.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
		return (int)px;
	}

	/**
	 * Ready when the multi-database picker is off, or when a database has been chosen and stored
	 * under "currentDbName".
	 */
	public static boolean isDatabaseReady() {
		return !AppConfig.isMultiDbPickerEnabled() || AppPreferences.getInstance().contains("currentDbName");
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static void runOnMainThread(Runnable runnable) {
		// Already on the main thread the runnable executes synchronously before this returns;
		// otherwise it is queued, so callers must not rely on either ordering.
		if (isMainThread()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/**
	 * Same as {@link #runOnMainThread(Runnable)}.
	 */
	public static void mainThread(Runnable runnable) {
		runOnMainThread(runnable);
	}

	/**
	 * Same as {@link #runOnMainThread(Runnable)}.
	 */
	public static void runOnUiThread(Runnable runnable) {
		runOnMainThread(runnable);
	}

	/**
	 * The setting's value is treated as a class name; an empty value gives the default, but a
	 * value naming no loadable class yields null rather than the default.
	 */
	@Deprecated
	public static Class<?> resolveClassOrDefault(String key, Class defaultClass) {
		String value = Settings2.getString(key);

		if (!TextUtils.isEmpty(value)) {
			return loadClass(value);
		}

		return defaultClass;
	}

	/**
	 * Returns null for empty names and for classes not found; the failure is only logged as a
	 * warning.
	 */
	@Deprecated
	public static Class<?> loadClass(String className) {
		if(TextUtils.isEmpty(className)) {
			return null;
		}
		Class customClass = null;

		try {
			customClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Logger.warn("UTIL", "Class " + className + " not found");
		}

		return customClass;
	}

	/**
	 * Shows keyboard.
	 *
	 * @param ctx  the current context.
	 * @param view the view to show input for.
	 */
	public static void showKeyboard(Context ctx, View view) {
		InputMethodManager service = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (service != null) {
			service.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Uses the fragment's current activity and root view; if either is null, nothing happens.
	 */
	public static void hideKeyboardFor(Fragment fragment) {
		hideKeyboard(fragment.getActivity(), fragment.getView());
	}

	public static void hideKeyboard(Activity activity, View view) {
		if (view != null) {
			hideKeyboardFromWindow(activity, view.getWindowToken());
		}
	}

	/**
	 * The window token identifies which window's soft input is closed; flags 0 means no special
	 * hide behaviour.
	 */
	public static void hideKeyboardFromWindow(Activity activity, IBinder iBinder) {
		if (activity == null) {
			return;
		}
		InputMethodManager service = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (service != null) {
			service.hideSoftInputFromWindow(iBinder, 0);
		}
	}

	/**
	 * True for a landscape screen unless this fragment is the master pane of a visible dual-pane
	 * layout.
	 */
	public static boolean isLandscapeNotMaster(Activity activity, FragmentMode fragmentMode) {
		return !isMasterPane(activity, fragmentMode) && isLandscape();
	}

	public static boolean isTabletNotMaster(Activity activity, FragmentMode fragmentMode) {
		return !isMasterPane(activity, fragmentMode) && isTablet();
	}

	/**
	 * A compact layout is a phone's, or the master pane of a dual layout.
	 */
	public static boolean isCompactLayout(Activity activity, FragmentMode fragmentMode) {
		// Worked cases: a phone (not tablet) gives true; a tablet showing the slave pane with a
		// non-SLAVE mode is the master, giving true; a tablet in single-pane gives false.
		return !isTabletNotMaster(activity, fragmentMode);
	}

	/**
	 * A fragment is the master when the slave frame is visible and the fragment itself is not in
	 * SLAVE mode.
	 */
	public static boolean isMasterPane(Activity activity, FragmentMode fragmentMode) {
		return isSlavePaneShown(activity) && !FragmentMode.SLAVE.equals(fragmentMode);
	}

	/**
	 * Requires a dual-pane layout and a slave frame that is actually shown, not merely inflated.
	 */
	public static boolean isSlavePaneShown(Activity activity) {
		return activity != null && isDualPaneLayout(activity) && activity.findViewById(ResourceIds.frame_slave).isShown();
	}

	/**
	 * All of the dual_pane boolean resource, an inflated frame_slave view and isTablet must hold,
	 * so a tablet-sized layout with tablets disabled in config is never dual-pane.
	 */
	public static boolean isDualPaneLayout(Activity activity) {
		return activity != null && activity.getResources().getBoolean(BoolRes.dual_pane) && activity.findViewById(ResourceIds.frame_slave) != null && isTablet();
	}

	/**
	 * Falls back to 0 when the app's own package cannot be resolved; versionCode is the integer
	 * field, not the long version code.
	 */
	public static int getVersionCode() {
		int versionCode = 0;

		String pkgName = Controller.getAppContext().getPackageName();
		try {
			PackageInfo info = Controller.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("UTIL", "getVersionCode " + e.getMessage());
		}

		return versionCode;
	}

    /**
     * Same lookup as getVersionCode; the empty string is returned when the package lookup fails.
     */
    public static String getVersionName() {
        String version = "";

        String pkgName = Controller.getAppContext().getPackageName();
        try {
            PackageInfo info = Controller.getAppContext().getPackageManager().getPackageInfo(pkgName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("UTIL", "getVersionName " + e.getMessage());
        }

        return version;
    }

	public static void openUrl(Context context, String url) {
		openUrlWithScheme(context, url, true);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from the application context, which UrlLauncher
	 * passes in.
	 */
	public static void openLink(Context context, String url) {
		// start web browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

	public static String withHttpsScheme(String url) {
		if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
			url = "https://" + url;
		}

		return url;
	}

	public static void openUrlWithScheme(Context context, String url, boolean useScheme) {
		// URLs shorter than four characters, or calls with useScheme false, pass through
		// unchanged.
		if (useScheme && url != null && url.length() >= 4) {
			String s = url.substring(0, 4);
			if (!s.equalsIgnoreCase("http") && !url.startsWith(context.getString(StringResourceIds.app_url_scheme))) {
				url = "http://" + url;
			}
		}

		openLink(context, url);
	}

	@Deprecated
	public static boolean isLegacyTablet() {
		return DeviceInfo.isLegacyTablet();
	}

	public static void openAudio(Context context, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setDataAndType(data, "audio/*");
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Returns null once the "market_opened" preference is true, so the rating dialog is offered
	 * only until the store was opened.
	 */
	public static DialogFragment createMarketFragment() {
		if (Prefs.getInstance().getBoolean("market_opened", false)) {
			return null;
		}

		return new RateAppDialog();
	}

	public static boolean isLandscape() {
		return Controller.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Needs both the sw600 boolean resource (smallest width of at least 600 dp) and tablet support
	 * enabled in the app config.
	 */
	public static boolean isTablet() {
		return Controller.getAppContext().getResources().getBoolean(BoolRes.screen_sw600) && AppConfig.isEnableTablet();
	}

	public static boolean isTabletLandscape() {
		return isTablet() && isLandscape();
	}

    public static boolean isLocationEnabled() {
            Context context = Controller.getApplication().getApplicationContext();
            int locationMode = 0;
            try {
                    // If the setting is missing, locationMode stays 0, which is LOCATION_MODE_OFF,
                    // so the result is false.
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                    Logger.info("UTIL", e.getMessage());
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

	public static boolean getEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		AppUtils.enabled = enabled;
	}

	/**
	 * 读取String列表.
	 *
	 * @param arrayList
	 * @return JSONArray中的String列表
	 */
	public static ArrayList<String> toStringList(JSONArray arrayList) throws JSONException {
		// getString turns non-string elements such as numbers into their text; the list is
		// presized to the array length.
		ArrayList<String> ret = new ArrayList<String>(arrayList.length());

		for (int i = 0; i < arrayList.length(); ++i) {
			ret.add(arrayList.getString(i));
		}

		return ret;
	}

	/**
	 * 读取“int”列表.
	 *
	 * @param arrayList
	 * @return JSONArray中的Int列表
	 */
	public static ArrayList<Integer> toIntList(JSONArray arrayList) {
		ArrayList<Integer> ret = new ArrayList<Integer>(arrayList.length());

		for (int i = 0; i < arrayList.length(); ++i) {
			// optInt coerces numeric strings and gives 0 for anything else, so [1,"2","x"] becomes
			// [1,2,0] and never throws.
			ret.add(arrayList.optInt(i));
		}

		return ret;
	}

	public static List<Integer> parseIntList(String val) {
		// Empty input and malformed JSON both yield Collections.emptyList(), which is immutable,
		// so callers must copy before adding.
		List<Integer> abouts = Collections.emptyList();
		if (!TextUtils.isEmpty(val)) {
			try {
				abouts = toIntList(new JSONArray(val));
			} catch (JSONException e) {
				Logger.debug("Util", "jsonArrayToIntegerList", e);
			}
		}
		return abouts;
	}

	/**
	 * Same contract as parseIntList: empty or invalid input gives an immutable empty list, and the
	 * parse error is only logged at debug level.
	 */
	public static List<String> parseStringList(String val) {
		List<String> abouts = Collections.emptyList();
		if (!TextUtils.isEmpty(val)) {
			try {
				abouts = toStringList(new JSONArray(val));
			} catch (JSONException e) {
				Logger.debug("Util", "jsonArrayToStringList", e);
			}
		}
		return abouts;
	}

	@SuppressLint("MissingPermission")
	public static boolean isBluetoothEnabled() {
		final BluetoothAdapter adapter;
		// Lacking the Bluetooth permission raises SecurityException, which is reported as
		// disabled; a device without an adapter also gives false.
		try {
			adapter = getBluetoothAdapter();
            return adapter != null && adapter.isEnabled();
		} catch (SecurityException e) {
			Logger.error("UTIL", e.getMessage());
			return false;
		}
	}

	@SuppressLint("MissingPermission")
	public static void enableBluetooth(final BooleanCallback callback) {
		// The receiver reports the first on-or-off state broadcast and unregisters itself;
		// TURNING_ON and TURNING_OFF count, so the callback can fire before the transition
		// completes. It runs on the main thread because it is registered without a handler.
		final BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				switch (state) {
				case BluetoothAdapter.STATE_OFF:
				case BluetoothAdapter.STATE_TURNING_OFF:
					if (callback != null) {
						callback.onChanged(false);
					}
					context.unregisterReceiver(this);
					break;
				case BluetoothAdapter.STATE_ON:
				case BluetoothAdapter.STATE_TURNING_ON:
					if (callback != null) {
						callback.onChanged(true);
					}
					context.unregisterReceiver(this);
					break;
				}
			}
		};
		// Register the BroadcastReceiver
		final IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered before enable() is called so the resulting state broadcast cannot be missed.
		Controller.getAppContext().registerReceiver(receiver, filter);

		// Adapter access runs on the disk executor; every path that does not wait for a broadcast
		// unregisters the receiver itself.
		ThreadManager.getDisk().execute(() -> {
			final BluetoothAdapter adapter;
			try {
				adapter = getBluetoothAdapter();
				if (adapter != null) {
					// If the adapter is already on, or enable() refuses at once, no broadcast is
					// awaited: the current state is reported on the main thread. When enable()
					// returns true, only the receiver reports.
					if (adapter.isEnabled() || !adapter.enable()) {
						final boolean on = adapter.isEnabled();
						Controller.getAppContext().unregisterReceiver(receiver);
						AppUtils.runOnMainThread(() -> {
							if (callback != null) {
								callback.onChanged(on);
							}
						});
					}
				} else {
					// With no adapter the receiver is removed and the callback is never invoked.
					Controller.getAppContext().unregisterReceiver(receiver);
				}
			} catch (SecurityException e) {
				Logger.error("UTIL", e.getMessage());
				Controller.getAppContext().unregisterReceiver(receiver);
				AppUtils.runOnMainThread(() -> {
					if (callback != null) {
						callback.onChanged(false);
					}
				});
			}
		});
	}

	/**
	 * Null when the Bluetooth system service is unavailable.
	 */
	private static BluetoothAdapter getBluetoothAdapter() {
		BluetoothManager bluetoothManager = (BluetoothManager)Controller.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
		return bluetoothManager == null ? null : bluetoothManager.getAdapter();
	}

	/**
	 * 检查应用程序是否可以使用OpenGL ES 2.0.
	 * @param context 当前上下文.
	 * @return Returns true当OpenGL ES 2.0被支持.
	 */
	public static boolean supportsOpenGlEs2(Context context) {
		return getGlEsVersion(context) >= 2;
	}

	/**
	 * 获取当前OpenGL ES版本.
	 * @param context the current context.
	 * @return the OpenGL ES version.
	 */
	private static int getGlEsVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		FeatureInfo[] infos = pm.getSystemAvailableFeatures();

		Integer ret = null;
		if (infos != null && infos.length > 0) {
			for (FeatureInfo info : infos) {
				// The FeatureInfo entry with a null name is the one that carries reqGlEsVersion;
				// the loop stops at the first such entry, and an undefined version or a missing
				// entry counts as 1.
				if (info.name == null) {
					if (info.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
						ret = highWord(info.reqGlEsVersion);
					} else {
						ret = 1;
					}
					break;
				}
			}
		}

		return ret != null ? ret : 1;
	}

	/**
	 * 获取高位值的32位值.
	 * @param bigInt 32位值.
	 * @return 高16位的值.
	 */
	private static int highWord(int bigInt) {
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x00020000 gives 2 and
		// 0x00030001 gives 3.
		return (bigInt & 0xffff0000) >> 16;
	}

	/**
	 * Returns false and logs when the fragment is null, detached or not added, or when its
	 * activity is null or finishing; true only means the task was run or queued.
	 */
	public static boolean runIfAdded(final Fragment fragment, final Runnable task) {
		if (fragment != null && !fragment.isDetached() && fragment.isAdded()) {
			return runOnUiThread(fragment.getActivity(), new Runnable() {
				@Override
				public void run() {
					// Re-checked inside the runnable because a queued task may run after the
					// fragment has been removed.
					if (!fragment.isDetached() && fragment.isAdded()) {
						task.run();
					}
				}
			});
		}
		Logger.error("UTIL", "runOnUiThread:cannot run task!");
		return false;
	}

	/**
	 * Unlike runOnMainThread, this depends on a live activity: a null or finishing activity
	 * returns false and the runnable never runs.
	 */
	@Deprecated
	public static boolean runOnUiThread(Activity activity, Runnable runnable) {
		if (activity != null && !activity.isFinishing()) {
			// 如果已经在主线程中，立即运行.
			if (isMainThread()) {
				runnable.run();
			} else {
				activity.runOnUiThread(runnable);
			}
			return true;
		}
		return false;
	}

	/**
	 * 查找显示为对话框的父级Fragment的对话框.
	 *
	 * @return 找到的对话框, 否则返回null.
	 */
	public static Dialog findParentDialog(Fragment frag) {
		// Walks up the parent-fragment chain and returns the dialog of the nearest BaseFragment
		// shown as a dialog; reaching a fragment with no parent returns null.
		if (frag == null) {
			return null;
		} else if (frag instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment)frag;
			if (baseFragment.getShowsDialog()) {
				return baseFragment.getDialog();
			}
		}

		return findParentDialog(frag.getParentFragment());
	}

	/**
	 * Divides by the font-scaled density, so 42 px at scaledDensity 2.625 gives 16 sp; a larger
	 * user font scale gives a smaller result.
	 */
	public static float pxToSp(float px) {
		float scaledDensity = Controller.getAppContext().getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}

	/**
	 * applyDimension returns a float that the cast truncates: 3 dp at density 2.625 becomes 7 px.
	 */
	public static int dipToPx(int dip) {
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip,
				Controller.getAppContext().getResources().getDisplayMetrics());
	}

	public static boolean hasText(String text) {
		return !TextUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(String text) {
		return hasText(text);
	}

	public static int dpToPx(int dip) {
		return dipToPx(dip);
	}

	/**
	 * @return the pixel size in density-independent pixels
	 */
	public static float convertPixelSize(float px) {
		// Uses plain density, not the font-scaled one: 48 px at density 3.0 is 16 dp.
		return px / Controller.getAppContext().getResources().getDisplayMetrics().density;
	}

	public static void hideFragmentKeyboard(Fragment fragment) {
		hideKeyboardFor(fragment);
	}

	/**
	 * @return the object's values as strings by key; empty for no object
	 */
	public static Map<String, String> toMap(JSONObject json) {
		// Every value is stored through optString, so numbers and nested objects become their
		// string form.
		Map<String, String> map = new HashMap<>();
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	/**
	 * Iterates the first set and tests membership in the second; the result is a new HashSet, so
	 * neither input is modified and order is not kept.
	 */
	public static <T> Set<T> intersect(Set<T> one, Set<T> two) {
		Set<T> result = new HashSet<>();

		for (T el : one) {
			if (two.contains(el)) {
				result.add(el);
			}
		}

		return result;
	}

	/**
	 * Only strings starting with "mailto:" are handled; MailTo.parse supplies a single recipient,
	 * the subject and the body.
	 */
	public static void openMailto(Context context, String mailto) {
		if (context == null) {
			return;
		}

		if (TextUtils.isEmpty(mailto) || !mailto.startsWith("mailto:")) {
			return;
		}

		MailTo md = MailTo.parse(mailto);
		String email = md.getTo();
		String subject = md.getSubject();
		String body = md.getBody();
		sendEmail(context, new String[] { email }, subject, body, null, null);
	}

	/**
	 * 创建ACTION_IMAGE_CAPTURE的意图
	 */
	public static Intent createImageCaptureIntent(Context context, File local) {
		// Returns null when getFileUri finds no shareable URI, for example on API 24 and later for
		// a file outside the app storage path.
		Intent cameraIntent = null;
		// 获取文件的Uri
		Uri uri = getFileUri(context, local);

		if (uri != null) {
			cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置图像捕获目标
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			cameraIntent.putExtra("return-data", true);
			// 获得读权利
			cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		return cameraIntent;
	}

	/**
	 * Both read and write grants on the URI are revoked; the intent only has to be non-null.
	 */
	public static void revokeUriPermission(Intent intent, Uri file) {
		if (intent != null && file != null) {
			Controller.getAppContext()
					.revokeUriPermission(file, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	/**
	 * EXTRA_EMAIL takes an array even for one address; the final chooser also gets NEW_TASK so a
	 * non-activity context can start it.
	 */
	public static void sendEmail(Context context, String[] addresses, String subject, String body, File attachment, String msg) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_EMAIL, addresses);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// A body counts as HTML only if it contains both "<html>" and "</html>"; it is then sent
		// as a styled Spanned.
		if (body != null && body.contains("<html>") && body.contains("</html>")) {
			intent.setType("text/html");
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		} else {
			intent.setType("plain/text");
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, body);
		}

		// The attachment URI comes from getFileUri, with a read grant so the mail app can open it.
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, attachment));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		context.startActivity(Intent.createChooser(intent, TextUtils.isEmpty(msg) ? context.getString(StringResourceIds.email) : msg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void openPdf(Context context, File file) {
		if (context == null || file == null) {
			return;
		}

		// Files under the app's storage path are shared through the FileProvider with authority
		// "<package>.fileprovider"; other paths use a plain file URI.
		String local = AppInfo.getStoragePath(context);
		String filePath = file.toString();
		Intent intent;

		if (filePath.startsWith(local)) {
			try {
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/pdf");
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				MessageFactory.create()
						.setMessage(e.getLocalizedMessage())
						.setDuration(SnackbarBuilder.SnackbarDuration.LONG)
						.show();

				return;
			}
		} else {
			Uri uri = Uri.fromFile(file);

			intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setDataAndType(uri, "application/pdf");
		}

        // resolveActivity checks that some installed app can view PDFs before the chooser is
        // shown.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            MessageFactory.create()
                    .setMessage(StringResourceIds.err_missing_pdf_viewer)
                    .setDuration(SnackbarBuilder.SnackbarDuration.LONG)
                    .show();
        } else {
            Intent chooserIntent = Intent.createChooser(intent,
                    context.getString(StringResourceIds.open_using));
            // NEW_TASK allows a non-activity context; MULTIPLE_TASK lets the viewer open as a
            // separate task.
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(chooserIntent);
        }
	}

	/**
	 * Opens a downloaded file in an app that views its type; a PDF goes through
	 * {@link #openPdf(Context, File)}.
	 */
	public static void openFile(Context context, File file) {
		if (context == null || file == null) {
			return;
		}
		String name = file.getName();
		// The extension is taken after the last dot and lower-cased, so "Report.PDF" maps to
		// application/pdf and goes to openPdf.
		int dot = name.lastIndexOf('.');
		String type = dot < 0 ? null : android.webkit.MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
		// Files with no extension or an unknown type are also handed to openPdf.
		if (type == null || "application/pdf".equals(type)) {
			openPdf(context, file);
			return;
		}
		// Falls back to a file URI when no shareable content URI is available.
		Uri uri = getFileUri(context, file);
		if (uri == null) {
			uri = Uri.fromFile(file);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Without an app for the type, the chooser says so.
		context.startActivity(Intent.createChooser(intent, context.getString(StringResourceIds.open_using))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Paths under the storage path get a FileProvider content URI; IllegalArgumentException,
	 * raised when the provider does not cover the file, leaves the result null.
	 */
	public static Uri getFileUri(Context context, File file) {
		Uri pdfUri = null;
        String local = AppInfo.getStoragePath(context);
		String filePath = file.toString();

		if (filePath.startsWith(local)) {
			try {
                pdfUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
						file);
			} catch (IllegalArgumentException e) {
				// nothing we can do here.
			}
		}

		// Below API 24 a plain file URI is used as fallback; from 24 on, exposing file URIs to
		// other apps fails, so null is returned.
		if (pdfUri == null && Build.VERSION.SDK_INT < 24) {
			pdfUri = Uri.fromFile(file);
		}
		return pdfUri;
	}

	public static void sendSms(Context context, String recipients, String body) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// An "sms:" URI without a number opens the composer; recipients, if any, travel in the
		// "address" extra.
		intent.setData(Uri.parse("sms:"));
		intent.putExtra("sms_body", body);

		if (recipients != null) {
			intent.putExtra("address", recipients);
		}

		context.startActivity(Intent.createChooser(intent, "Send SMS"));
	}

	/**
	 * The number is appended unencoded after "tel:"; ACTION_DIAL only fills in the dialer and does
	 * not place the call.
	 */
	public static void dialPhone(Context context, String phone, String title) {
		Uri uri = Uri.parse("tel:" + phone);
		dialUri(context, title, uri);
	}

	public static void dialUri(Context context, String title, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Copies the current intent's data URI and extras so the target activity sees the same launch
	 * request, then finishes this activity before starting the target.
	 */
	public static void navigateAndFinish(Activity activity, Class targetActivity) {
		Intent intent = new Intent(activity, targetActivity);
		// 保留当前Uri
		intent.setData(activity.getIntent().getData());
		// 如果有，传递所有额外的参数
        Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.finish();
		activity.startActivity(intent);
	}

	/**
	 * Builder for opening a URL: forUrl or forPage creates it, the setters adjust options, and
	 * launch() routes it once.
	 */
	public static class UrlLauncher {
		/**
		 * May be rewritten by launch(), first to an app-scheme URI and then to the Nav's Android
		 * URI.
		 */
		private String url;
		private Context context;
		private FragmentActivity activity;
		private String referrer;
		private String title;
		/**
		 * Defaults to true and is passed to the Nav as its can-go-back option.
		 */
		private boolean cacheable = true;
		private boolean fullscreen;
		private boolean external;
		private boolean asDialog;
		private boolean toolbarHidden;
		private boolean navigationHidden;

		/**
		 * Keeps both the application context (for app-wide intents) and the activity (needed for
		 * fragment dialogs and PDF downloads).
		 */
		public static UrlLauncher forUrl(FragmentActivity activity, String url) {
			UrlLauncher launcher = new UrlLauncher();
			launcher.context = activity.getApplicationContext();
			launcher.activity = activity;
			launcher.url = url;
			return launcher;
		}

		/**
		 * Sets no URL, only HTML content in the title field, so launch() always takes the fallback
		 * web route and passes that content as the Nav's HTML.
		 */
		public static UrlLauncher forPage(FragmentActivity activity, String page) {
			UrlLauncher launcher = new UrlLauncher();
			launcher.context = activity.getApplicationContext();
			launcher.activity = activity;
			launcher.title = page;
			return launcher;
		}

        /**
         * Opens the in-app "/web" route with the builder's options applied.
         */
        private void openFallbackWeb() {
            Nav nav = new Nav("/web");
            applyOptions(nav);
            Navigator.navigate(nav);
        }

		public UrlLauncher setTitle(String title) {
			// The referrer is the web screen's title; the title field holds forPage's HTML.
			this.referrer = title;
			return this;
		}

		public UrlLauncher showAsDialog() {
			asDialog = true;
			return this;
		}

		public UrlLauncher enableFullscreen() {
			fullscreen = true;
			return this;
		}

		public UrlLauncher forceExternal() {
			external = true;
			return this;
		}

		public UrlLauncher setToolbarHidden(boolean b) {
			toolbarHidden = b;
			return this;
		}

		/**
		 * Order matters: empty URL, then mailto, then the app's own scheme, then external targets,
		 * then PDF or web screen; the first match wins.
		 */
		public void launch() {
			if (TextUtils.isEmpty(url)) {
                // 回落到网络
                openFallbackWeb();
                return;
            }

			String scheme = context.getString(StringResourceIds.app_url_scheme);
			if (url.startsWith("/")) {
				url = scheme + "://" + url;
			}

			boolean internal = url.startsWith(scheme);

			if (url.startsWith("mailto:")) {
				openMailto(context, url);
            } else if (internal) {
                Nav nav = new Nav(Uri.parse(url));
                // The referrer fills in the title only when the parsed route carries none.
                if (referrer != null && TextUtils.isEmpty(nav.getTitle())) {
                    nav.setTitle(referrer);
                }
                url = nav.toAndroidUri().toString();
                Navigator.navigate(nav);
			} else if (external || MultiEventMode.isMultiEventMode() || url.contains("/play.spotify.com/")) {
                openUrl(context, url);
            } else if (activity != null) {
				// URLs ending in ".pdf" are downloaded and opened in a PDF viewer instead of the
				// web screen.
				if (url.endsWith(".pdf")) {
					openRemotePdf(url, activity);
                } else {
                    if (!asDialog) {
                        openFallbackWeb();
                    } else {
                        // As a dialog, the web screen is a WebViewFragment whose arguments hold
                        // the same Nav that openFallbackWeb would navigate to.
                        WebViewFragment webFragment = new WebViewFragment();

                        Nav nav = new Nav("/web");
                        applyOptions(nav);
                        Bundle args = new Bundle();
                        NavArgs.put(nav, args);
                        webFragment.setArguments(args);
                        webFragment.setStyle(DialogFragment.STYLE_NO_TITLE, webFragment.getTheme());
                        webFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
			} else if (context != null) {
                openFallbackWeb();
            }
		}

        public UrlLauncher hideNavigation() {
            navigationHidden = true;
            return this;
        }

        /**
         * Copies the builder's fields onto the Nav, with the referrer as its title and the title
         * field as its HTML.
         */
        private void applyOptions(Nav nav) {
            nav.setTargetUrl(url);
            nav.setTitle(referrer);
            nav.setHtml(title);
            nav.setCanGoBack(cacheable);
            nav.setHideActionbar(fullscreen);
            nav.setForceLandscape(toolbarHidden);
            nav.setDisableLoginCheck(navigationHidden);
        }

        public UrlLauncher setReferrer(String referrer) {
			this.referrer = referrer;
			return this;
		}
	}

	/**
	 * Same conversion as toMap, but the object must be non-null.
	 */
	public static Map<String, String> jsonToMap(JSONObject jobj) {
		HashMap<String, String> result = new HashMap<>(jobj.length());

		for (Iterator it = jobj.keys(); it.hasNext(); ) {
			String key = (String) it.next();
			String val = jobj.optString(key);

			result.put(key, val);
		}

		return result;
	}

	public static boolean isHttpUrl(String url) {
		return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

    public static boolean isMapNotEmpty(Map set) {
            return set != null && !set.isEmpty();
    }

    public static JSONObject mapToJson(Map<String, Object> map) {
            final JSONObject ret = new JSONObject();

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Entries that JSONObject rejects, such as NaN or infinite numbers, are
                    // skipped silently.
                    try {
                            ret.put(entry.getKey(), entry.getValue());
                    } catch (JSONException ignore) {
                    }
            }

            return ret;
    }

    /**
     * Builds SQL bind placeholders: 3 gives "?,?,?" with capacity 2*3-1 = 5; counts below 1 throw.
     */
    public static String buildPlaceholders(int numberSelect) {
            if (numberSelect < 1) {
                    throw new RuntimeException("No placeholders invalid length");
            }
            final StringBuilder sb = new StringBuilder(numberSelect * 2 - 1);
            sb.append("?");

            for (int i = 1; i < numberSelect; ++i) {
                    sb.append(",?");
            }

            return sb.toString();
    }

    /**
     * Opens the store page of this app through a chooser titled with the given text.
     */
    public static void openPlayStorePage(Activity activity, String title) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())), title));
    }


	public static void openPlayStore(Context context, String pkg) {
		if (!TextUtils.isEmpty(pkg)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));

			// Only a non-activity context needs NEW_TASK to start an activity; an empty package
			// name does nothing.
			if (!(context instanceof Activity)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(intent);
		}
	}

	public static boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(context);

		// 0 means success
		return result == 0;
	}

	/**
	 * Synchronized so concurrent first calls cannot create two ids; the UUID is generated once,
	 * stored in the "PREF_UNIQUE_ID" preferences, and reused until app data is cleared.
	 */
	public static synchronized String getUniqueId(Context context) {
		if (uniqueId == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					"PREF_UNIQUE_ID", Context.MODE_PRIVATE);
			uniqueId = sharedPrefs.getString("PREF_UNIQUE_ID", null);
			// apply() writes asynchronously, but the value is already cached in memory for later
			// calls.
			if (uniqueId == null) {
				uniqueId = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("PREF_UNIQUE_ID", uniqueId);
				editor.apply();
			}
		}
		return uniqueId;
	}
}
