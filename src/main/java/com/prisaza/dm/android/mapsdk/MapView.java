/*
 * Hosts an indoor map inside a RelativeLayout and passes most map, feature, camera and style calls
 * through to the shared native API. Loading runs through the loadAsync methods, which either start
 * an init task or call setData. setData stores the data descriptor in GLThread.telroLin and raises
 * two "native data pending" flags. The Renderer's onDrawFrame then hands the data files to native
 * code on the GL thread and clears those flags. Native callbacks for load progress, taps and
 * camera changes are posted to the main looper before they touch views or delegates. While a
 * tracking mode other than None is set, the user location steers the camera once per frame, and
 * camera moves by feature, position, direction or zoom-in reset that mode to None.
 */
package com.prisaza.dm.android.mapsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaza.dm.android.annotation.UserLocationAnnotation;
import com.prisaza.dm.android.compass.CompassManager;
import com.prisaza.dm.android.compass.CompassView;
import com.prisaza.dm.android.mapsdk.jni.NativeAPI;
import com.prisaza.dm.android.mapsdk.jni.NativeAPICallback;
import com.prisaza.dm.android.mapsdk.jni.NativeAPIProvider;
import com.prisaza.dm.android.mapsdk.tasks.DataInitTask;
import com.prisaza.dm.android.mapsdk.tasks.InitAssetsTask;
import com.prisaza.dm.android.mapsdk.tasks.InitDataPackageTask;
import com.prisaza.dm.android.mapsdk.tasks.InitDataPathTask;
import com.prisaza.dm.android.mapsdk.tasks.RouteInitTask;
import com.prisaza.dm.android.mapsdk.utils.CameraUtil;
import com.prisaza.dm.android.routing.MapRouteInfo;
import com.prisaza.dm.android.routing.Route;
import com.prisaza.dm.android.routing.Router;
import com.prisaza.dm.android.utils.AndroidUtils;
import com.prisaza.dm.android.utils.TelroLin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view stacks its children in this order: the GL texture view at index 0, then a progress bar,
 * a logo, a legal notice and a compass, and last the annotation overlay. It receives compass
 * azimuth updates, which become the user location's bearing. It also acts as the native callback
 * sink, but only between onResume and onPause.
 */
public class MapView extends RelativeLayout implements CompassManager.CompassListener, NativeAPICallback {

    public static final String TAG = "sdk::MapView";
    public static final int DEFAULT_MAP_BACKGROUND_COLOR = 0xF4F3F0;
    /**
     * Shared by every MapView because it is static. setDeepData assigns it before raising the
     * pending flags, and the Renderer reads its file paths during native init. getStyle and
     * getDataPath also read it, and it is null until data has been set.
     */
    public static TelroLinInfo telroLinInfo;
    public ImageView mTelroLinLogo;
    public TextView mOSMLegalInfo;
    public ProgressBar mProgress;
    public CompassView mCompassView;
    public CompassManager mCompassManager;
    /**
     * Replaced in init by an internal instance that shows or hides the progress bar, starts
     * routing init and fires _readyDelegate once loading has finished.
     */
    public Delegates.LoadDelegate _loadDelegate;
    public Delegates.TapDelegate _tapDelegate;
    /**
     * Each loadAsync variant and setReadyDelegate overwrites this, so only the most recent ready
     * delegate receives onReady.
     */
    public ReadyDelegate _readyDelegate = null;
    /**
     * The caller's camera delegate, set through setCameraDelegate. mCameraDelegate calls it last,
     * after it has repositioned the annotations and the compass.
     */
    public CameraDelegate _deepCameraDelegate = null;
    public CameraDelegate mCameraDelegate = null;
    public AnnotationHolderLayout mAnnotationHolderLayout = null;
    /**
     * Native init on the GL thread happens only while both this flag and
     * mGLThread.needSetNativeData are true. setDeepData raises both, and onDrawFrame clears both.
     */
    public static volatile boolean _isNeedNativeInitData;

    @SuppressWarnings("FieldCanBeLocal")
    public TelroLinCallback mTelroLinCallback = new TelroLinCallback() {
        @Override
        public void onTelroLin(final TelroLin telroLin) {
            GLThread.telroLin = telroLin;
            setDeepData(GLThread.telroLin, MapView.this.getContext());
        }

        @Override
        public void onRouterInit() {
            isRoutingReady = true;
        }

        @Override
        public boolean isNativeInitialized() {
            return MapView.this.isNativeInitialized();
        }
    };
    public GestureDetectorManager detectorManager;
    public DataInitTask dataInitTask;
    public RouteInitTask routeInitTask;
    public HDMRoutingPathFeature _routingPath = null;
    public FeatureUtil featureUtil = new FeatureUtil();
    public ProjectDisplayUtil projectDisplayUtil = new ProjectDisplayUtil();
    public CameraUtil cameraUtil = new CameraUtil();

    public boolean _showsCompass = false;

    public boolean _showsUserLocation = true;

    public HDMUserTrackingMode _userTrackingMode = HDMUserTrackingMode.HDMUserTrackingModeNone;

    public int _glVersion = 2;
    /**
     * Starts out true and is recomputed in initMap from the pending-data flag. onStartLoad and
     * onFailLoad set it to true and onFinishLoad sets it to false. While it is true, onTouchEvent
     * skips gesture handling.
     */
    public boolean _touchesDisabled = true;
    public GLTextureView mGLTextureView = null;
    public GLThread mGLThread = null;
    public Renderer mRenderer = null;
    /**
     * When true, onFinishLoad reapplies _mapCamera, the camera that onSurfaceDestroyed captured.
     */
    public boolean _restoreState = false;
    public HDMMapCamera _mapCamera = null;
    public UserTrackingModeChangedDelegate _userTrackingModeChangedDelegate = null;
    /**
     * Makes the next handleUserTracking pass move the camera even when position and bearing have
     * not changed enough. setUserTrackingMode sets it, and handleUserTracking clears it.
     */
    public boolean _forceUserTrackingUpdate = false;
    /**
     * Static, so once any MapView's router init finishes, every instance skips starting another
     * RouteInitTask.
     */
    public static volatile boolean isRoutingReady = false;
    /**
     * Native callbacks may arrive on other threads, so they post through this main-looper handler
     * before touching views or delegates.
     */
    public final Handler _handlerUi = new Handler(Looper.getMainLooper());
    public final NativeAPI api = NativeAPIProvider.getInstance();
    public Location _userLocation = null;
    /**
     * Copy of the last location that actually moved the camera. handleUserTracking compares new
     * locations against it.
     */
    public Location _previousLocation = null;
    public UserLocationAnnotation _userLocationPin = null;
    public LocationUpdateDelegate locationUpdateDelegate = null;
    /**
     * Receives one message per native camera change and runs mCameraDelegate on the main thread.
     */
    public final CameraHandler _handlerCamera = new CameraHandler();

    /**
     * Every constructor ends in init, so the child views and delegates exist however the view is
     * inflated.
     */
    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @SuppressWarnings("unused")
    public static boolean isUseMultiInstance() {
        return true;
    }

    public static void setUseMultiInstance(@SuppressWarnings("unused") boolean useMultiInstance) {
    }

    /**
     * Falls back to an empty string when external storage is unavailable and getExternalFilesDir
     * returns null.
     */
    public static String getMapsPath(Context context) {
        File extFile = context.getExternalFilesDir(null);
        return extFile != null ? extFile.getAbsolutePath() : "";
    }

    /**
     * Uses the external cache directory when there is one, and otherwise the internal cache
     * directory, so the result is never built from null.
     */
    public static String getCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        return (cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath();
    }

    @SuppressWarnings("WeakerAccess")
    public static void setDeepData(TelroLin telroLin, Context context) {
        ld("setData TelroLin: " + telroLin);

        if (!HDMVersion.isSDKCompatible(telroLin)) {
            le("Map data required SDK version " + telroLin.targetSDKVersion + ", but current is " + "2.3.6");
        }

        if (context != null) {
            TelroLin.setLatestTelroLin(context, telroLin);

            telroLinInfo = TelroLinInfo.initialize(telroLin, context);
            // telroLinInfo is assigned before these flags are raised, because the Renderer reads
            // its paths as soon as it sees both flags.
            _isNeedNativeInitData = true;
            int glVersion = AndroidUtils.isSupportGLES30(context) ? 3 : 2;
            GLThread glThread = GLThread.getInstance(glVersion);
            glThread.needSetNativeData = true;

            telroLinInfo.logData();
        }
    }

