/*
 * Loads the banner ads for one page from the local database off the main thread, then rotates them
 * in an ImageSwitcher on a timer. It records an impression for each banner shown and a click for
 * each banner tapped. Construction starts the load, and when the rows arrive on the main thread
 * the view factory is installed and the start index may be randomized. resumeRotation starts a
 * timer that advances to the next banner, loads its image and swaps it in, skipping ticks while
 * pausedSubject holds true. pauseRotation and resumeIfVisible only toggle that flag, stopRotation
 * disposes the timer, and height changes of the switcher are reported to a weakly held listener.
 */
package com.selbero.azimov.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.selbero.azimov.AnimRes;
import com.selbero.azimov.BoolRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.callbacks.ValueListener;
import com.selbero.azimov.content.Advertisement;
import com.selbero.azimov.content.AdvertisingBanner;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.game.Analytics;
import com.selbero.azimov.game.AnalyticsEvent;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Query;
import com.selbero.azimov.view.ResizableImageView;

import analytics.AnalyticsComponent;
import app.analytics.usecase.EventTrackUseCase;
import app.config.AppConfig;
import app.core.config.BannerConfig;
import app.info.ProductBase;

import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import android.database.SQLException;

/**
 * Single ad controller for looping of <code>ImageView</code> based-ads
 * 
 */

public class AdController {

	/**
	 * Analytics tracker taken from the AnalyticsComponent module; both impression and click events
	 * go through it.
	 */
	private final EventTrackUseCase eventBus;

	/**
	 * Listener for height changes of the banner
	 */
	protected WeakReference<ValueListener> listenerRef = new WeakReference<ValueListener>(null);

	/**
	 * Banner list
	 */
	public ArrayList<Advertisement> banners = new ArrayList<>();

	/**
	 * Current index
	 */
	private int currentIndex = 0;

	/**
	 * Subscription
	 */
	private Disposable refreshDisposable = null;

	/**
	 * Holds the banner load subscription. stopRotation clears it, which also cancels a load still
	 * in progress.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Emits true while the rotation is paused
	 */
	private BehaviorSubject<Boolean> pausedSubject = BehaviorSubject.createDefault(false);

	/**
	 * View factory
	 */
	private ViewSwitcher.ViewFactory viewFactory;

	/**
	 * Whether the rotation is running
	 */
	private boolean visible = false;

	/**
	 * Image view animator
	 */
	protected final ImageSwitcher imageSwitcher;

	/**
	 * Context
	 */
	protected final Context context;

	/**
	 * The listener is held only weakly, so the caller must keep its own reference for height
	 * updates to arrive. Banners load asynchronously, so the list is empty until the query
	 * finishes.
	 */
	public AdController(String page, ImageSwitcher imageSwitcher_, ValueListener listener) {
		this.context = Controller.getAppContext();
		this.imageSwitcher = imageSwitcher_;

		this.listenerRef = new WeakReference<>(listener);

		ProductBase productBase = ProductBase.getInstance();
		AnalyticsComponent analyticsComponent = productBase.getModule(AnalyticsComponent.class);
		this.eventBus = analyticsComponent.getEventTrackUseCase();

		loadBanners(page);
		setupSlideOut();

	}

	/**
	 * Lower-cased value, else the lower-cased fallback, else an empty string
	 * 
	 * @param str
	 * @param fallback
	 * @return
	 */
	public static String firstNonEmpty(String str, String fallback) {

		// Examples: ("Home", "x") gives "home", (null, "Events") gives "events", and ("", null)
		// gives "".
		if (!TextUtils.isEmpty(str)) {
			return str.toLowerCase();
		}

		if (!TextUtils.isEmpty(fallback)) {
			return fallback.toLowerCase();
		}

		return "";
	}

	/**
	 * Notes one rotation tick and whether rotation was paused at that tick.
	 *
	 * @param tick
	 * @param paused
	 */
	static void applyToggle(Long tick, Boolean paused) {
		// Only writes a debug log line and changes no state.
		Logger.debug("AdController", "rotation tick " + tick + (Boolean.TRUE.equals(paused) ? " (paused)" : ""));
	}

	/**
	 * Lower-cased value or "empty"
	 * 
	 * @param str
	 * @return
	 */
	public static String orEmpty(String str) {
		// A null or empty value becomes "empty", which isValidPage rejects, so no banners are
		// loaded for it.
		return firstNonEmpty(str, "empty");
	}

