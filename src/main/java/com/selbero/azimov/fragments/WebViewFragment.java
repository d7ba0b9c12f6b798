/*
 * Displays whatever a navigation request (Nav) targets. That can be a hand-off to an external app,
 * a URL, inline HTML or a locally cached page in the web view, or a stream in the video view.
 * loadContent makes that choice. onLoadState configures the web view and then starts a forced
 * login, restores saved web view state, or calls loadContent; a ProfileVisibleEvent calls
 * loadContent again. LinkWebViewClient routes clicked links by kind. ProgressChromeClient drives
 * the progress bar and starts file uploads, which run through the chooser dialog, permission
 * results and onActivityResult, all sharing the pending callback and camera file fields.
 * currentUrl, landscapeRequested and scrollY carry state across pauses and recreation.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.PageContent;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.analytics.screens.ContentPageScreenView;
import com.selbero.azimov.analytics.screens.ExternalWebPageScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.analytics.screens.WebPageScreenView;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.UrlBuilder;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.AzimovWebView;

import analytics.AnalyticsComponent;
import app.config.AppConfig;
import app.core.config.ConfigDefaults;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;

/**
 * WebView fragment that can handle e-mailto links, passing them to the system.
 */
public class WebViewFragment extends BaseFragment {

    private static final String LOG_TAG = "WebView_F";

    /**
     * Looked up both in onViewCreated and in onLoadState. Subclasses and the link client load
     * pages through it.
     */
    protected AzimovWebView webView;
    /**
     * Shown only while playVideo is playing a stream; at all other times it stays behind the web
     * view.
     */
    private VideoView videoView;
    private ProgressBar progressBar;

    /**
     * Url the fragment shows.
     */
    protected String currentUrl;
    /**
     * Taken in onStop and applied in onPageFinished; 0 means no scroll is applied.
     */
    private int scrollY = 0;

    /**
     * The pending upload callback from onShowFileChooser. Every path that uses it calls
     * onReceiveValue once, with a result or with null, and then clears it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Single-Uri counterpart of filePathCallback. The cancel and result paths complete and clear
     * it in the same way.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * The "file:" form of the camera capture file's absolute path. It is used as the result when
     * the camera returns without data.
     */
    private String cameraFileUrl;
    /**
     * Content Uri for the capture file; its permission is revoked in onActivityResult.
     */
    private Uri cameraUri;