    public static void ld(String msg) {
        Log.d(TAG, msg);
    }

    public static void li(String msg) {
        Log.i(TAG, msg);
    }

    public static void lw(String msg) {
        Log.w(TAG, msg);
    }

    public static void le(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Does nothing while a texture view exists. Index 0 places it behind the overlay children
     * added later. onWindowFocusChanged calls it again after removeGLTextureView has cleared the
     * field.
     */
    private void addGLTextureView() {
        if (mGLTextureView != null) {
            return;
        }

        this.mGLTextureView = new GLTextureView(getContext());
        this.mGLTextureView.setGlThread(this.mGLThread);

        ld("add GL texture view: " + this.mGLTextureView.hashCode());

        addView(mGLTextureView, 0);
    }

    /**
     * checkIfRoutingReady only starts router init and does not wait for it, so this call goes
     * ahead even while the router is still loading.
     */
    public HDMRoutingPathFeature CalculateRouteBetweenPoints(HDMVec3 start, HDMVec3 dest) {
        checkIfRoutingReady();
        return featureUtil.calculateRouteBetweenPoints(start, dest);
    }

    public void addAnnotation(Annotation annotation) {
        // forceCameraChanged runs the camera delegate chain at once, so the new annotation is
        // positioned before any real camera change arrives.
        mAnnotationHolderLayout.addAnnotation(annotation, this);
        forceCameraChanged();
    }

    public void addAnnotation(Annotation annotation, HDMFeature feature) {
        // The annotation takes the feature's centre as its x, y and z position.
        annotation.x = feature._center.getX();
        annotation.y = feature._center.getY();
        annotation.z = feature._center.getZ();

        li("addAnnotation: position = " + annotation.x + "," + annotation.y + "," + annotation.z);

        mAnnotationHolderLayout.addAnnotation(annotation, this);
        forceCameraChanged();
    }

    public void addAnnotations(Collection<Annotation> annotations) {
        mAnnotationHolderLayout.addAnnotations(annotations, this);
        forceCameraChanged();
    }

    /**
     * add spotlight
     */
    public void addSpotlight(Spotlight spotlight) {
        // A null spotlight is ignored.
        if (spotlight == null) {
            return;
        }
        // Native code needs display coordinates, so the API coordinate is projected first. The
        // returned engine id and the api are stored on the spotlight so that later updates and
        // removal can find it.
        HDMVec3 displayPoint = projectDisplayUtil.projectApiToDisplayCoordinate(spotlight.coordinate);
        spotlight.engineSpotlightID = api.addSpotlight(displayPoint._x, displayPoint._y, displayPoint._z);
        spotlight.api = api;
    }

    /**
     * returns the current location of the map center
     * @return map center HDMVec2
     */
    public HDMVec2 getMapCenter() {
        // Index 0 becomes x and index 1 becomes y. getCenterCoordinate and moveToCenter read x as
        // longitude and y as latitude.
        double[] mapCenter = api.getMapCenter();
        return new HDMVec2(mapCenter[0], mapCenter[1]);
    }

    public float getMapLevelHeight() {
        return api.mapFloorHeight();
    }

    public int getMaximumLevel() {
        return api.getMaximumLevel();
    }

    public int getMinimumLevel() {
        return api.getMinimumLevel();
    }

    /**
     * Returns an empty string until data has been set.
     */
    public String getStyle() {
        TelroLinInfo info = MapView.telroLinInfo;
        if (info != null) {
            return info.styleFile;
        }
        return "";
    }

    /**
     * remove all annotations
     */
    public void removeAllAnnotations() {
        mAnnotationHolderLayout.removeAllAnnotations();
        forceCameraChanged();
    }

    /**
     * remove one annotation
     */
    public void removeAnnotation(Annotation annotation) {
        mAnnotationHolderLayout.removeAnnotation(annotation);
        forceCameraChanged();
    }

    /**
     * Runs the delegate chain synchronously on the calling thread, whereas onCameraChanged goes
     * through the main-looper handler. Before init creates mCameraDelegate, this does nothing.
     */
    public void forceCameraChanged() {
        if (mCameraDelegate != null)
            mCameraDelegate.onCameraChanged();
    }

    /**
     * remove Collection
     */
    public void removeAnnotations(Collection<Annotation> annotations) {
        mAnnotationHolderLayout.removeAnnotations(annotations);
        forceCameraChanged();
    }

    /**
     * remove spotlight
     */
    public void removeSpotlight(Spotlight spotlight) {
        if (spotlight == null) {
            return;
        }
        api.removeSpotlight(spotlight.engineSpotlightID);
    }

    /**
     * Returns a copy, so callers cannot change the overlay's own list.
     */
    public List<Annotation> getAnnotations() {
        return new ArrayList<>(mAnnotationHolderLayout.annotations);
    }

    /**
     * Return an HDMLocator for this map.
     *
     * @return {@link HDMLocator}
     */
    public HDMLocator getLocator() {
        // Builds a new locator on every call, and getFeature relies on this.
        return new HDMLocator();
    }

    /**
     * Checks if the native map is initialized.
     *
     * @return true if MapView is ready to work, otherwise false
     */
    public boolean isNativeInitialized() {
        // Both conditions are needed: isInited is set only when native setData ran, and
        // needSetNativeData stays true until the Renderer has processed pending data.
        return mGLThread.isInited && !mGLThread.needSetNativeData;
    }

    /**
     * Checks if the router is initialized.
     *
     * @return              true if initialized, otherwise false
     */
    @SuppressWarnings("unused")
    public boolean isRouterInitialized() {
        return MapView.isRoutingReady;
    }

    @SuppressWarnings("unused")
    public void checkIfRoutingReady() {
        // Starts at most one RouteInitTask per view, because routeInitTask stays non-null after
        // the first launch. The task reports back through mTelroLinCallback.onRouterInit.
        if (!MapView.isRoutingReady && routeInitTask == null) {
            this.routeInitTask = new RouteInitTask(mTelroLinCallback, getContext(), telroLinInfo);
            this.routeInitTask.execute();
        }
    }

    @SuppressWarnings("unused")
    public boolean isShowsCompass() {
        return _showsCompass;
    }

    /**
     * Sets the delegate that receives camera-related updates.
     *
     * @param delegate      {@link CameraDelegate} protocol implementation
     */
    @SuppressWarnings("unused")
    public void setCameraDelegate(CameraDelegate delegate) {
        // The delegate is stored separately so that the internal mCameraDelegate, which drives
        // annotations and the compass, is never replaced.
        _deepCameraDelegate = delegate;
    }

    /**
     * Return current level
     *
     * @return int current level
     */
    public int getLevel() {
        return api.getLevel();
    }

    /**
     * Return current distance.
     *
     * @return double
     */
    public double getDistance() {
        return api.getDistance();
    }

    public HDMBounds getMapBounds() {
        // Treats the array as a centre (indices 0 and 1) followed by half-extents (indices 2 and
        // 3) in display units. For example, centre (100, 200) with half-extents (10, 20) gives
        // corners (90, 180) and (110, 220). Both corners are projected to API coordinates. The
        // result is their midpoint together with the absolute width and height.
        double[] bounds = api.getMapBoundsUTM();

        ProjectDisplayUtil pUtil = new ProjectDisplayUtil();

        HDMVec3 p1 = new HDMVec3(bounds[0] - bounds[2], bounds[1] - bounds[3], 0);
        HDMVec3 p2 = new HDMVec3(bounds[0] + bounds[2], bounds[1] + bounds[3], 0);

        p1 = pUtil.projectDisplayToApiCoordinate(p1);
        p2 = pUtil.projectDisplayToApiCoordinate(p2);

        HDMVec2 center = new HDMVec2(0.5 * (p2.getX() + p1.getX()), 0.5 * (p2.getY() + p1.getY()));
        HDMVec2 size = new HDMVec2(Math.abs(p2.getX() - p1.getX()), Math.abs(Math.abs(p2.getY() - p1.getY())));

        return new HDMBounds(center, size);
    }

    /**
     * Runs on the GL thread from onDrawFrame. The camera is updated only when the user has moved
     * at least 1 unit of Location.distanceTo (metres), when the bearing has changed by at least
     * 10, or when an update is forced. Bearings are compared without wrap-around, so 350 then 5
     * differ by 345 and trigger a move.
     */
    private void handleUserTracking() {
        if (_userLocation != null) {
            if (_previousLocation == null || _previousLocation.distanceTo(_userLocation) >= 1.0 ||
                    Math.abs(_previousLocation.getBearing() - _userLocation.getBearing()) >= 10 || _forceUserTrackingUpdate) {
                // Stores a copy, because onAzimuthChanged changes _userLocation's bearing in place
                // and would otherwise change the saved comparison value as well.
                _previousLocation = new Location(_userLocation);
                _forceUserTrackingUpdate = false;

                // None does nothing here, and FollowWithCourse only logs a warning.
                switch (_userTrackingMode) {
                    case HDMUserTrackingModeNone:
                        break;
                    case HDMUserTrackingModeFollowWithCourse:
                        Log.w(TAG, "HDMUserTrackingModeFollowWithCourse not implemented yet!");
                        break;

                    case HDMUserTrackingModeFollowWithHeading:
                        if (_userLocation != null) {
                            // Running camera animations are stopped before the heading-following
                            // move is issued.
                            stopAllCameraAnimations();
                            li("handleUserTracking: bearing:" + _userLocation.getBearing());
                            double cameraRadius = 0;

                            // The longitude is passed first and the latitude second, with a radius
                            // of 0. moveToCenterCoordinate(Location, boolean) passes the latitude
                            // first instead.
                            api.moveToPositionWithBearing(_userLocation.getLongitude(), _userLocation.getLatitude(), cameraRadius, _userLocation.getBearing(), false);
                        }
                        break;

                    case HDMUserTrackingModeFollow:
                        // This passes latitude, then longitude, into the overload whose parameters
                        // are named latitude, longitude. The Location overload supplies them in
                        // that order.
                        moveToCenterCoordinate(_userLocation, false);
                }

            }
        } else {
            li(" No position set for user tracking (yet)!");
        }
    }

    /**
     * The order matters. initMap adds the GL view first, at index 0. initUI adds the overlay
     * controls next, and the annotation layer is added last so it sits on top. mCameraDelegate is
     * created last, so forceCameraChanged does nothing until init finishes.
     */
    private void init(Context context) {
        _loadDelegate = new LoadDelegate() {
            @Override
            public void onStartLoad() {
                if(MapView.this.mProgress != null) MapView.this.mProgress.setVisibility(VISIBLE);
            }

            @Override
            public void onFinishLoad() {
                // Routing init is started only after a successful load, when telroLinInfo is in
                // place.
                checkIfRoutingReady();
                if(MapView.this.mProgress != null) MapView.this.mProgress.setVisibility(GONE);
                // notify the ready delegate once loading has finished
                if (MapView.this._readyDelegate != null)
                    MapView.this._readyDelegate.onReady(MapView.this);
            }

            @Override
            public void onFailLoad(int i) {
                if(MapView.this.mProgress != null) MapView.this.mProgress.setVisibility(GONE);
                le("Can't load/init data of map, error: " + i);
            }
        };

        initMap();

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);

        mCompassManager = new CompassManager(context);
        mCompassManager.setCompassListener(this, 16);

        initUI(context);

        mAnnotationHolderLayout = new AnnotationHolderLayout(context);
        addView(mAnnotationHolderLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCameraDelegate = new CameraDelegate() {
            @Override
            public void onCameraChanged() {
                mAnnotationHolderLayout.onCameraChanged(MapView.this);
                if (_showsCompass) {
                    updateCompass();
                }

                if (_deepCameraDelegate != null)
                    _deepCameraDelegate.onCameraChanged();
            }
        };
    }

    /**
     * Uses GLES 3 when the device supports it and GLES 2 otherwise. Touches stay disabled while
     * native data is still pending on the GL thread.
     */
    private void initMap() {
        boolean isSupport30 = AndroidUtils.isSupportGLES30(getContext());
        _glVersion = isSupport30 ? 3 : 2;
        mGLThread = GLThread.getInstance(_glVersion);
        setBackgroundColor(DEFAULT_MAP_BACKGROUND_COLOR);

        initMapTextureView();

        detectorManager = new GestureDetectorManager(MapView.this);

        if(mGLThread != null) {
            _touchesDisabled = mGLThread.needSetNativeData;
        }
    }

    private void initMapTextureView() {
        long timeStart = System.currentTimeMillis();
        mRenderer = new Renderer();
        // The renderer is attached before the texture view is created and given the thread, so the
        // thread already has a renderer when the surface appears.
        mGLThread.setRenderer(mRenderer);

        addGLTextureView();
        Log.v(TAG, "initTextureView: "
                + (System.currentTimeMillis() - timeStart)
                + "ms tread"
                + Thread.currentThread()
        );
    }

    private void initUI(final Context context) {
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(GONE);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mProgress, progressParams);

        // All margins use 8 dp, converted to pixels for this display.
        final int paddings = AndroidUtils.dpi2px(context, 8);

        this.mTelroLinLogo = new ImageView(context);
        this.mTelroLinLogo.setImageResource(R.drawable.hdm_telrolin_tm);
        // The logo is 66 by 16 dp, anchored bottom-left. The legal notice is anchored
        // bottom-right, and the compass top-right.
        LayoutParams logoParams = new LayoutParams(AndroidUtils.dpi2px(getContext(), 66), AndroidUtils.dpi2px(getContext(), 16));
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        logoParams.addRule(ALIGN_PARENT_LEFT);
        logoParams.setMargins(paddings, paddings, paddings, paddings);

        addView(mTelroLinLogo, logoParams);
        mTelroLinLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.tryOpenTelroLinTM(context);
            }
        });

        //OpenStreetMap Legal Info
        this.mOSMLegalInfo = new TextView(context, null, R.style.hdm_OsmLegalInfo);
        // On API 23 and later the context-free setTextAppearance is used, and older releases use
        // the deprecated overload that takes a context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mOSMLegalInfo.setTextAppearance(R.style.hdm_OsmLegalInfo);
        } else {
            //noinspection deprecation
            mOSMLegalInfo.setTextAppearance(context, R.style.hdm_OsmLegalInfo);
        }

        mOSMLegalInfo.setText(R.string.hdm_osm_legal_info);
        LayoutParams infoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoParams.addRule(ALIGN_PARENT_BOTTOM);
        infoParams.addRule(ALIGN_PARENT_RIGHT);
        infoParams.setMargins(paddings, paddings, paddings, paddings);

        addView(mOSMLegalInfo, infoParams);
        mOSMLegalInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.tryOpenUrl(context, "https://www.openstreetmap.org/copyright");
            }
        });

        //Compass
        mCompassView = new CompassView(context);
        // The compass stays hidden until showCompass(true).
        mCompassView.setVisibility(GONE);

        RelativeLayout.LayoutParams compassParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        compassParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(mCompassView, compassParams);

        mCompassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap briefly fades the compass and then rotates the map to north with
                // animation. Because this goes through setDirection, it also turns off user
                // tracking.
                view.startAnimation(new AlphaAnimation(1F, 0.8F));
                setDirection(0.0, true);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            ld("addGLTextureView");
            addGLTextureView();
        } else {
            ld("removeGLTextureView");
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * removeFeature accepts a null path. The tracking mode is reset to None, which calls the
     * mode-change delegate if the mode was different.
     */
    public void cancelNavigation() {
        removeFeature(this._routingPath);
        _routingPath = null;
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
    }

    public long createLine(HDMVec3[] points, String lineId) {
        return featureUtil.createLine(points, lineId);
    }

    public long createLocationPoint(HDMVec3 point, String locationPointId) {
        return featureUtil.createLocationPoint(point, locationPointId);
    }

    @Deprecated
    public long createRoutingLineFeature(HDMVec3 start, HDMVec3 dest, String routingLineId) {
        checkIfRoutingReady();
        return featureUtil.createRoutingLineFeature(start,dest,routingLineId);
    }

    public long createRoutingLineFeature(MapRouteInfo mapRouteInfo, String routingLineId) {
        checkIfRoutingReady();
        return featureUtil.createRoutingLineFeature(mapRouteInfo, routingLineId);
    }

    public void deselectFeatureWithId(long entityId) {
        api.deselectFeature(entityId);
    }

    /**
     * The serial is first resolved to an engine id, and then that id is deselected.
     */
    public void deselectFeatureWithOriginalSerial(String originalSerial) {
        long entityId = api.getFeatureIdFromOriginalSerial(originalSerial);
        deselectFeatureWithId(entityId);
    }

    @SuppressWarnings("unused")
    public List<Long> drawRoute(MapRouteInfo routeInfo) {
        // Uses the fixed line name "routing.line".
        return featureUtil.drawRoute(routeInfo, "routing.line");
    }

    public List<Long> drawRoute(MapRouteInfo route, String name) {
        return featureUtil.drawRoute(route, name);
    }

    public void drawRoute(HDMRoutingPathFeature routeToDraw) {
        // navigateWithPath cancels the current path again and sets Follow tracking, but the
        // following moveToFeature sets tracking back to None. If the path was already on the map,
        // it is removed and added again.
        this.cancelNavigation();
        this._routingPath = routeToDraw;
        this.navigateWithPath(this._routingPath, HDMUserTrackingMode.HDMUserTrackingModeFollow);
        this.moveToFeature(this._routingPath, true);
    }

    @SuppressWarnings("unused")
    public void drawWholeGraph() {
        checkIfRoutingReady();
        this.featureUtil.drawWholeGraph();
    }

    public void hideFeature(String featureId) {
        api.hideFeature(featureId, true);
    }

    public void eraseMapState(long mapStateId) {
        api.eraseMapState(mapStateId);
    }

    @SuppressWarnings("unused")
    public List<Integer> CalculateTourBetweenPoints(List<HDMVec3> orderedPoints) {
        checkIfRoutingReady();
        return featureUtil.calculateTourBetweenPoints(orderedPoints);
    }


    /**
     * Returns null while native data is pending, and updateCompass and onSurfaceDestroyed handle
     * that null.
     */
    public HDMMapCamera getCamera() {
        return mGLThread.needSetNativeData ? null : cameraUtil.getCamera(this);
    }

    public Location getCenterCoordinate() {
        Location loc = new Location("");
        // The map centre's x is used as longitude and its y as latitude.
        HDMVec2 mapCenter = getMapCenter();
        loc.setLongitude(mapCenter.getX());
        loc.setLatitude(mapCenter.getY());
        return loc;
    }

    public HDMMapCamera getClonedCamera() {
        return mGLThread.needSetNativeData ? null : cameraUtil.getClonedCamera();
    }

    /**
     * Expects the native call to return at least three values: x, y, z.
     */
    public HDMVec3 getCoordinateFromFeature(long entityId) {
        double[] res;
        res = api.getFeatureCoordinateById(entityId);
        return new HDMVec3(res[0],res[1],res[2]);
    }

    public String getDataPath(Context context) {
        // The context argument is not read. If no data has been set, telroLinInfo is null and this
        // throws a NullPointerException.
        return telroLinInfo.databasePath;
    }

    public HDMFeature getFeature(long id) {
        return getLocator().getFeatureById(id);
    }

    /**
     * public Location getUserLocation()
     * If the user's location has been set, this will return the location.
     *
     * @return Location
     */
    @SuppressWarnings("WeakerAccess")
    public Location getUserLocation() {
        return this._userLocation;
    }

    /**
     * Returns the whole routing graph.
     *
     * @return Route
     */
    @SuppressWarnings("unused")
    public Route getWholeGraph() {
        checkIfRoutingReady();
        return this.featureUtil.getWholeGraph();
    }

    /**
     * Highlights the feature with the given id.
     *
     * @param entityId long entityId
     */
    public void highlightFeatureWithId(long entityId) {
        api.highlightFeature(entityId);
    }

    public void highlightFeatureWithOriginalSerial(String originalSerial) {
        long entityId = api.getFeatureIdFromOriginalSerial(originalSerial);
        this.highlightFeatureWithId(entityId);
    }

    public boolean isGLAlive() {
        // isCreated is set only when the Renderer runs native setData.
        return mGLThread.isCreated;
    }

    @SuppressWarnings("unused")
    public boolean isInsideMap(HDMVec3 p) {
        // Only x and y are tested against the current visible bounds, so z is ignored.
        return getMapBounds().isInside(new HDMVec2(p.getX(), p.getY()));
    }

    /**
     * loadAsyncDataPath
     * Loads the map data from the given path asynchronously and calls back through the delegates
     *
     * @param dataPath String
     */
    public void loadAsyncDataPath(String dataPath, ReadyDelegate readyDelegate) {
        // A new task replaces the stored reference without cancelling any earlier one, so
        // onDestroy cancels only the most recent task.
        _readyDelegate = readyDelegate;
        dataInitTask = new InitDataPathTask(mTelroLinCallback, MapView.this, dataPath);
        dataInitTask.execute();
    }

    public void loadAsync(ReadyDelegate readyDelegate) {
        _readyDelegate = readyDelegate;
        Context context = getContext();

        // If a previously stored descriptor exists and its files are present, that data is reused.
        // Otherwise the map is installed from the bundled assets through InitAssetsTask.
        TelroLin latestTelroLin = TelroLin.getLatestTelroLin(context);
        if (latestTelroLin != null && latestTelroLin.isExist(context)) {
            // When the GL thread is initialised with the same data, no reload happens.
            // onFinishLoad is called directly, which enables touches and fires the ready delegate
            // on the main thread.
            if (mGLThread.isInited && GLThread.telroLin != null && latestTelroLin.compareSame(GLThread.telroLin)) {
                //map is already loaded
                ld("map is loaded and up to date, no further action needed");
                this.onFinishLoad();
                return;
            } else if (GLThread.telroLin == null || !latestTelroLin.compareSame(GLThread.telroLin)  || !mGLThread.isInited){
                // This branch covers every case the first branch rejects: different data, no data
                // loaded yet, or an uninitialised GL thread.
                TelroLin assetTelroLin = TelroLin.getAssetsTelroLin(context);

                //if the assets map matches and is newer, install it and use it
                if (assetTelroLin != null && latestTelroLin.compareSame(assetTelroLin) && assetTelroLin.creationDate > latestTelroLin.creationDate) {
                    // The bundled asset is used when it matches the stored data and has a later
                    // creationDate, for example asset 200 against stored 100. Otherwise the stored
                    // descriptor is applied unchanged.
                    assetTelroLin.installMap(context);
                    latestTelroLin = assetTelroLin;
                }
                setData(latestTelroLin);
            }
        } else {
            dataInitTask = new InitAssetsTask(mTelroLinCallback, this);
            dataInitTask.execute();
        }
    }

    //This can used only from mainThread
    public void loadAsyncAssets(ReadyDelegate readyDelegate) {
        _readyDelegate = readyDelegate;
        // Always reinstalls from the bundled assets, whatever data is currently stored.
        dataInitTask = new InitAssetsTask(mTelroLinCallback, this);
        dataInitTask.execute();
    }

    /**
     * loadAsyncDataPackage
     * Loads the map data from the given data package asynchronously and calls back through the delegates
     *
     * @param dataPackage String
     */
    public void loadAsyncDataPackage(String dataPackage, ReadyDelegate readyDelegate) {
        _readyDelegate = readyDelegate;
        dataInitTask = new InitDataPackageTask(mTelroLinCallback, MapView.this, dataPackage);
        dataInitTask.execute();
    }

    public void loadMapState(long mapStateId) {
        api.loadMapState(mapStateId);
    }

    public void moveToCenter(boolean animated) {
        // Re-centres on the current map centre, passing x as longitude and y as latitude through
        // the Location overload.
        Location loc = new Location("");
        HDMVec2 mapCenter = getMapCenter();
        loc.setLongitude(mapCenter.getX());
        loc.setLatitude(mapCenter.getY());
        this.moveToCenterCoordinate(loc, animated);
    }

    /**
     * moveToCenterCoordinate withRadius
     *
     * @param latitude  double
     * @param longitude double
     * @param radius    double
     * @param animated  boolean
     */
    public void moveToCenterCoordinate(double latitude, double longitude, double radius, boolean animated) {
        // Calls without a radius pass 0 here.
        api.moveToCoordinateWithRadius(latitude, longitude, radius, animated);
    }

    public void moveToCenterCoordinate(Location coordinate, boolean animated) {
        // A null location is ignored.
        if (coordinate != null) {
            moveToCenterCoordinate(coordinate.getLatitude(), coordinate.getLongitude(), animated);
        }
    }

    /**
     * moveToCenterCoordinate withRadius
     *
     * @param latitude  double
     * @param longitude double
     * @param animated  boolean
     */
    public void moveToCenterCoordinate(double latitude, double longitude, boolean animated) {
        moveToCenterCoordinate(latitude, longitude, 0, animated);
    }

    public void moveToFeature(long entityId, boolean animated) {
        // Tracking is cleared first so that the next frame's handleUserTracking does not pull the
        // camera back to the user.
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.moveToFeature(entityId, animated);
    }

    /**
     * moveToFeature with Radius and Animation
     *
     * @param entityId long representing a feature
     * @param radius   double
     * @param animated boolean
     */
    public void moveToFeature(long entityId, double radius, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.moveToFeatureWithRadius(entityId, radius, animated);
    }

    /**
     * moveToFeature
     *
     * @param feature  HDMFeature feature
     * @param animated boolean
     */
    public void moveToFeature(HDMFeature feature, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        // Tracking is cleared even when the feature is null and nothing moves.
        if (feature == null) {
            return;
        }
        moveToFeature(feature.getFeatureId(), animated);
    }

    /**
     * moveToFeature
     *
     * @param originalSerial String originalSerial
     * @param animated       boolean
     */
    public void moveToFeature(String originalSerial, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.moveToFeatureSerial(originalSerial, animated);
    }

    /**
     * moveToFeatures
     *
     * @param entityIds long[] entityIds
     * @param animated  boolean animated
     */
    public void moveToFeatures(long[] entityIds, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.moveToFeatures(entityIds, animated);
    }

    /**
     * moveToFeatures
     *
     * @param features String[] features
     * @param animated boolean animated
     */
    public void moveToFeatures(String[] features, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.moveToFeaturesSerials(features, animated);
    }

    public void moveToPosition(final double x, final double y, final double z, final double radius, final boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        // Unlike moveToFeature, the native call is queued to the GL thread. If there is no GL
        // thread, the move is dropped.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                api.moveToPositionWithRadius(x, y, z, radius, animated);
            }
        });
    }

    /**
     * moveToPosition
     *
     * @param x        double
     * @param y        double
     * @param z        double
     * @param animated boolean
     */
    public void moveToPosition(final double x, final double y, final double z, final boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                api.moveToPosition(x, y, z, animated);
            }
        });
    }

    /**
     * navigateWithPath
     *
     * @param routeInfo    Route routeInfo
     * @param trackingMode HDMUserTrackingMode trackingMode
     */
    public void navigateWithPath(HDMRoutingPathFeature routeInfo, HDMUserTrackingMode trackingMode) {
        // Cancelling first removes the previous path and sets tracking to None. Setting
        // trackingMode afterwards therefore always starts from None, and the mode-change delegate
        // fires for any mode other than None.
        this.cancelNavigation();
        this.addFeature(routeInfo);
        this._routingPath = routeInfo;

        setUserTrackingMode(trackingMode);
    }

    @Override
    public void onAzimuthChanged(float azimuth) {
        if (_userLocation != null) {
            _userLocation.setBearing(azimuth);
        }
    }

    /**
     * Called before the activity is destroyed either because of rotation change or as a result of pressing back or finish()
     *
     * @param outState a Bundle, you may want to add some state variable so that the activity can restore some information when re created
     */
    @SuppressWarnings("WeakerAccess")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Called by the system, as part of destroying an activity
     * due to a configuration change,
     * when it is known that a new instance will immediately be created
     * for the new configuration.
     *
     * @param savedInstanceState a Bundle, you may want to add some state variable so that the activity can restore some information when re created
     */
    @SuppressWarnings("WeakerAccess")
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onCameraChanged() {
        // Each native camera change queues one message to the main looper, and CameraHandler then
        // runs mCameraDelegate on the UI thread.
        _handlerCamera.sendEmptyMessage(0);
    }

    /**
     * onStart
     */
    @SuppressWarnings("WeakerAccess")
    public void onStart() {
    }

    /**
     * Cancels the pending data and routing init tasks
     */
    @SuppressWarnings("unused")
    public void onDestroy() {
        // Only the most recently stored data and route tasks are cancelled, with interruption
        // allowed.
        if (dataInitTask != null)
            dataInitTask.cancel(true);
        if (routeInitTask != null)
            routeInitTask.cancel(true);
    }

    @Override
    public void onFailLoad(final int reason) {

        // Posted to the main thread because native code may report failures from another thread.
        // Touches stay disabled after a failed load.
        this._handlerUi.post(new Runnable() {
            @Override
            public void run() {
                MapView.this._touchesDisabled = true;

                if (_loadDelegate != null)
                    _loadDelegate.onFailLoad(reason);
            }
        });

    }

    @Override
    public void onFinishLoad() {
        _handlerUi.post(new Runnable() {
            @Override
            public void run() {
                // Touches are enabled only once loading finishes, and before the load delegate
                // runs.
                MapView.this._touchesDisabled = false;

                if (MapView.this._restoreState) {
                    // Restores the camera saved in onSurfaceDestroyed without animation. That
                    // camera can be null if the surface went away while data was pending.
                    setCamera(_mapCamera, false);
                }

                if (_loadDelegate != null)
                    _loadDelegate.onFinishLoad();
            }
        });

    }

    @Override
    public void onLongPress(final long[] features, final double[] point) {
        _handlerUi.post(new Runnable() {
            @Override
            public void run() {
                if (_tapDelegate != null) {
                    // The point is expected as three values. The feature ids are resolved to
                    // feature objects on the main thread before the delegate is called.
                    final HDMVec3 hdmPoint = new HDMVec3(point[0], point[1], point[2]);
                    _tapDelegate.onLongPress(featureUtil.getFeaturesFromIds(features), hdmPoint);
                }
            }
        });
    }

    public void onLowMemory() {
        api.onLowMemory();
    }

    /**
     * onPause
     */
    public void onPause() {
        // Unregistering the callback stops native events from reaching this paused view. All
        // annotations, including the user-location pin, are cleared, and onResume does not restore
        // them.
        mCompassManager.onPause();
        ld("onPause: ");
        api.removeCallback(this);
        removeAllAnnotations();
        mGLThread.onPause();
    }

    /**
     * onResume
     */
    public void onResume() {
        mCompassManager.onResume();
        ld("onResume: ");
        // Re-registers this view as the native callback, pairing with the removal in onPause.
        api.addCallback(this);
        mGLThread.onResume();
    }

    @Override
    public void onSingleTap(final long[] features, final double[] point) {
        _handlerUi.post(new Runnable() {
            @Override
            public void run() {
                if (_tapDelegate != null) {
                    final HDMVec3 hdmPoint = new HDMVec3(point[0], point[1], point[2]);
                    _tapDelegate.onSingleTap(featureUtil.getFeaturesFromIds(features), hdmPoint);
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // AnnotationHolderLayout is initialized
        if (mAnnotationHolderLayout != null && isNativeInitialized()) {
            mAnnotationHolderLayout.onCameraChanged(this);
        }
    }

    /**
     * Called by the system after the activity is stopped
     * to either restart the app or destroy the activity
     */
    @SuppressWarnings("WeakerAccess")
    public void onStop() {
    }

    @Override
    public void onStartLoad() {
        _handlerUi.post(new Runnable() {
            @Override
            public void run() {
                MapView.this._touchesDisabled = true;

                if (_loadDelegate != null)
                    _loadDelegate.onStartLoad();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touches are disabled, RelativeLayout's default handling runs instead of map
        // gestures.
        if (_touchesDisabled) {
            return super.onTouchEvent(event);
        }

        return detectorManager.onTouchEvent(event);
    }

    public HDMVec3 projectApiToDisplayCoordinate(HDMVec3 hdmPoint) {
        return projectDisplayUtil.projectApiToDisplayCoordinate(hdmPoint);
    }

    /**
     * Translates API coordinates (latitude, longitude, height) to projected points.
     *
     * @param apiCoordinates array of HDMVec3 Coordinates Out input: API Values, output: display values
     */
    public void projectApiToDisplayCoordinate(HDMVec3[] apiCoordinates) {
        // Converts the array in place.
        projectDisplayUtil.projectApiToDisplayCoordinate(apiCoordinates);
    }

    public void queueEvent(Runnable r) {
        // When there is no GL thread, the runnable is silently dropped.
        if (this.mGLThread != null)
            this.mGLThread.queueEvent(r);
    }

    public void projectCoordinateToScreenPoints(HDMVec3[] converstionCandiates) {
        // With a null array or pending native data, the array is left unchanged.
        if (converstionCandiates == null || mGLThread.needSetNativeData) { return; }

        int len = converstionCandiates.length;
        // Packs the points into a flat x, y, z array that the native call fills in place.
        double[] data = new double[len * 3];

        for (int i = 0; i < converstionCandiates.length; i++) {
            HDMVec3 vec = converstionCandiates[i];
            data[i * 3    ] = vec._x;
            data[i * 3 + 1] = vec._y;
            data[i * 3 + 2] = vec._z;
        }

        api.projectCoordinateToScreenPoints(data, len);

        // The native results are scaled by the view size, and y is flipped so that it counts down
        // from the top. In a 1080 by 1920 view, a result of (0.5, 0.25) becomes pixel (540, 1440),
        // and z is copied through unchanged.
        int h = this.getHeight();
        int w = this.getWidth();

        for (int i = 0; i < len; i++) {
            converstionCandiates[i] = new HDMVec3(
                    data[i * 3] * w,
                    h - (data[i * 3 + 1] * h),
                    data[i * 3 + 2]
            );
        }
    }

    /**
     * projectDisplayToAPICoordinate
     * Translates display coordinates (projected points) to API coordinates
     *
     * @param displayCoordinates array of HDMVec3 coordinates input: display values, output: API values
     */
    @SuppressWarnings("CanBeFinal")
    public void projectDisplayToApiCoordinate(HDMVec3[] displayCoordinates) {
        projectDisplayUtil.projectDisplayToApiCoordinate(displayCoordinates);
    }

    public HDMVec3 projectDisplayToApiCoordinate(HDMVec3 hdmPoint) {
        return projectDisplayUtil.projectDisplayToApiCoordinate(hdmPoint);
    }

    /** @noinspection DeprecatedIsStillUsed*/
    @SuppressWarnings("unused")
    @Deprecated
    public HDMVec3 projectPoint(HDMVec3 p) {
        // Wraps one point in an array. If native data is pending, the array is not touched and the
        // input point itself is returned.
        HDMVec3[] points = new HDMVec3[]{p};
        projectCoordinateToScreenPoints(
                points
        );
        return points[0];
    }

    /**
     * reloadMap
     */
    public void reloadMap() {
        api.reloadMap();
    }

    /**
     * reloadStyle
     */
    @SuppressWarnings("unused")
    public void reloadStyle() {
        api.updateStyle();
    }

    /**
     * removeFeature
     *
     * @param entityId long entityId
     */
    public void removeFeature(Long entityId) {
        featureUtil.removeFeature(entityId);
    }

    /**
     * Resetting the ids to -1 lets addFeature accept the same object again. For a routing path,
     * the start and end markers are removed too. A null feature fails the instanceof test, so
     * nothing happens.
     */
    public void removeFeature(HDMFeature feature) {
        if (feature != null) {
            removeFeature(feature.getFeatureId());
            feature.setFeatureId(-1); // set to default feature ID
        }
        if (feature instanceof HDMRoutingPathFeature) {
            HDMRoutingPathFeature path = (HDMRoutingPathFeature) feature;
            removeFeature(path.getStartPointId());
            removeFeature(path.getDestPointId());
            path.setStartPointId(-1);
            path.setDestPointId(-1);
        }
    }

    /**
     * removeFeatureAttribute
     *
     * @param attribute String attribute
     * @param entityId  long entityId
     */
    public void removeFeatureAttribute(String attribute, long entityId) {
        api.removeFeatureAttribute(attribute, entityId);
    }

    /** @noinspection unused*/
    @SuppressWarnings("unused")
    public void removeFeatureAttribute(String attribute, long entityId, boolean animated) {
        api.removeFeatureAttribute(attribute, entityId, animated);
    }

    /**
     * removeFeatureAttribute
     *
     * @param attribute      String attribute
     * @param originalSerial String originalSerial
     */
    public void removeFeatureAttribute(String attribute, String originalSerial) {
        api.removeFeatureAttribute(attribute, originalSerial);
    }

    /** @noinspection unused*/
    @SuppressWarnings("unused")
    public void removeFeatureAttribute(String attribute, String originalSerial, boolean animated) {
        api.removeFeatureAttribute(attribute, originalSerial, animated);
    }

    /**
     * Clears the field even when no view exists, so that onWindowFocusChanged(true) creates a
     * fresh texture view.
     */
    public void removeGLTextureView() {
        if (mGLTextureView != null) {
            ld("remove GL texture view: " + mGLTextureView.hashCode());

            removeView(mGLTextureView);
        }
        mGLTextureView = null;
    }

    /**
     * removeGlobalAttribute
     *
     * @param attribute String attribute
     */
    public void removeGlobalAttribute(String attribute) {
        // This overload always animates the removal.
        api.removeGlobalAttribute(attribute, true);
    }

    public void removeGlobalAttribute(String attribute, boolean animated) {
        api.removeGlobalAttribute(attribute, animated);
    }

    /**
     * requestRender
     */
    @SuppressWarnings("unused")
    @Override
    public void requestRender() {
    }

    /**
     * resetNorth
     *
     * @param animated boolean animated
     */
    public void resetNorth(boolean animated) {
        // setDirection also resets tracking. The rotation to 0 is queued to the GL thread.
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        setDirection(0.0, false);
    }

    /**
     * saveMapState
     * This saves the current state of the map and return the id
     *
     * @return long
     */
    public long saveMapState() {
        // The returned id is what loadMapState and eraseMapState expect.
        return api.saveMapState();
    }

    /**
     * selectFeatureWithId
     * select Feature by Id
     *
     * @param entityId long entityId
     */
    public void selectFeatureWithId(long entityId) {
        api.selectFeature(entityId);
    }


    /**
     * selectFeatureWithOriginalSerial
     * select Feature by OriginalSerial
     *
     * @param originalSerial String originalSerial
     */
    public void selectFeatureWithOriginalSerial(String originalSerial) {
        // The serial is resolved to an engine id before selecting.
        long entityId = api.getFeatureIdFromOriginalSerial(originalSerial);
        this.selectFeatureWithId(entityId);
    }

    /**
     * set3DMode
     *
     * @param value    boolean value
     * @param animated boolean animated
     */
    public void set3DMode(boolean value, boolean animated) {
        api.set3DMode(value, animated);
    }

    /**
     * setCameraTiltHigh
     *
     * @param tiltHigh double tiltHigh
     */
    public void setCameraTiltHigh(double tiltHigh) {
        cameraUtil.setCameraTiltHigh(tiltHigh);
    }

    /**
     * setCameraTiltLow
     *
     * @param tiltLow double tiltLow
     */
    public void setCameraTiltLow(double tiltLow) {
        cameraUtil.setCameraTiltLow(tiltLow);
    }

    public void setData(TelroLin telroLin) {
        // The static assignment affects every MapView. setDeepData then raises the flags for
        // native init, and routing init is started afterwards.
        GLThread.telroLin = telroLin;
        setDeepData(GLThread.telroLin, getContext());

        checkIfRoutingReady();
    }

    /**
     * setDirection
     *
     * @param angle    double angle
     * @param animated boolean animated
     */
    public void setDirection(final double angle, final boolean animated) {
        // Tracking is cleared immediately on the calling thread, and the native rotation runs
        // later on the GL thread.
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);

        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                api.setDirection(angle, animated);
            }
        });
    }

    /**
     * setDoubleTapEnabled
     *
     * @param value boolean value
     */
    public void setDoubleTapEnabled(boolean value) {
        detectorManager.setDoubleTapEnabled(value);
    }

    /**
     * setCamera
     *
     * @param camera   HDMMapCamera camera
     * @param animated boolean animated
     */
    public void setCamera(HDMMapCamera camera, boolean animated) {
        cameraUtil.setCamera(camera, animated, this);
    }

    public void setFeatureAttribute(String attribute, String value, long entityId) {
        api.setFeatureAttribute(attribute, value, entityId);
    }

    public void setFeatureAttribute(String attribute, String value, long entityId, boolean animated) {
        api.setFeatureAttribute(attribute, value, entityId, animated);
    }

    public void setFeatureAttribute(String attribute, String value, String originalSerial) {
        api.setFeatureAttribute(attribute, value, originalSerial);
    }

    public void setFeatureAttribute(String attribute, String value, String originalSerial, boolean animated) {
        api.setFeatureAttribute(attribute, value, originalSerial, animated);
    }

    public void setFeatureStyle(String serial, String layer, String style) {
        // This overload always animates the style change.
        setFeatureStyle(serial, layer, style, true);
    }

    public void setFeatureStyle(String serial, String layer, String style, boolean doAnimation) {
        api.setFeatureStyle(serial, layer, style, doAnimation);
    }

    /**
     * add features from the given file
     * @param featureListPath - path to the feature list
     *
     * @return long[] of added features
     */
    public long[] addFeaturesFrom(String featureListPath) {
        // The context is passed along with the path to the feature list.
        return featureUtil.addFeaturesFrom(featureListPath, getContext());
    }

    /**
     * addFeature
     *
     * @param feature HDMFeature feature
     */
    public void addFeature(HDMFeature feature){
        // An id of -1 means the feature is not on the map. A feature already on the map is only
        // warned about and not re-added.
        if (feature.getFeatureId() != -1) {
            lw("Feature already added to the map, please remove it before adding");
            return;
        }
        if (feature instanceof HDMRoutingPathFeature) {
            HDMRoutingPathFeature routingPath = (HDMRoutingPathFeature) feature;
            // The routing line is created using the feature's type as its line id.
            routingPath.setFeatureId(createRoutingLineFeature(routingPath.mapRouteInfo, feature.getFeatureType()));
            ArrayList<Route.RoutePart> parts = routingPath.mapRouteInfo.getRoute().getParts();
            // Start and end markers are created only when the first part and the last part both
            // have route points.
            if (!parts.isEmpty() && !parts.get(0).getRoutePoints().isEmpty() && !parts.get(parts.size() - 1).getRoutePoints().isEmpty()) {
                Router.Point src = parts.get(0).getRoutePoints().get(0);
                // The marker height is the floor number times the level height, plus 1. For
                // example, floor 2 with a level height of 4.0 gives z = 9. x and y are narrowed to
                // float.
                HDMVec3 srcPoint = new HDMVec3((float) src.getX(), (float) src.getY(), src.getFloor() * this.getMapLevelHeight() + 1);
                Router.Point dst = parts.get(parts.size() - 1).getRoutePoints().get(parts.get(parts.size() - 1).getRoutePoints().size() - 1);
                HDMVec3 dstPoint = new HDMVec3((float) dst.getX(), (float) dst.getY(), dst.getFloor() * this.getMapLevelHeight() + 1);

                routingPath.setStartPointId(createLocationPoint(srcPoint, "start.point"));
                routingPath.setDestPointId(createLocationPoint(dstPoint, "end.point"));
            }
        } else if (feature instanceof HDMPolygonFeature) {
            // Features that are neither routing paths nor polygons are left unchanged and keep id
            // -1.
            feature.setFeatureId(this.featureUtil.createPolygonFeature((HDMPolygonFeature) feature));
        }
    }

    public void setGlobalAttribute(String attribute, String value) {
        api.setGlobalAttribute(attribute, value, true);
    }

    public void setGlobalAttribute(String attribute, String value, boolean animated) {
        api.setGlobalAttribute(attribute, value, animated);
    }

    @SuppressWarnings("unused")
    public void setLevel(final int level) {
        // The native level change is queued to the GL thread, but the overlay's height cutoff is
        // updated immediately on the calling thread.
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                api.setLevel(level);
            }
        });
        if (mAnnotationHolderLayout != null) {
            // The cutoff is the top of the selected level. For example, a floor height of 3 at
            // level 1 gives maxZ = 6.
            mAnnotationHolderLayout.maxZ = api.mapFloorHeight()*(level+1.f);
            mAnnotationHolderLayout.onCameraChanged(MapView.this);
        }
    }

    public void setLocationUpdateDelegate(LocationUpdateDelegate delegate) {
        this.locationUpdateDelegate = delegate;
    }

    public void setLogoVisibility(int visibility) {
        if(mTelroLinLogo != null) mTelroLinLogo.setVisibility(visibility);
    }

    public void setLongPressEnabled(boolean value) {
        detectorManager.setLongPressEnabled(value);
    }

    public void setMapBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setMapBackgroundColor(int alpha, int red, int green, int blue) {
        setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    public void setMapLabelLocale(String locale) {
        // Strings shorter than two characters, such as "d", fall back to "en", while "de" is
        // passed through. A null locale throws a NullPointerException.
        if (locale.length() < 2) {
            lw("setMapLabelLocale requires i18n locale strings! ");
            api.setMapLabelLocale("en");
        } else {
            api.setMapLabelLocale(locale);
        }
    }

    public void setOsmLogoVisibility(int visibility) {
        if(mOSMLegalInfo != null) mOSMLegalInfo.setVisibility(visibility);
    }

    public void setReadyDelegate(ReadyDelegate readyDelegate) {
        _readyDelegate = readyDelegate;
    }

    public void setRegion(HDMMapRegion region, boolean animated) {
        // The second corner is the centre plus the span: span x is added to latitude and span y to
        // longitude. For example, centre (48.0, 11.0) with span (0.01, 0.02) gives a corner at
        // (48.01, 11.02).
        api.setRegion(region.center.getLatitude(), region.center.getLongitude(),
                region.center.getLatitude() + region.coordinateSpan.getX(),
                region.center.getLongitude() + region.coordinateSpan.getY(),
                animated);
    }


    /**
     * setRotationEnabled
     *
     * @param value boolean
     */
    public void setRotationEnabled(boolean value) {
        detectorManager.setRotationEnabled(value);
    }

    public void setStyle(String styleFile) {
        api.setStyle(styleFile);
    }

    public void setStyle(String styleFile, String layer) {
        api.setStyle(styleFile, layer);
    }

    public void setTapDelegate(TapDelegate tapDelegate) {
        this._tapDelegate = tapDelegate;
    }

    /**
     * setTapEnabled
     * @param value boolean
     */
    public void setTapEnabled(boolean value) {
        detectorManager.setTapEnabled(value);
    }

    public void setTiltRotationEnabled(boolean value) {
        detectorManager.setTiltRotationEnabled(value);
    }

    public void setUserLocation(Location location) {
        // A null location clears the tracked position but leaves any existing pin on the map.
        this._userLocation = location;
        if (location != null) {
            if (this._userLocationPin != null) {
                // The old pin is removed first, so at most one pin built by this method is on the
                // map. If showing is turned off, no new pin is added.
                this.removeAnnotation(this._userLocationPin);
            }
            if (this._showsUserLocation) {
                // The pin takes longitude first, then latitude, at height 0.
                this._userLocationPin = new UserLocationAnnotation(this.getContext(), location.getLongitude(), location.getLatitude(), 0);
                this.addAnnotation(_userLocationPin);
            }
        }
    }

    public void setUserTrackingMode(HDMUserTrackingMode mode) {
        // Setting the same mode again does nothing, and the delegate is not called.
        if (_userTrackingMode == mode) {
            return;
        }

        if (_userTrackingModeChangedDelegate != null) {
            // The delegate runs before the field changes, so reading the mode from inside it still
            // returns the previous value.
            _userTrackingModeChangedDelegate.onUserTrackingModeChanged(mode);
        }

        // Leaving any mode other than None forces the next tracking pass to move the camera. For
        // example, switching from Follow to FollowWithHeading moves the camera on the next frame
        // even if the user has not moved.
        if (_userTrackingMode != HDMUserTrackingMode.HDMUserTrackingModeNone) {
            _forceUserTrackingUpdate = true;
        }

        li("set UserTrackingMode to" + mode.name());
        _userTrackingMode = mode;
    }

    public void setUserTrackingModeChangedDelegate(UserTrackingModeChangedDelegate userTrackingModeChangedDelegate) {
        this._userTrackingModeChangedDelegate = userTrackingModeChangedDelegate;
    }

    /**
     * setZoomEnabled
     *
     * @param value boolean
     */
    public void setZoomEnabled(boolean value) {
        detectorManager.setZoomEnabled(value);
    }

    public void showCompass(boolean value) {
        _showsCompass = value;

        if (mCompassView != null) {
            // The compass is updated before it becomes visible, so it never shows a stale bearing.
            updateCompass();
            mCompassView.setVisibility(value ? VISIBLE : GONE);
        }
    }

    public void showFeature(String featureId) {
        api.showFeature(featureId, true);
    }

    public void showUserLocation(boolean value) {
        _showsUserLocation = value;
        if (_userLocation != null) {
            // Passing the location through updateLocation rebuilds or drops the pin and also
            // notifies the location-update delegate again.
            updateLocation(_userLocation);
        }
    }

    /**
     * stopAllCameraAnimations
     */
    public void stopAllCameraAnimations() {
        api.stopAllCameraAnimations();
    }

    public void unHighlightFeatureWithOriginalSerial(String originalSerial) {
        long entityId = api.getFeatureIdFromOriginalSerial(originalSerial);
        unhighlightFeatureWithId(entityId);
    }

    public void unhighlightFeatureWithId(long entityId) {
        api.unHighlightFeature(entityId);
    }

    public void updateCompass() {
        // While data is pending the camera is null, and the compass keeps its previous azimuth.
        HDMMapCamera camera = this.getCamera();
        if (camera != null) {
            float bearing = (float) camera.getBearingAngle();
            mCompassView.setAzimuth(bearing);
        }
    }

    public void updateLocation(Location location) {
        // The delegate receives the location and tracking mode before the pin and the tracked
        // position are updated.
        if (this.locationUpdateDelegate != null) {
            this.locationUpdateDelegate.positionDidUpdate(location, this._userTrackingMode);
        }
        setUserLocation(location);
    }

    public void updateSpotlightAccuracyRadius(Spotlight spotlight, float accuracyRadius, boolean animated) {
        // A null spotlight is ignored.
        if (spotlight == null) {
            return;
        }
        api.updateSpotlightAccuracyRadius(spotlight.engineSpotlightID, accuracyRadius, animated);
    }

    public void updateSpotlightCoordinate(Spotlight spotlight, HDMVec3 coordinate, boolean animated) {
        if (spotlight == null) {
            return;
        }
        // The coordinate is projected to display coordinates, as in addSpotlight.
        HDMVec3 displayPoint = projectDisplayUtil.projectApiToDisplayCoordinate(coordinate);
        api.updateSpotlightCoordinate(spotlight.engineSpotlightID, displayPoint._x, displayPoint._y, displayPoint._z, animated);
    }

    public void zoomInToFeature(long entityId, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.zoomInToFeatureWithId(entityId, animated);
    }

    public void zoomInToFeature(String originalId, boolean animated) {
        setUserTrackingMode(HDMUserTrackingMode.HDMUserTrackingModeNone);
        api.zoomInToFeatureWithOriginalSerial(originalId, animated);
    }

    public void zoomToDistance(double distance, boolean animated) {
        // Unlike the zoomInToFeature methods, this does not reset the tracking mode.
        api.zoomToDistance(distance, animated);
    }

    /**
     * handleUserTracking acts on Follow and FollowWithHeading. For FollowWithCourse it only logs a
     * warning.
     */
    public enum HDMUserTrackingMode {
        HDMUserTrackingModeNone,
        HDMUserTrackingModeFollow,
        HDMUserTrackingModeFollowWithHeading,
        HDMUserTrackingModeFollowWithCourse
    }

    public interface UserTrackingHandler {
        void handleUserTracking();
    }

    /**
     * The interface that init tasks use to report loaded data and router readiness back to the
     * view.
     */
    public interface TelroLinCallback {
        void onTelroLin(TelroLin telroLin);
        void onRouterInit();

        boolean isNativeInitialized();
    }

    public interface ReadyDelegate {
        void onReady(MapView mapView);
    }

    public interface LoadDelegate extends Delegates.LoadDelegate {

    }

    public interface TapDelegate extends Delegates.TapDelegate {

    }

    public interface CameraDelegate extends Delegates.CameraDelegate {

    }

    public interface UserTrackingModeChangedDelegate {
        void onUserTrackingModeChanged(HDMUserTrackingMode mode);
    }

    @SuppressWarnings("WeakerAccess")
    public interface LocationUpdateDelegate {
        void positionDidUpdate(Location location, HDMUserTrackingMode userTrackingMode);
    }

    /**
     * Its methods run on the GL thread that GLThread drives, and it is only created by the view
     * itself.
     */
    public class Renderer implements MapRenderer {

        @Override
        public boolean onDrawFrame(GL10 gl10) {
            // Runs once for each setDeepData. Native setData is called only when TelroLinInfo
            // reports that a new initialisation is needed, and isInited and isCreated are set only
            // in that case.
            if (mGLThread.needSetNativeData && _isNeedNativeInitData) {
                ld("onNativeInit: " + Thread.currentThread());
                if (TelroLinInfo.needsNewInitialize()) {
                    api.setData(telroLinInfo.cellFolder, telroLinInfo.atlasFile, telroLinInfo.fontFile, telroLinInfo.sdfIconFile, telroLinInfo.styleFile, telroLinInfo.settingPath, telroLinInfo.databasePath);
                    mGLThread.isInited = true;
                    mGLThread.isCreated = true;
                }
                // Both flags are cleared whether or not native setData ran, so the same pending
                // data is not processed on a later frame.
                mGLThread.needSetNativeData = false;
                _isNeedNativeInitData = false;
            }

            // handle user tracking
            if (_userTrackingMode != HDMUserTrackingMode.HDMUserTrackingModeNone) {
                // Tracking runs once per frame on the GL thread, before rendering.
                handleUserTracking();
            }

            // While data is still pending, nothing is rendered and the method returns false.
            if (!mGLThread.needSetNativeData) {
                return api.render();
            }
            return false;
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            ld("onSurfaceChanged: " + Thread.currentThread());
            // Passes the new surface size to native code.
            api.resize(width, height);
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

            ld("onSurfaceCreated: " + Thread.currentThread());
        }

        @Override
        public void onSurfaceDestroyed(GL10 gl10) {
            final MapView mapView = MapView.this;
            // getCamera returns null if native data is still pending. onFinishLoad reapplies this
            // camera when _restoreState is set.
            mapView._mapCamera = mapView.getCamera();
        }

        private Renderer() {

        }
    }

    /**
     * Bound to the main looper, so camera delegates always run on the UI thread.
     */
    public class CameraHandler extends Handler {

        public CameraHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // requestRender is empty in this view, so the visible effect of each message comes
            // from the delegate chain.
            requestRender();
            if (mCameraDelegate != null) {
                mCameraDelegate.onCameraChanged();
            }
        }
    }
}