	/**
	 * Load house banners
	 * 
	 * @return
	 */
	private ArrayList<Advertisement> loadHouseBanners() {

		// House banners are every banner-type row, whatever the page.
		Query.QueryBuilder builder = new Query.QueryBuilder();
		builder.table("advertising_banners");
		builder.where(
				"ad_type LIKE ?1",
				"banner");

		// The column is checked first so that the ORDER BY names only a column present in the
		// current schema; otherwise the rows are ordered by serial.
		if (AllowedCursorHelper.hasColumn(
				DatabaseManager.getDatabase(),
				"advertising_banners",
				"sort_order")) {
			builder.orderBy("sort_order");
		} else {
			builder.orderBy("serial");
		}

		final Query q = builder.build();

		return queryBannerIds(q.getSql(), q.getArgs());
	}

	/**
	 * Next banner in the loop
	 * 
	 * @return
	 */
	private Advertisement nextBanner() {

		// The index advances before it is read, so the banner at the start index is shown only
		// after a full cycle. With 3 banners and index 2, the next call wraps to index 0. The list
		// must not be empty, and the rotation filter guarantees that.
		currentIndex += 1;

		if (currentIndex >= banners.size()) {
			currentIndex = 0;
		}
		return banners.get(currentIndex);
	}

	private void setupSlideOut() {
		Animation slide = AnimationUtils.loadAnimation(
				Controller.getAppContext(),
				AnimRes.ad_slide_out_top);
		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imageSwitcher.setVisibility(View.INVISIBLE);
			}
		});

	}

	/**
	 * Setup view factory
	 */
	private void setupViewFactory() {
		// The factory and the layout listener are installed only once, so later loads reuse them.
		if (viewFactory == null) {
			viewFactory = new ViewSwitcher.ViewFactory() {

				// 100 dp converted to pixels for the current screen density.
				private int maxHeight = AppUtils.dipToPx(100);

				@Override
				public View makeView() {
					final ResizableImageView rv = new ResizableImageView(context, null);
					rv.setMaxHeight(maxHeight);

					FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					rv.setLayoutParams(viewParams);
					rv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The tag is set on each view just before it is shown, so a view with
							// no banner tag ignores clicks.
							Object tag = v.getTag();
							if (tag instanceof Advertisement) {
								Advertisement instance = (Advertisement) tag;
								onBannerClicked(instance);
							}
						}
					});
					return rv;

				}
			};

			imageSwitcher.setFactory(viewFactory);

			imageSwitcher.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Should we change anything
					if (bottom > 0) {
						// The listener is told only about real height changes of a laid-out view:
						// for example, old bounds 0..0 and new top 0, bottom 150 report 150.
						int oldHeight = (oldBottom - oldTop);
						int newHeight = (bottom - top);
						if (newHeight != oldHeight) {
							// The referent may already have been collected, in which case the
							// change is dropped.
							ValueListener l = listenerRef.get();
							if (l != null) {
								l.onValueChanged(newHeight);
							}

						}
					}
				}
			});

		}
	}

	/**
	 * Resume rotation if it is running
	 * 
	 */
	public void resumeIfVisible() {

		// Does nothing before resumeRotation has started the rotation, so it cannot unpause a
		// rotation that is stopped.
		if (visible) {
			pausedSubject.onNext(false);
		}

	}

	/**
	 * UI callback to resume rotation
	 */
	public void resumeRotation() {

		// The pause flag is cleared even when the rotation is already running; a repeat call then
		// returns without rescheduling the timer.
		pausedSubject.onNext(false);

		if (visible) {
			return;
		}
		// We are visible
		visible = true;

		TimeUnit sec = TimeUnit.SECONDS;

		long aniMS = sec.toMillis(AppConfig.getWhatsonBannerAnimationSec());

		// Start the rotation
		if (imageSwitcher != null) {
			// The first image appears without animating; only later swaps slide.
			imageSwitcher.setAnimateFirstView(false);
			imageSwitcher.setInAnimation(slideInAnimation(aniMS));
			imageSwitcher.setOutAnimation(slideOutAnimation(aniMS));
		}
		// Each period covers the slide plus the display interval: a 1 s animation with a 5 s
		// interval gives a tick every 6000 ms, so a slide finishes before the next tick.
		scheduleRotation(aniMS + sec.toMillis(BannerConfig.getRotationIntervalSec()));
	}

	/**
	 * Stop updates of the rotation if we are
	 * outside of UI
	 */
	public void stopRotation() {
		// The flag is set in every case, but the animations and the timer are torn down only while
		// the rotation is running.
		pausedSubject.onNext(true);
		if (this.visible) {
			// - no more visible processing
			this.visible = false;
			// - reset animation on the image switcher
			if (imageSwitcher != null) {
				imageSwitcher.setInAnimation(null);
				imageSwitcher.setOutAnimation(null);
			}
			// - dispose refresh disposable
			if (refreshDisposable != null) {
				refreshDisposable.dispose();
			}
			// - dispose other disposables to prevent leaks
			disposables.clear();
		}
	}

	/**
	 * Slide out animation
	 * 
	 * @param duration
	 */
	private Animation slideOutAnimation(long duration) {

		// Moves the outgoing view from its own position to one full parent width to the left.
		Animation out = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		out.setDuration(duration);
		out.setInterpolator(new AccelerateDecelerateInterpolator());
		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// After the swap, the view that just slid out becomes the switcher's next view, so
				// its drawable is released before that view is reused.
				View nextView = imageSwitcher.getNextView();
				if (nextView instanceof ImageView) {
					((ImageView) nextView).setImageDrawable(null);
				}
			}
		});
		return out;
	}

	/**
	 * Load banners and store in cache
	 * 
	 * @param page
	 */
	public void loadBanners(String page) {
		// For an invalid page the Maybe completes empty and the current list stays as it is. The
		// query runs on the io scheduler, and the list is replaced on the main thread. Errors are
		// only logged.
		disposables.add(
				Maybe.just(page)
						.filter(this::isValidPage)
						.map(this::queryBanners)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(banners -> {
							this.banners = banners;
							final int positions = this.banners.size();
							// nextInt returns a value from 0 to positions - 1, so the index is
							// always valid for the new list.
							if (positions > 0 && AppConfig.isRandomizeAdBannerStartingPosition()) {
								currentIndex = new Random().nextInt(positions);
							}
							setupViewFactory();
						}, error -> Logger.log("AdController", error.getMessage())));
	}

	/**
	 * Load the banner image
	 *
	 * @param banner
	 * @return
	 */
	private Observable<Pair<Advertisement, Bitmap>> loadBannerImage(final Advertisement banner) {
		// The screen orientation and the dual-pane flag are read when the stream is subscribed.
		// BannerImageCallback emits at most one pair and then completes.
		return Observable
				.create(
						(ObservableOnSubscribe<Pair<Advertisement, Bitmap>>) emitter -> {
							boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
							boolean isDualPane = context.getResources().getBoolean(BoolRes.is_dual);
							banner.loadImage(
									context,
									isLandscape,
									isDualPane,
									new BannerImageCallback(this, emitter, banner));
						});
	}

	/**
	 * Query banners
	 * 
	 * @param page
	 * @return
	 */
	private ArrayList<Advertisement> queryBanners(String page) {
		// For the events page, a links table that is missing or empty falls back to every house
		// banner. Any other case joins the links for the page, even if that gives no rows.
		if ("events".equalsIgnoreCase(page)
				&& (!AllowedCursorHelper.hasTable(DatabaseManager.getDatabase(), "advertising_links") || DataObject
						.isTableEmpty("advertising_links"))) {
			return loadHouseBanners();
		} else {
			String query;

			if (AllowedCursorHelper.hasColumn(
					DatabaseManager.getDatabase(),
					"advertising_links",
					"sort_order")) {
				query = "SELECT serial FROM advertising_banners  JOIN advertising_links ON serial = serial_ref AND page = ? WHERE ad_type LIKE ? ORDER BY advertising_links.sort_order";
			} else {
				query = "SELECT serial FROM advertising_banners  JOIN advertising_links ON serial = serial_ref AND page = ? WHERE ad_type LIKE ? ORDER BY serial";
			}

			// The arguments fill the placeholders in order: page first, then the ad type.
			return queryBannerIds(query, new String[] { page, "banner" });
		}
	}

	/**
	 * Check if the page is valid
	 * 
	 * @param page
	 * @return
	 */
	private boolean isValidPage(String page) {
		return AppUtils.hasText(page)
				&& !"empty".equalsIgnoreCase(page);
	}

	/**
	 * Record impression
	 * 
	 * @param currentBanner
	 */
	private void recordImpression(Advertisement currentBanner) {
		// Sent together with RecordIdentityFunction, which returns its argument unchanged.
		BannerImpressionEvent event = new BannerImpressionEvent(currentBanner);
		eventBus.track(
				event,
				RecordIdentityFunction.INSTANCE);
	}

	/**
	 * Schedule rotation with the rx
	 * 
	 * @param delay
	 */
	private void scheduleRotation(long delay) {
		// Safe unsubscribe
		if (refreshDisposable != null) {
			// A previous timer is disposed first, so only one rotation timer is ever live for this
			// controller.
			refreshDisposable.dispose();
		}

		// The interval fires at once and then every delay milliseconds. Each tick is combined with
		// the latest pause value, which the next filter reads. Paused ticks and ticks with no
		// banners are dropped, so pausing keeps the timer running but stops any swaps. Image
		// loading moves to the io scheduler, and the result is handled on the main thread.
		refreshDisposable = Observable.interval(
				0L,
				delay,
				TimeUnit.MILLISECONDS)
				.withLatestFrom(
						pausedSubject,
						ToggleFunction.INSTANCE)
				.filter((Predicate<Boolean>) (paused) -> !paused)
				.filter((Predicate<Boolean>) (paused) -> banners.size() > 0)
				.map((pos) -> nextBanner())
				.observeOn(Schedulers.io())
				.flatMap((Function) ((Function<Advertisement, Observable>) this::loadBannerImage))
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						(Consumer<Pair>) (pair) -> {
							// A single banner does not rotate
							if (banners.size() < 2) {
								// With fewer than two banners the timer is stopped on the first
								// result, but that result is still shown below, so a single banner
								// appears once and then stays.
								stopRotation();
							}
							// Set data
							imageSwitcher.getNextView().setTag(pair.first);
							Bitmap bitmap = (Bitmap) pair.second;
							BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
							imageSwitcher.setImageDrawable(drawable);
							recordImpression((Advertisement) pair.first);
						},
						(Consumer<Throwable>) (th)->{
							Logger.log("AdController", th.getMessage());
						});
	}

	/**
	 * Pause rotation if it is running
	 * 
	 */
	public void pauseRotation() {
		// Only a running rotation can be paused; before resumeRotation this does nothing.
		if (visible) {
			pausedSubject.onNext(true);
		}
	}

	/**
	 * Record click
	 * 
	 * @param instance
	 */
	private void recordClick(Advertisement instance) {

		BannerClickEvent event = new BannerClickEvent(instance);
		// Clicks pair with RecordPassThroughFunction, just as impressions pair with
		// RecordIdentityFunction.
		eventBus.track(event, RecordPassThroughFunction.INSTANCE);
	}

	/**
	 * Animation slide in
	 * 
	 * @param duration
	 */
	private Animation slideInAnimation(long duration) {
		// Moves the incoming view from one full parent width to the right into its own position.
		Animation in = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		in.setDuration(duration);
		in.setInterpolator(new AccelerateDecelerateInterpolator());
		return in;
	}

	/**
	 * Opens the banner link and records the click
	 * 
	 * @param instance
	 */
	protected final void onBannerClicked(Advertisement instance) {

		// Go to URL if needed
		String url = instance.getUrl();
		// The URL is opened, and the separate analytics event is tracked, only when the URL has
		// text. The click is recorded in either case.
		if (AppUtils.hasText(url)) {
			AppUtils.openUrl(context, url);
			Analytics.getInstance().track(AnalyticsEvent.BANNER_CLICK);
		}
		// Record click
		recordClick(instance);
	}

	/**
	 * Load banners by serial
	 * 
	 * @param query
	 * @param args
	 * @return
	 */
	private ArrayList<Advertisement> queryBannerIds(String query, String[] args) {

		// Column 0 of each row is read as the banner serial. When no database is available the
		// list is empty. On an SQLException the rows read so far are returned, and the cursor is
		// closed in every case.
		AdvertisingBanner instance;
		Cursor banners = null;

		ArrayList<Advertisement> all = new ArrayList<Advertisement>();

		try {

			AllowedCursorHelper db = DatabaseManager.getDatabase();

			if (db != null) {

				banners = db.rawQuery(
						query,
						args);
			}

			if (banners != null) {

				while (banners.moveToNext()) {
					instance = new AdvertisingBanner(banners.getInt(0));
					all.add(instance);
				}
			}

		} catch(SQLException se) {
			Logger.e("AdController", se.toString());
		} finally {
			CursorUtils.closeQuietly(banners);
		}

		return all;
	}
}