    /**
     * The camera helper pairs with request code 8 and the storage helper with code 7;
     * onRequestPermissionsResult switches on those same codes.
     */
    private final PermissionHelper2 cameraPermission = new PermissionHelper2(Manifest.permission.CAMERA);
    private final PermissionHelper2 storagePermission = new PermissionHelper2(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Activity requested landscape orientation
     */
    private boolean landscapeRequested;

    public WebViewFragment() {
        super();
    }

    /**
     * Opts into the base class's event-bus handling; onAttendeeLogin below is an Otto subscriber.
     */
    @Override
    public boolean usesEventBusOnResume() {
        return true;
    }

    /**
     * Reload the content once the attendee has logged in
     */
    @Subscribe
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent event) {
        // onLoadState passes no callback to loginAndAttach, so this handler is the path that loads
        // content after a forced login.
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu can add the View in Browser item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item appears only when config allows it and currentUrl is set. currentUrl is set by
        // loadContent or restored from saved state.
        if (AppConfig.isOpenInBrowserMenuOption() && !TextUtils.isEmpty(currentUrl)) {
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(requireActivity(), DrawableRes.ic_menu_chrome);
            ThemeResources.tintDrawable(getAppContext(), drawable, ColorRes.actionbar_icon);
            menu.add("View in Browser").setIcon(drawable).setOnMenuItemClickListener(item -> {
                // Opens the same URL outside the app, with the https scheme applied just as
                // loadUrl does.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.withHttpsScheme(currentUrl))));
                return true;
            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_webview, container, false);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    protected void onLoadState(Bundle savedInstanceState) {

        // Uses getView(), so this needs the view hierarchy created by onCreateView.
        webView = getView().findViewById(ResourceIds.webview);
        progressBar = getView().findViewById(ResourceIds.webview_progress);

        // A configured user agent replaces the default. The Twitter branch in loadContent later
        // overwrites it for that web view.
        String userAgent = AppConfig.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent);
        }

        webView.setWebViewClient(new LinkWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Pages get JavaScript and DOM storage; zoom is by gesture only, because display controls
        // are off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Together with overview mode, a wide viewport lets pages that declare a width start
        // zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(AppConfig.isWebviewEnableViewport());

        webView.requestFocus(View.FOCUS_DOWN);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        // Connectivity is checked once, here. When offline, cached copies are preferred over the
        // network, so pages seen before can still open.
        if (AppConfig.isWebviewForceOfflineCaching()) {
            if (ConnectionChecker.isConnected()) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        // ACTION_DOWN falls through to ACTION_UP, so both give the view focus. Returning false
        // leaves the event unconsumed, so the page still gets its touches.
        webView.setOnTouchListener((view, event) -> {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:

                case MotionEvent.ACTION_UP:

                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }

                    break;
            }
            return false;
        });

        // Downloads are only logged; nothing is fetched or saved.
        webView.setDownloadListener((url1, userAgent1, contentDisposition, mimeType, contentLength) -> Logger.log(LOG_TAG, "url: " + url1 + "\nmimetype: " + mimeType));

        Nav nav = getNavigationRequest();
        // A forced login defers loading until the login event arrives. Otherwise restoreState
        // returns null when the bundle holds no web view state, as on a first start, and only then
        // is content loaded fresh.
        if (nav != null && nav.isForceLogin() && !AttendeeManager.getInstance().hasDownloaded()) {
            AttendeeManager.getInstance().loginAndAttach(getActivity(), (AttendeeManager.LoginCallback) null);
        } else if (webView.restoreState(savedInstanceState) == null) {
            loadContent();
        }
    }

    @Override
    public void onPause() {
        Activity activity = getActivity();
        if (activity != null) {
            // Shows the padding view again, undoing the hide that loadContent does for Nav entries
            // with hideActionbar.
            View paddingView = activity.findViewById(ResourceIds.view_padding);
            if (paddingView != null) {
                paddingView.setVisibility(View.VISIBLE);
            }
        }
        webView.onPause();
        super.onPause();
    }

    /**
     * Despite the name, this only records an analytics screen view. External targets get
     * ExternalWebPageScreenView, page ids of 0 or more get ContentPageScreenView, and everything
     * else gets WebPageScreenView. Each one holds the activity only weakly.
     */
    protected void startLoadTask() {

        Nav nav = getNav();
        if (nav == null) {
            return;
        }

        // track webview pages with the pageId
        ScreenViewUtil.trackDetailScreenView(nav.isOpenExternally()
                ? new ExternalWebPageScreenView(nav, new WeakReference<>(getActivity()))
                : nav.getPage() > -1
                ? new ContentPageScreenView(nav, new PageContent(nav.getPage()), new WeakReference<>(getActivity()))
                : new WebPageScreenView(nav, new WeakReference<>(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        Nav nav = getNavigationRequest();
        // onStop clears landscapeRequested, so coming back to a landscape-only Nav asks for
        // landscape again.
        if (nav != null && nav.isForceLandscape() && !landscapeRequested) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeRequested = true;
        }
        // Runs on every resume, so each return to this screen is tracked again.
        startLoadTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag and URL go into the same bundle as the web view's own state. onViewCreated
        // reads the flag and URL back, and onLoadState hands the bundle to restoreState.
        outState.putBoolean(landscapeRequestedKey, landscapeRequested);
        outState.putString(urlKey, currentUrl);
        webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {

        if (videoView != null) {
            videoView.stopPlayback();
            AppUtils.isSlavePaneShown(getActivity());
        }
        if (webView != null) {
            // Kept so that LinkWebViewClient can scroll back to this offset when a page finishes.
            scrollY = webView.getScrollY();
        }

        // The orientation is reset to the sensor only when landscape was requested by this
        // fragment.
        if (landscapeRequested) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            landscapeRequested = false;
        }

        // The cast requires the host to be an AppCompatActivity. Showing the bar undoes the hide
        // that loadContent does for hideActionbar.
        androidx.appcompat.app.ActionBar actionbar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.show();
        }
        super.onStop();
    }

    /**
     * Landscape key for {@link Bundle}
     */
    private String landscapeRequestedKey = "LANDSCAPE_REQUESTED_KEY";

    /**
     * Url key for {@link Bundle}
     */
    private String urlKey = "URL_KEY";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // videoView is looked up only here, so playVideo depends on this having run.
        videoView = view.findViewById(ResourceIds.videoview);
        webView = view.findViewById(ResourceIds.webview);
        progressBar = view.findViewById(ResourceIds.webview_progress);

        // initial state
        view.setBackgroundColor(Color.BLACK);

        // restore state once we have been created
        if (savedInstanceState != null) {

            // Keys that are missing leave the field defaults in place: false, and a null URL.
            if (savedInstanceState.containsKey(landscapeRequestedKey)) {
                landscapeRequested = savedInstanceState.getBoolean(landscapeRequestedKey);
            }

            if (savedInstanceState.containsKey(urlKey)) {
                currentUrl = savedInstanceState.getString(urlKey);
            }
        }
    }

    protected boolean isVideoUrl(String url) {
        // treat streams and mp4 files as video
        return url.endsWith(".m3u8")
                || url.startsWith("rtsp://")
                || url.endsWith(".mp4");
    }

    /**
     * Applies the https scheme to url. A null or empty body means a GET. Otherwise the body is the
     * Base64 form of the data's bytes in the platform charset, so "a=1" is posted as "YT0x" plus
     * the newline that Base64.DEFAULT adds.
     */
    public void loadUrl(String url, String data) {
        String finalUrl = AppUtils.withHttpsScheme(url);

        if (data == null || data.length() == 0) {
            webView.loadUrl(finalUrl);
        } else {
            webView.postUrl(finalUrl, Base64.encode(data.getBytes(), Base64.DEFAULT));
        }
    }

    /**
     * Returns early without a Nav or an attached activity. After an optional external hand-off it
     * picks the first source that exists, in this order: bundled asset or target URL or configured
     * defaults, then inline HTML, then a local page id.
     */
    protected void loadContent() {

        Nav nav = getNavigationRequest();
        if (nav == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The external hand-off returns only when some app can handle the intent. If none can, a
        // toast is shown and execution falls through to load the target in this web view.
        if (nav.isOpenExternally()) {
            AnalyticsComponent analytics = ProductBase.getInstance().getModule(AnalyticsComponent.class);

            // track only open external link clicks
            analytics.getAnalyticsTrackUseCase().track(new ExternalLinkClickEvent(nav), IdentityMapper.INSTANCE);

            Context context = Controller.getAppContext();

            // open external application
            UrlBuilder settings = ProductBase.getInstance().createPlayerSettings();

            // The target goes through the player settings' build before it becomes the intent's
            // data.
            String finalUrl = settings.build(context, nav.getTargetUrl());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(finalUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, 0);

            // try fallback
            String fallback = nav.getFallbackUrl();
            // The fallback is used only when nothing handles the target and the fallback has text;
            // it is built through the same settings.
            if (handlers.size() == 0 && AppUtils.hasText(fallback)) {
                intent.setData(Uri.parse(settings.build(context, fallback)));
            }

            // Queried again because the data may have changed to the fallback. Without a fallback
            // this repeats the first query.
            handlers = pm.queryIntentActivities(intent, 0);

            if (handlers.size() > 0) {
                startActivity(intent);
                // Finishing is posted to the main thread after startActivity. getActivity is
                // checked again because the fragment may have detached in the meantime.
                AppUtils.runOnMainThread(() -> {
                    Activity activity1 = getActivity();
                    if (activity1 != null) {
                        activity1.finish();
                    }
                });
                return;
            } else {
                // toast
                MessageFactory.create()
                        .setMessage(StringResourceIds.failed_to_load)
                        .show();
            }
        }

        // onStop shows the action bar again and onPause shows the padding view again.
        if (nav.isHideActionbar() && (activity instanceof androidx.appcompat.app.AppCompatActivity)) {
            androidx.appcompat.app.ActionBar actionbar = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
            View paddingView = activity.findViewById(ResourceIds.view_padding);
            if (paddingView != null) {
                paddingView.setVisibility(View.GONE);
            }
        }

        // The flag keeps landscape from being requested again while it is already in effect.
        if (nav.isForceLandscape() && !landscapeRequested) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscapeRequested = true;
        }

        // url keeps the raw target for the Twitter branch, while currentUrl may be replaced by an
        // asset, a default, the built form or a viewer URL.
        String url = nav.getTargetUrl();
        currentUrl = url;

        String bundleFileName = nav.getBundleFilename();
        if (!TextUtils.isEmpty(bundleFileName)) {
            try {
                String[] list = getResources().getAssets().list("html");
                if (list != null
                        && Arrays.asList(list)
                        .contains(bundleFileName + ".html")) {
                    currentUrl = "file:///android_asset/html/" + bundleFileName + ".html";
                }
            } catch (IOException e) {
                Logger.log(LOG_TAG, e.getMessage());
            }
        }

        // Fallback chain: target or asset, then the default URL, then the secondary default. If
        // all are empty, the HTML or page branches below are tried.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = ConfigDefaults.getDefaultUrl();
        }

        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = ConfigDefaults.getSecondaryDefaultUrl();
        }

        if (!TextUtils.isEmpty(currentUrl)) {

            // Every non-empty URL, bundled assets included, passes through the player settings'
            // build before the checks below.
            currentUrl = ProductBase.getInstance().createPlayerSettings().build(getAppContext(), currentUrl);

            // This is a substring test, so ".pdf" anywhere in the URL counts. The URL is added to
            // the viewer query as it stands.
            if (currentUrl.contains(".pdf") && AppConfig.isWebviewOpenPdfInGoogledrive()) {
                currentUrl = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + currentUrl;
            }

            if (currentUrl.contains("twitter.com")) {

                url = nav.getTargetUrl();

                if (url.contains("twitter.com")) {
                    int dotComIndex = url.indexOf("twitter.com");
                    url = "https://mobile.twitter.com/" + url.substring(dotComIndex + 11);

                    // remove twitter #!
                    if (url.contains("//#!/")) {
                        url = url.replace("//#!/", "/");
                    }

                    // mobile
                    String userAgent = "Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17";
                    // This user agent stays set on the web view for every later load, not just
                    // this one.
                    webView.getSettings().setUserAgentString(userAgent);
                }

                // The Twitter branch loads with GET and does not apply the Nav's post data or its
                // loginInWebView setting.
                loadUrl(url, null);

            } else if (isVideoUrl(currentUrl)) {
                // Streams and mp4 files replace the web view with the video view.
                playVideo(Uri.parse(currentUrl));
            } else {
                // loginInWebView is copied onto the web view before the load, and the Nav's post
                // data decides between GET and POST.
                webView.loginInWebView = nav.isLoginInWebView();
                String data = nav.getPostData();
                loadUrl(currentUrl, data);
            }

        } else if (!TextUtils.isEmpty(nav.getHtml())) {

            String html = nav.getHtml();
            // The asset base URL lets relative references in the inline HTML resolve to files in
            // the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/",
                    html, "text/html", "utf-8", null);

        } else if (nav.getPage() > -1) {

            // we might be opening a local page
            final PageContent page = new PageContent(nav.getPage());
            // A page already written to disk is loaded straight from its file. Otherwise the
            // content is read on the disk thread, rewritten, saved, and then loaded.
            final File file = page.getHtmlFile();

            if (file.exists()) {
                webView.loadUrl(file.toURI().toString());
            } else {
                final String appUrlScheme = getString(StringResourceIds.app_url_scheme);
                ThreadManager.getDisk().execute(() -> {
                    String html = page.getContent();

                    // When the content is null, nothing is written or loaded.
                    if (html != null) {
                        // rewrite root-relative links to the app's scheme
                        html = html.replaceAll("\"\\/\\/\\/", "\"" + appUrlScheme + ":///");
                        // Writing the file first means later opens of this page take the
                        // file.exists() path. The sink is closed by try-with-resources.
                        try (BufferedSink writer = Okio.buffer(Okio.sink(file))) {
                            writer.writeUtf8(html);

                            // The load is handed to AppUtils.runIfAdded with this fragment, which
                            // ties it to the fragment still being added when the disk task ends.
                            AppUtils.runIfAdded(this,
                                    () -> webView.loadUrl(file.toURI().toString()));
                        } catch (IOException e) {
                            Logger.log(LOG_TAG, e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Plays the video at the specified Uri in the video view.
     */
    protected void playVideo(Uri uri) {
        AppUtils.isDualPaneLayout(getActivity());

        // The web view is hidden for playback and shown again only by the error listener.
        webView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(uri);
        MediaController mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // The indeterminate dialog closes when the player is prepared or when it reports an error.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                getString(StringResourceIds.loading), getString(StringResourceIds.initialise_video), true);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On error the page comes back and the dialog is closed. Returning false leaves
                // the error unhandled for VideoView, so its own error handling still runs.
                webView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);

                dialog.dismiss();

                AppUtils.isSlavePaneShown(getActivity());
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                dialog.dismiss();
                // Playback starts only once the media is prepared.
                mp.start();
            }
        });
    }

    /**
     * {@link WebViewClient} that passed in web views request to support e-mail / tel links.
     */
    protected class LinkWebViewClient extends WebViewClient {

        /**
         * scrollY is not cleared here, so each page that finishes afterwards scrolls to the same
         * offset.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (scrollY != 0) {
                view.scrollTo(0, scrollY);
            }
        }

        /**
         * Returning true stops the web view from loading the URL itself. mailto links are handled
         * first. Every other branch needs an activity that is present and not finishing; without
         * one, false lets the web view load the link as usual.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {
                Activity activity = getActivity();
                if (activity != null) {
                    // MailTo splits the link into recipient, subject, body and cc. A missing mail
                    // app is only logged, and the page reloads either way.
                    MailTo mt = MailTo.parse(url);
                    Intent intent = buildEmailIntent(mt.getTo(), mt.getSubject(),
                            mt.getBody(), mt.getCc());
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.log(LOG_TAG, e.getMessage());
                    }
                    view.reload();
                    return true;
                }
            }

            Uri uri = Uri.parse(url);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                // Video links open full screen with the toolbar hidden, through the app's
                // launcher, instead of inside the page.
                if (isVideoUrl(url)) {
                    // handle navigation here
                    final AppUtils.UrlLauncher urlLauncher = AppUtils.UrlLauncher.forUrl(getActivity(), url);
                    urlLauncher.enableFullscreen();
                    urlLauncher.setToolbarHidden(true);
                    urlLauncher.launch();
                    return true;
                }
                // links in the app's own scheme
                else if (getString(StringResourceIds.app_url_scheme).equalsIgnoreCase(uri.getScheme())) {
                    // The scheme match ignores case; a URL with no scheme gives null and does not
                    // match.
                    AppUtils.UrlLauncher.forUrl(getActivity(), url).launch();
                    return true;
                } else if (url.startsWith("tel:")) {
                    AppUtils.dialUri(getActivity(), getString(StringResourceIds.phone), uri);
                    return true;
                } else if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    // Play Store detail links are always forced to an external app.
                    final AppUtils.UrlLauncher urlLauncher = AppUtils.UrlLauncher.forUrl(getActivity(), url);
                    urlLauncher.forceExternal();
                    urlLauncher.launch();
                    return true;
                } else {

                    // The activity is started only if the resolved activity's filter declares this
                    // URL's host. Filters that declare no authority, as is common for browsers,
                    // never match, so general links stay in the web view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    PackageManager pm = activity.getPackageManager();
                    ResolveInfo info = pm.resolveActivity(intent,
                            PackageManager.MATCH_DEFAULT_ONLY
                                    | PackageManager.GET_RESOLVED_FILTER);

                    if (info != null && info.filter != null) {

                        IntentFilter filter = info.filter;

                        if (filter.hasDataAuthority(uri)) {
                            activity.startActivity(intent);
                            return true;
                        }
                    }

                    // URLs already inside the Drive viewer are skipped, so they are never wrapped
                    // twice. With the viewer option off, the PDF is opened through openRemotePdf
                    // and the page is left as it is.
                    if (url.contains(".pdf") && !url.contains("drive.google.com/viewerng/viewer?")) {
                        if (AppConfig.isWebviewOpenPdfInGoogledrive()) {
                            url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + url;
                        } else {
                            AppUtils.openRemotePdf(url, getActivity());
                            return true;
                        }
                    }

                    // load in 'this' web view
                    view.loadUrl(AppUtils.withHttpsScheme(url));
                    // True, because the page was already loaded by hand just above.
                    return true;
                }
            }

            // Reached only when no activity is usable; the web view then loads the link itself.
            return false;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        // Track the last progress
        private int lastProgress;

        public ProgressChromeClient() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // paused comes from the base class; while it is set, the bar stays hidden whatever the
            // progress.
            if (!paused) {
                // update
                if (newProgress != lastProgress) {
                    // The bar appears when progress first moves off 0 and disappears at 100. For
                    // example, 10 shows it at 10, 60 sets 60, and 100 hides it.
                    if (lastProgress == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if (newProgress < 100) {
                        progressBar.setProgress(newProgress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    lastProgress = newProgress;
                }
            } else {
                // loading stopped, hide bar to show we are paused
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (WebViewFragment.this.filePathCallback != null) {
                // A still-pending earlier request is completed with null before it is replaced, so
                // it never goes unanswered.
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }
            WebViewFragment.this.filePathCallback = filePathCallback;

            WebViewFragment.this.showFileChooserDialog();

            // True tells the web view the app will deliver the result through the stored callback.
            return true;
        }
    }

    private void showFileChooserDialog() {
        final String[] items = {
                getString(StringResourceIds.camera),
                getString(StringResourceIds.gallery),
                getString(StringResourceIds.cancel)
        };

        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());
        alertDialog.setTitle(StringResourceIds.post_photo);
        alertDialog.setItems(items, (dialog, item) -> {
            // Index 0 is camera, 1 is gallery, and any other index, here the cancel item at 2,
            // closes the dialog.
            switch (item) {
                case 0: // Camera
                    if (cameraPermission.isGranted()) {
                        // When permission is missing, code 8 is requested;
                        // onRequestPermissionsResult then calls launchCameraIntent.
                        launchCameraIntent();
                    } else {
                        cameraPermission.requestIfNeeded(StringResourceIds.error_message_camera_take_photo, this, 8);
                    }
                    break;
                case 1: // Gallery
                    if (storagePermission.isGranted()) {
                        // Gallery results come back with request code 1, which onActivityResult
                        // accepts along with the camera's 13242.
                        ImageLoader.openGallery(this, 1);
                    } else {
                        storagePermission.requestIfNeeded(StringResourceIds.error_message_camera_storage, this, 7);
                    }
                    break;
                // Cancelling the dialog, like a back press or an outside tap, runs the cancel
                // listener below.
                default:
                    // Cancel button - close the file picker dialog
                    dialog.cancel();
            }
        });
        // Each pending callback gets null here, so the page's file request still receives an
        // answer when the user backs out.
        alertDialog.setOnCancelListener(dialog -> {
            // Reset the file chooser
            if (WebViewFragment.this.filePathCallback != null) {
                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                WebViewFragment.this.filePathCallback = null;
            }
            if (WebViewFragment.this.fileCallback != null) {
                WebViewFragment.this.fileCallback.onReceiveValue(null);
                WebViewFragment.this.fileCallback = null;
            }
        });

        alertDialog.show();
    }

    private void launchCameraIntent() {
        // The capture intent writes into a file under the cache folder named by cache_webview.
        ImageLoader.CaptureResult f = ImageLoader.createCaptureIntent(requireContext(), this.getString(StringResourceIds.cache_webview));
        if (f.intent != null && f.file != null) {
            // Both forms of the file are stored before the camera starts; onActivityResult uses
            // them when code 13242 comes back.
            cameraUri = AppUtils.getFileUri(Controller.getAppContext(), f.file);
            cameraFileUrl = "file:" + f.file.getAbsolutePath();
            startActivityForResult(f.intent, 13242);
        } else {
            // No intent or no file means the camera is not started, and the helper's message is
            // shown instead.
            MessageFactory.create().setMessage(f.message).show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8:
                // A denial goes back through requestIfNeeded with the same message and code,
                // instead of ending the request.
                if (cameraPermission.allGranted(grantResults)) {
                    launchCameraIntent();
                } else {
                    cameraPermission.requestIfNeeded(StringResourceIds.error_message_camera_take_photo, this, 8);
                }
                break;
            case 7:
                if (storagePermission.allGranted(grantResults)) {
                    ImageLoader.openGallery(this, 1);
                } else {
                    storagePermission.requestIfNeeded(StringResourceIds.error_message_camera_storage, this, 7);
                }
                break;
        }
    }


    /**
     * Return Intent to email with the specified pre-populated fields.
     *
     * @param address address to send email to
     * @param subject email subject
     * @param body    email body
     * @param cc      carbon copy
     * @return intent pointing to an email client
     */
    protected Intent buildEmailIntent(String address, String subject,
                                      String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL takes an array, so the single address is wrapped; cc is passed as a plain
        // String.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // The message/rfc822 type narrows the matching apps to email handlers.
        intent.setType("message/rfc822");
        return intent;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera (13242) and gallery (1) codes are handled; any other result is ignored.
        if (requestCode == 13242 || requestCode == 1) {

            if (data != null) {
                // Revokes the access granted for the camera file whenever data comes back.
                AppUtils.revokeUriPermission(data, this.cameraUri);
            }

            // The array callback takes priority over the single one. With RESULT_OK, a returned
            // data Uri wins; with no data the camera file is used, for example file:/…/x.jpg. Any
            // other result code gives null.
            if (this.filePathCallback != null) {
                Uri[] imageUri = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        if (this.cameraFileUrl != null) {
                            imageUri = new Uri[]{Uri.parse(this.cameraFileUrl)};
                        }
                    } else {
                        imageUri = new Uri[]{Uri.parse(data.getDataString())};
                    }
                }
                // The callback is completed and cleared even when the value is null, so the web
                // view can start another chooser later.
                this.filePathCallback.onReceiveValue(imageUri);
                this.filePathCallback = null;
            } else if (this.fileCallback != null) {
                Uri imageUri = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        if (this.cameraFileUrl != null) {
                            imageUri = Uri.parse(this.cameraFileUrl);
                        }
                    } else {
                        imageUri = Uri.parse(data.getDataString());
                    }
                }
                this.fileCallback.onReceiveValue(imageUri);
                this.fileCallback = null;
            }
        }
    }
}
