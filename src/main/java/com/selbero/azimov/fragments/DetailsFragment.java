/*
 * Shows a details screen for one data object as a collapsible header above a ViewPager of section
 * pages with an optional tab strip. onViewCreated first installs a preview sections host and a
 * stub page controller. It then loads the real sections on a background thread and posts header
 * setup to the main thread; the sectionsLoaded flag stays false until that setup runs, and reloads
 * are skipped while it is false. setupHeader registers a pre-draw listener that measures the
 * header and builds the pager adapter, whose pages are padded by that height. Scrolling the first
 * page slides the header up, fades its content and fades the action bar title in. Photo results
 * pass from onActivityResult to saveImage, which sets the header picture, blurs it into the
 * background and submits it through AttendeeManager.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.ads.PlayerController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.rows.BaseSectionRow;
import com.selbero.azimov.agenda.stubs.RefreshPagerTitlesEvent;
import com.selbero.azimov.analytics.screens.DetailsScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.ListAdapterHost;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.callbacks.SectionsHost;
import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.StubPageController;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.permission.PermissionHelper2;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SocialNetwork;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.events.ScrollEvent;
import com.selbero.azimov.events.SectionsChangedEvent;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.StringResources;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.util.MessageFactory;
import com.selbero.azimov.view.AlphaColorSpan;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.HeaderScrollView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import app.config.AppConfig;
import app.info.ProductBase;
import core.app.focus.FocusWatcher;
import app.interests.sections.DetailSectionFactory;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reports itself as a SLAVE-mode fragment and exposes a bottom bar, a window token and a weak
 * reference to itself through FragmentHolder.
 */
public class DetailsFragment extends BaseFragment2 implements FragmentHolder {

    /**
     * Shared by every instance because it is static: the first instance to resume while it is set
     * calls reloadSections and clears it. The flag is cleared even when reloadSections returns
     * early because the sections are not loaded yet.
     */
    public static boolean pendingRefresh = false;

    // headers
    private View detailsRoot;
    /**
     * Hidden in setupHeader when the page controller has fewer than two pages.
     */
    private View tabsMarginView;

    /**
     * Moved with setTranslationY as the first page scrolls, from 0 down to the negative
     * getHeaderOffset value.
     */
    private View headerView;
    /**
     * Hidden whenever shouldShowHeader is false.
     */
    private View actionBarPaddingView;
    /**
     * Holds the header section's view at child index 1; its alpha falls as the header collapses.
     */
    private ViewGroup headerContent;
    /**
     * Receives the blurred picture built by createBlurTask.
     */
    private ImageView headerBackground;
    /**
     * Measured in the pre-draw listener and 0 until then; every page's top padding and
     * getHeaderOffset are derived from it.
     */
    private int headerHeight;

    //section host
    private ViewPager viewPager;
    /**
     * Built in setupTabs from the page count known at that moment.
     */
    private PagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Starts as a preview host, is filled by load() off the main thread and is set to null in
     * onDestroy; code that can run after destroy checks it for null.
     */
    private SectionsHost sectionsManager;

    //section page
    private ListAdapterHost pageController;

    //vars
    private AtomicBoolean sectionsLoaded = new AtomicBoolean();
    /**
     * Written by the background task in onActivityResult and then passed to saveImage.
     */
    private Bitmap headerBitmap;
    /**
     * The camera output file. It survives recreation through the "state_temp_image_path"
     * saved-state key and is deleted after a successful submit.
     */
    private File tempImageFile;
    /**
     * A file path for the chosen picture. It is either resolved from the gallery Uri, or written
     * by saveBitmap when the Uri has no path.
     */
    private String tempImagePath;

    //helpers
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Checked before takePhoto; its results come back with request code 8.
     */
    private PermissionHelper2 cameraPermission = new PermissionHelper2(Manifest.permission.CAMERA);
    private PermissionHelper2 storagePermission
            = new PermissionHelper2(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    /**
     * Obtained from ProductBase in onViewCreated and used to create the preview sections host.
     */
    protected DetailSectionFactory provider;
    /**
     * Recreated on each resume by watchFocus and stopped in onPause.
     */
    private FocusWatcher focusWatcher;
    /**
     * While true, onScrollChanged leaves the header and title untouched.
     */
    private boolean headerFocused;
    /**
     * Registered at the end of setupHeader. It removes itself after its first run, so tabs are
     * built only once per view.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    public WeakReference<Fragment> getFragmentRef() {
        // Returns a new weak reference on each call, so callers do not keep the fragment alive.
        return new WeakReference<>(this);
    }

    /**
     * Holds the fragment only weakly. Once the fragment is collected, titles become the empty
     * string and instantiateItem returns a bare Object that no view matches.
     */
    private static class SectionsPagerAdapter extends PagerAdapter {


        private WeakReference<DetailsFragment> hostRef;
        /**
         * Read from the page controller only once, in the constructor; it stays 0 when there is no
         * controller, and later page count changes need a new adapter.
         */
        int count = 0;

        private SectionsPagerAdapter(DetailsFragment host) {
            if (host.pageController != null) {
                count = host.pageController.getPageCount();
            }
            hostRef = new WeakReference<>(host);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Each page object is the View that instantiateItem added, so identity comparison is
            // enough.
            return (v == o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DetailsFragment host = hostRef.get();
            if (host != null) {
                return host.pageController.getPageTitle(position);
            } else {
                return "";
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        /**
         * Page 0 is padded by the full header height. Other pages add the negative header offset.
         * Example: header 600 px, no action bar offset, tabs shown at 144 px gives an offset of
         * -456, so later pages get 600 - 456 = 144 px, which is just the tab strip.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int paddingTop = -1;

            DetailsFragment host = hostRef.get();
            if (host != null) {
                if (position == 0) {
                    paddingTop = host.headerHeight;
                } else {
                    paddingTop = host.headerHeight + host.getHeaderOffset();
                }
                View sectionView = host.pageController.createPageView(host.requireContext(), position, paddingTop);
                // Sends the new first page's current scroll through onScrollChanged so the header
                // matches it straight away.
                if (position == 0) {
                    host.onScrollChanged(new ScrollEvent(sectionView.getScrollY()));
                }
                container.addView(sectionView);

                return sectionView;
            } else {
                return new Object();
            }
        }
    }

    /**
     * Scrolls the first page to minus the header offset, which is the point where the header is
     * fully collapsed. With an offset of -456 this is scrollTo(x, 456), so page 0 matches the
     * hidden header when the user returns to it.
     */
    private void resetTabsScroll() {

        View firstPage = pageController.getPageView(0);
        if (firstPage instanceof HeaderScrollView) {
            HeaderScrollView sv = (HeaderScrollView) firstPage;
            sv.scrollTo(sv.getScrollX(), -getHeaderOffset());
        }

    }

    /**
     * Gives the translation at which only the tab strip remains below the collapsed header. When
     * shouldShowHeader is true it also leaves the action bar height visible. Example: header 600,
     * action bar 168, tabs 48 dp = 144 px gives -600 + 168 + 144 = -288; the result is 0 or
     * negative whenever the header is taller than what is kept.
     */
    private int getHeaderOffset() {
        ActionBar ab = getActionBar();
        int abHeight = ab == null ? 0 : ab.getHeight();
        int extraHeight = shouldShowHeader() ? abHeight : 0;
        int tabsHeight = tabStrip.isShown() ? AppUtils.dipToPx(48) : 0;
        return -headerHeight + extraHeight + tabsHeight;
    }

    @Override
    protected boolean shouldRegisterBus() {
        return false;
    }

    private PagerAdapter createSectionsAdapter() {
        return new SectionsPagerAdapter(this);
    }

    /**
     * Posted to the main looper. It builds the drawable from the application context, so it does
     * not depend on the activity still being attached.
     */
    private void applyHeaderBackground() {
        mainHandler.post(() -> {
            ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                    .of(Controller.getAppContext());
            builder.withResource(ColorRes.details_bg);
            ResourceLookup.setBackground(detailsRoot, builder.build());
        });

    }

    /**
     * Runs on the main thread once background loading finishes. It returns early if the view is
     * already gone.
     */
    private void setupHeader() {
        if (getView() == null) {
            return;
        }

        if (pageController.getPageCount() < 2) {
            tabsMarginView.setVisibility(View.GONE);
        }

        if (!shouldShowHeader()) {
            actionBarPaddingView.setVisibility(View.GONE);
        }

        // set header background
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder
                .of(getActivity());
        builder.withResource(ColorRes.details_header_bg);
        headerView.setBackground(builder.build());


        Section section = sectionsManager.getHeaderSection();
        if (section != null) {

            // A camera file restored in onCreate: its bitmap is decoded off the main thread and
            // then shown and blurred like a new photo.
            if (tempImageFile != null) {
                ThreadManager.getDefault().execute(() -> {
                    Bitmap bitmap = ImageLoader.loadBitmap(tempImageFile);
                    applyBitmapToSections(bitmap);
                    blurHeaderBackground(tempImageFile.getPath(), bitmap);
                });
            }

            View header = section.createHeaderView(headerContent);
            // Index 1 places the section's header after the first existing child of headerContent.
            headerContent.addView(header, 1);

            loadBlurredHeader(section);

            // Sections that implement Lifecycle get onStart and onResume here, right after their
            // header view is created.
            if (section instanceof Lifecycle) {
                Lifecycle frag = (Lifecycle) section;
                frag.onStart();
                frag.onResume();
            }
        }

        // Registered last so that the measured header height includes the section header view just
        // added.
        headerView.getViewTreeObserver()
                .addOnPreDrawListener(preDrawListener);
    }

    /**
     * Attaches a PlayerController built on this fragment's view and activity through the base
     * class's addListener.
     */
    private void addHeaderContent() {
        addListener(new PlayerController(this.getView(), getActivity()));
    }

    /**
     * Called from the pre-draw listener once headerHeight is known. It builds the adapter, wires
     * the tab strip only when there are at least two pages, and picks the start page.
     */
    private synchronized void setupTabs() {


        ThemeResources.FloatBuilder capsBuilder = ThemeResources.FloatBuilder
                .of(getContext());
        capsBuilder.withResource(DimenRes2.sliding_tab_event_textUppercase);
        // The theme dimension turns on all-caps tab titles only when it resolves to exactly 1.
        tabStrip.setAllCaps(capsBuilder.getInteger().intValue() == 1);

        // adapter
        pagerAdapter = createSectionsAdapter();
        viewPager.setAdapter(pagerAdapter);

        // set adapter to tabstrip
        if (pagerAdapter.getCount() < 2) {
            // With a single page the strip is gone, so getHeaderOffset stops counting the 48 dp
            // tab height.
            tabStrip.setVisibility(View.GONE);
        } else {
            ViewUtils.applyTabPrefix(tabStrip, "details_");
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Leaving page 0 collapses the header with animation, and coming back tries to
                    // expand it; the page controller is told of every selection.
                    if (position > 0) {
                        hideHeader();
                    } else {
                        showHeader();
                    }

                    // set current index
                    pageController.setCurrentPage(position);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        tabStrip.setShouldExpand(true);

        // select the page
        int startPage = 0;
        Nav nav = getNav();
        if (nav != null) {
            // The "page" nav parameter is used only when it is all digits. Example: "2" is passed
            // to getPageIndex as the string "2", while "info" or an empty value keeps start page
            // 0.
            String pageTitle = nav.getParam("page");
            if (!TextUtils.isEmpty(pageTitle)) {
                if (TextUtils.isDigitsOnly(pageTitle)) {
                    startPage = pageController.getPageIndex(pageTitle);
                }
            }
        }
        // A start page above 0 goes through setCurrentItem, so the page listener updates the
        // controller. Otherwise the controller is set to page 0 directly.
        if (startPage > 0) {
            viewPager.setCurrentItem(startPage);
        } else {
            pageController.setCurrentPage(0);
        }
    }

    /**
     * True only when an activity is attached, the fragment is not a slave and the transparent
     * action bar option is enabled. It decides the action bar offset, title fading and hiding the
     * master action bar.
     */
    private boolean shouldShowHeader(){
        return getActivity() != null && !isSlave() && AppConfig
                .isDetailsTransparentActionBarEnabled();
    }

    /**
     * Starts the camera with request code 13242, which onActivityResult matches. The target file
     * is kept only when the request has both an intent and a file; otherwise the request's message
     * is shown.
     */
    private void takePhoto() {

        ImageLoader.PhotoRequest request = ImageLoader.createPhotoRequest(requireContext(), getString(StringResourceIds.cache_profile));
        if (request.intent != null && request.file != null) {
            tempImageFile = request.file;
            startActivityForResult(request.intent, 13242);
        } else {
            MessageFactory.create()
                    .setMessage(request.message).show();
        }
    }

    private synchronized void reloadSections() {
        // Before the first load (off the main thread) there is nothing to reload: that load reads
        // the data as it is now, and a reload here would build sections that it releases off the main thread.
        if (!sectionsLoaded.get()) {
            return;
        }

        // The header's blurred image is reloaded first, then the sections are notified, and then
        // the page controller gets the current section list.
        Section headerSection = sectionsManager.getHeaderSection();
        if (headerSection != null) {
            loadBlurredHeader(headerSection);
        }

        // notify sections
        sectionsManager.notifySectionsChanged();

        // reset page controller
        pageController.setSections(sectionsManager.getSections());

    }

    /**
     * Fragments are recreated through a public no-argument constructor, so it has to stay.
     */
    public DetailsFragment() {

    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.SLAVE;
    }

    @Override
    public BottomBarView getBottomBar(){
        return BottomBars.findBottomBar(getView(), ResourceIds.bbv_bottom_bar);
    }

    @Override
    public IBinder getWindowToken() {
        // Returns null once the fragment's view is gone.
        View rootView = getView();
        return rootView == null ? null : rootView.getWindowToken();
    }

    /**
     * Tracks only when both the nav and a context exist; the activity is passed through a weak
     * reference.
     */
    protected void trackView() {
        Nav nav = getNav();
        if (nav != null && getContext() != null) {
            ScreenViewUtil.trackScreenView(new DetailsScreenView(nav, new WeakReference<>(getActivity())));
        }
    }

    @Override
    public CharSequence getTitle() {
        // When the base class gives no title, the target object's name is used, which stays null
        // when there is no nav or target.
        CharSequence title = super.getTitle();

        Nav nav = getNav();
        if (title == null && nav != null) {
            DataObject t = nav.getTargetObject();
            if (t != null) {
                title = t.name();
            }
        }

        return title;
    }

    /**
     * Snaps the header to collapsed without animation when the pager already starts past page 0,
     * as after a "page" nav parameter.
     */
    private void hideHeaderIfNotFirst() {
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            headerView.setTranslationY(getHeaderOffset());
            headerContent.setAlpha(0);
            resetTabsScroll();
            setTitleAlpha(1);
        }
    }

    /**
     * Animates the header to the collapsed offset and fades its content over 300 ms. It also
     * resets page 0's scroll to match and shows the title fully.
     */
    private void hideHeader() {
        headerView.animate().translationY(getHeaderOffset()).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        headerContent.animate().alpha(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        resetTabsScroll();
        setTitleAlpha(1);
    }

    /**
     * Animates back to full size only when page 0 is a HeaderScrollView scrolled away from its top
     * and the header is currently shifted up.
     */
    private void showHeader() {
        View firstPage = pageController.getPageView(0);
        if (firstPage instanceof HeaderScrollView) {
            HeaderScrollView sv = (HeaderScrollView) firstPage;
            if (!sv.isAtTop() && headerView.getTranslationY() < 0) {
                headerView.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                headerContent.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                setTitleAlpha(0);
            }
        }
    }

    /**
     * First, for request 63, the result code chosen in the source picker starts the next step.
     * Then, for every result, a background task handles a gallery pick (1223) or a finished camera
     * capture (13242).
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // photo source chosen
        if (requestCode == 63) {
            // Gallery picks need storage access; when it is missing, the request goes out with
            // code 7, and onRequestPermissionsResult opens the picker after a grant.
            if (resultCode == 24525) { // if gallery selected
                if (storagePermission.isGranted()) {
                    ImageLoader.pickImage(this, 1223);
                } else {
                    storagePermission.requestIfNeeded(StringResourceIds.error_message_gallery_storage, this,
                            7);
                }
            } else if (resultCode == 644) { // if taking a photo selected
                if (cameraPermission.isGranted()) {
                    takePhoto();
                } else {
                    // Camera and storage are requested separately with codes 8 and 6; only a grant
                    // for code 8 continues to takePhoto.
                    cameraPermission.requestIfNeeded(StringResourceIds.error_message_camera_take_photo,
                            this, 8);
                    storagePermission.requestIfNeeded(StringResourceIds.error_message_camera_storage,
                            this, 6);
                }
            } else if (resultCode == 9453) { // if a social profile picture selected
                if (data != null && data.getType() != null) {
                    try {
                        String typeString = data.getType();
                        // The intent's type is upper-cased with Locale.US so the result does not
                        // depend on the device locale, then matched to a SocialNetwork constant
                        // name. An unknown name throws IllegalArgumentException, which is caught
                        // and logged below.
                        final SocialNetwork shareType = SocialNetwork.valueOf(typeString.toUpperCase(Locale.US));

                        // show progress dialog
                        final androidx.fragment.app.DialogFragment dialog = DialogFactory.showProgressDialog();

                        // The progress dialog is dismissed in the callback whatever the outcome,
                        // and a null result counts as failure.
                        AttendeeManager.getInstance().onAttach(getActivity(), shareType, success -> {

                            if (success != null && success) {
                                MessageFactory.create()
                                        .setMessage(StringResourceIds
                                                .change_photo_import_success)
                                        .show();
                            }
                            dialog.dismiss();
                        });
                    } catch (IllegalArgumentException e) {
                        Logger.log("DetailsView_Fragment", "onActivityResult: " +
                                e.getMessage());
                    }
                }
            } else if (resultCode == 734) { // remove photo

                // Removal needs a connection; the header section is reset before the request is
                // sent.
                if (ConnectionChecker.isConnected()) {

                    BaseSectionRow frag = sectionsManager.getHeaderSection();
                    if (frag != null) {
                        frag.reset();
                    }

                    AttendeeManager.getInstance().removeProfilePicture(success -> {

                        boolean showSuccess = success != null && success;
                        if (showSuccess) {
                            // After a successful removal, both stored picture URLs are replaced
                            // with empty strings.
                            KeyValueStore store = SyncPrefs.getCurrentPrefs();
                            store.put("external_user_picture_url", "");
                            store.put("external_user_picture_big_url", "");
                        }

                        // The success message is shown through runOnMainThread.
                        AppUtils.runOnMainThread(() -> {
                            if (showSuccess) {
                                MessageFactory.create()
                                        .setMessage(StringResourceIds
                                                .change_photo_remove_success)
                                        .show();
                            }
                        });
                    });

                } else {
                    MessageFactory.create()
                            .setMessage(StringResourceIds.error_no_internet)
                            .show();
                }
            }
        }

        // else if a photo was selected make it your profile picture
        ThreadManager.getDefault().execute(() -> {
            // Runs on ThreadManager's default executor. When the Uri has no file path, the bitmap
            // is decoded directly. It is saved to get a path only if storage permission is held;
            // otherwise handleResults gets a single denied result.
            if (requestCode == 1223 && data != null) {
                // get uri
                Uri uri = data.getData();
                tempImagePath = ImageLoader.getPath(uri);
                if (tempImagePath == null) {
                    headerBitmap = ImageLoader.decodeUri(uri);
                    if (ContextCompat
                            .checkSelfPermission(requireActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED) {
                        storagePermission
                                .handleResults(new int[]{
                                        -1}, getActivity());
                    } else {
                        tempImagePath = ImageLoader
                                .saveBitmap(headerBitmap);
                    }
                } else {
                    headerBitmap = ImageLoader.loadBitmap(new File(tempImagePath));
                }

                saveImage();
            } else if (requestCode == 13242 && resultCode == Activity.RESULT_OK) {
                if (tempImageFile != null) {
                    try {
                        headerBitmap = ImageLoader.loadBitmap(tempImageFile);

                        if (headerBitmap != null) {
                            //check for portrait compatibility
                            if (headerBitmap.getHeight() > headerBitmap.getWidth()) {
                                headerBitmap = ImageLoader.rotate(headerBitmap);
                            }
                        }

                        tempImagePath = tempImageFile.getPath();
                        saveImage();
                    } catch (IllegalArgumentException e) {
                        Logger.log("DetailsView_Fragment", e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * Called from the background task in onActivityResult and does nothing without a bitmap. It
     * shows the picture in the header section, queues the blur, and then submits the path.
     */
    private void saveImage() {

        if (headerBitmap != null) {

            applyBitmapToSections(headerBitmap);

            blurHeaderBackground(tempImagePath, headerBitmap);

            AttendeeManager.getInstance().submitRequest(
                    tempImagePath,
                    success -> {
                        // The callback is ignored once the fragment is detached.
                        if (getActivity() == null) {
                            return;
                        }

                        if (success != null && success) {
                            // A successful submit deletes the camera file and clears the field so
                            // a later saved state does not restore it. A failure shows a dialog on
                            // the main thread.
                            if (tempImageFile != null) {
                                tempImageFile
                                        .delete();
                                tempImageFile = null;
                            }
                        } else {
                            AppUtils.runOnMainThread(() -> {
                                AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                        .setMessage(StringResourceIds.attendee_saving_failed)
                                        .setNeutralButton(StringResourceIds.close, (dialog1, which) -> dialog1.dismiss()).create();
                                dialog.show();
                            });
                        }
                    }
            );
        }
    }

    @Subscribe
    public void onAttendeeProfileUpdate(AttendeeManager.DbChangedEvent event) {
        Nav nav = getNav();
        // Reloads only when the last updated attendee is the one shown here, on the main thread
        // (the profile's save posts this from its request's thread).
        if (nav != null && nav.getSerialInt() == AttendeeManager.getInstance().getLastUpdate()) {
            AppUtils.runOnMainThread(this::reloadSections);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The camera file path is restored only when the file still exists on disk.
        if (savedInstanceState != null) {
            String str = savedInstanceState.getString("state_temp_image_path");
            if (AppUtils.hasText(str)) {
                tempImageFile = new File(str);
                if (!tempImageFile.exists()) {
                    tempImageFile = null;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Sections add their own menu items. It is skipped after onDestroy has cleared the host.
        if (sectionsManager != null) {
            sectionsManager.createOptionsMenu(menu);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragment_details, container, false);
    }

    @Override
    public void onDestroy() {
        // The pre-draw listener is removed here too, in case the header was never drawn after
        // setupHeader registered it.
        if (headerView != null && headerView.getViewTreeObserver() != null) {
            headerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (sectionsManager != null) {
            sectionsManager.destroy();
        }
        if (pageController != null) {
            pageController.destroy();
        }
        // Clearing these references makes later callbacks, such as applyBitmapToSections, take
        // their null branches.
        sectionsManager = null;
        pageController = null;
        pagerAdapter = null;
        focusWatcher = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pairs with EventBus.register in onResume.
        EventBus.unregister(this);
        super.onPause();
        if (focusWatcher != null) {
            focusWatcher.stop();
        }
    }

    @Subscribe
    public void onRefreshPagerTitles(RefreshPagerTitlesEvent event) {

        // Refreshes tab titles only after setupTabs has attached an adapter.
        if (tabStrip != null && viewPager != null && viewPager.getAdapter() != null) {
            tabStrip.notifyDataSetChanged();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);

        // Handles the request codes used in onActivityResult: 8 for camera, 7 for gallery storage,
        // and 6 for camera storage, which only needs handling when it is denied.
        if (requestCode == 8) {
            if (cameraPermission.allGranted(grantResults)) {
                takePhoto();
            } else {
                cameraPermission.handleResults(grantResults, getActivity());
            }
        }
        else if (requestCode == 7) {
            if (storagePermission.allGranted(grantResults)) {
                ImageLoader.pickImage(this, 1223);
            } else {
                storagePermission.handleResults(grantResults, getActivity());
            }
        }
        else if (requestCode == 6 && !storagePermission.allGranted(grantResults)) {
            storagePermission.handleResults(grantResults, getActivity());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on every resume, so the @Subscribe handlers receive events only while the
        // fragment is resumed.
        EventBus.register(this);

        if (pendingRefresh) {
            reloadSections();
            pendingRefresh = false;
        }

        View view = getView();
        if (view != null) {
            // A new FocusWatcher is made on every resume and stopped in onPause.
            watchFocus(view);
        }

        // track
        trackView();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the camera file path is saved; it is restored in onCreate.
        if (tempImageFile != null) {
            outState.putString("state_temp_image_path", tempImageFile.getPath());
        }

    }

    @Subscribe
    public void onScrollChanged(ScrollEvent event) {

        int currentPage = viewPager.getCurrentItem();
        // Pages other than 0 keep the header state set by hideHeader, and header focus freezes it.
        if (currentPage != 0 || headerFocused) {
            return;
        }

        int offset = getHeaderOffset();

        int translationY = (int)CryptoUtils.clamp(-event.getScrollY(), offset, 0);
        headerView.setTranslationY(translationY);

        float alpha = CryptoUtils.clamp(headerView.getTranslationY()
                / offset, 0.0f, 1.0f);

        headerContent.setAlpha(1 - alpha);
        setTitleAlpha(CryptoUtils.clamp(alpha*5.0f-4.0f, 0.0f, 1.0f));

    }

    @Override
    public void onStart() {
        super.onStart();

        // With the transparent header in use, a DualPanelActivity is asked to hide its master
        // action bar.
        if (shouldShowHeader()) {

            // hide main actionbar
            FragmentActivity activity = getActivity();
            if (activity instanceof DualPanelActivity) {
                ((DualPanelActivity) activity).hideActionBarForMaster();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Its sections host replaces itself only after load(), so the preview and a
        // StubPageController give the UI something to work with until then.
        provider = ProductBase.getInstance()
                .getComponent(DetailSectionFactory.class);

        // get header view
        detailsRoot = view.findViewById(ResourceIds.rl_details_view);
        headerView = view.findViewById(ResourceIds.detail_header);
        headerContent = (ViewGroup) view.findViewById(ResourceIds.detail_header_content);
        headerBackground = (ImageView) headerView.findViewById(ResourceIds.detail_header_background);
        tabsMarginView = view.findViewById(ResourceIds.detail_tabs_margin_view);
        actionBarPaddingView = view.findViewById(ResourceIds.detail_header_action_bar_padding);

        tabStrip = (PagerSlidingTabStrip) view.findViewById(ResourceIds.detail_tabs);
        viewPager = (ViewPager) view.findViewById(ResourceIds.detail_pager_sections);

        // preview sections
        sectionsManager = provider.createPreview(this);
        pageController = new StubPageController();
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                headerHeight = headerView.getHeight();
                setupTabs();
                hideHeaderIfNotFirst();
                headerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };

        // Runs off the main thread. It stops if the fragment is detached or no database is open,
        // and also when onDestroy has already cleared the host.
        ThreadManager.getDefault().execute(() -> {
            if (getActivity() == null) {
                return;
            }

            if (DatabaseManager.getDatabase() == null) {
                return;
            }

            if (sectionsManager != null) {
                sectionsManager.load();
                pageController.setCurrentPage(sectionsManager.getCurrentPage());
                // The page controller gets the current page before the sections, and this happens
                // before the main-thread post, so setupHeader and setupTabs see the loaded data.
                pageController.setSections(sectionsManager.getSections());

                mainHandler.post(() -> {
                    if (getActivity() == null) {
                        return;
                    }
                    setupHeader();
                    // Set after setupHeader so that reloadSections does nothing until the header
                    // and sections are fully set up.
                    sectionsLoaded.set(true);
                    applyHeaderBackground();

                    // refresh menu
                    getActivity().invalidateOptionsMenu();
                });
            }
        });

        this.setHasOptionsMenu(true);

        addHeaderContent();

        // hide title at start
        setTitleAlpha(0);

    }

    @Subscribe
    public void refreshSections(SectionsChangedEvent event) {
        // Also runs when applyBitmapToSections posts this event because the sections host was not
        // available.
        reloadSections();
    }

    private String getPictureUrl(boolean big){
        // Chooses the big or normal picture URL of the host's data object.
        DataObject object = sectionsManager.getDataObject();
        return big ? object.getBigPictureUrl() : object.getPictureUrl();
    }

    private void watchFocus(View view) {
        // On the first focus gain the title is shown fully; headerFocused then keeps scroll events
        // from changing it.
        FocusWatcher.Listener listener = hasFocus -> {
            if (hasFocus && !headerFocused) {
                setTitleAlpha(1);
            }
            headerFocused = hasFocus;
        };
        if (view.getViewTreeObserver() != null) {
            focusWatcher = new FocusWatcher(view, requireActivity(), listener);
        }
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        getBottomBar().setVisibility(View.VISIBLE);
    }

    /**
     * The section config's "blur_picture_big" value of "1" selects the big picture, and the
     * default "0" selects the normal one. Nothing happens when blurred backgrounds are disabled or
     * the URL is empty. The request is sized to the header's measured size.
     */
    private void loadBlurredHeader(Section section) {
        if (AppConfig.isDetailsEnableBlurredBg()) {
            String blurPictureBig = section.getConfig().optString("blur_picture_big", "0");
            String imageUrl = getPictureUrl(blurPictureBig.equals("1"));
            if (AppUtils.hasText(imageUrl)) {
                final WeakReference<View> headerRef = new WeakReference<>(headerView);
                ImageLoader.BlurRequest request =
                        ImageLoader.BlurRequest.create(imageUrl, (key, image, persisted) -> {
                            View header = headerRef.get();
                            if (image == null || header == null || getActivity() == null) {
                                return;
                            }
                            Runnable runnable = createBlurTask(imageUrl, image, Controller
                                    .getAppContext());
                            // When the callback's persisted flag is set, the blur task runs on the
                            // callback's thread; otherwise it goes to the disk executor.
                            if (persisted) {
                                runnable.run();
                            } else {
                                ThreadManager.getDisk().execute(runnable);
                            }
                        });
                request.setSize(headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
                request.start();
            }
        }
    }

    /**
     * Always applies the picture on the main thread, posting when called from another thread. If
     * the sections host is gone, it posts SectionsChangedEvent instead.
     */
    private void applyBitmapToSections(final Bitmap bitmap) {

        Runnable r = () -> {
            // apply to sections, if they are already loaded (queue an event if not)
            if (sectionsManager == null) {
                // apply to sections later when loading is complete
                EventBus.post(new SectionsChangedEvent());
            } else {
                BaseSectionRow section = sectionsManager.getHeaderSection();
                if (section != null) {
                    section.setPicture(bitmap);
                }
            }
        };

        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    private void blurHeaderBackground(String tempImagePath, Bitmap headerBitmap) {
        // The field is read once into a local because onDestroy can set it to null on the main
        // thread while this runs in the background.
        SectionsHost manager = sectionsManager;
        BaseSectionRow headerSection = manager == null ? null : manager.getHeaderSection();
        if (headerBitmap != null && headerSection != null &&
                AppConfig.isDetailsEnableBlurredBg()) {
            ThreadManager.getDisk().execute(createBlurTask(
                    tempImagePath, headerBitmap, Controller.getAppContext()));
        }
    }

    /**
     * The returned task reads the blur radius, alpha and background color from the theme and blurs
     * the image, passing it and its path. Views are held weakly, so the UI update is skipped if
     * they are gone.
     */
    private Runnable createBlurTask(String imagePath, Bitmap image, Context context) {
        final WeakReference<View> headerRef = new WeakReference<>(headerView);
        final WeakReference<ImageView> bkgRef = new WeakReference<>(headerBackground);
        return () -> {
            ThemeResources.FloatBuilder radiusBuilder = ThemeResources.FloatBuilder.of(context);
            radiusBuilder.withResource(DimenRes2.details_blurred_bg_blur_radius);
            Integer blurRadius = radiusBuilder.getInteger();
            ThemeResources.FloatBuilder alphaBuilder = ThemeResources.FloatBuilder.of(context);
            alphaBuilder.withResource(DimenRes2.details_blurred_bg_alpha);
            Integer blurAlpha = alphaBuilder.getInteger();
            final Bitmap blurredBitmap = ImageLoader.blurBitmap(context, image, imagePath, blurRadius.intValue());
            ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder
                    .of(context);
            colorBuilder.withResource(ColorRes.details_blurred_bg);
            final Integer bkgColor = colorBuilder.getColorOrNull();
            // A missing or recycled blurred bitmap leaves only the background color, when one is
            // defined.
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                AppUtils.runOnMainThread(() -> {
                    View header = headerRef.get();
                    ImageView bkgView = bkgRef.get();
                    if (header != null && bkgView != null) {
                        if (bkgColor != null) {
                            header.setBackgroundColor(bkgColor);
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), blurredBitmap);
                        bitmapDrawable.setAlpha(blurAlpha);
                        // Full width, keeping the image view's current height, so the blurred
                        // drawable fills the existing header area.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                bkgView.getHeight());
                        bkgView.setLayoutParams(layoutParams);
                        bkgView.setImageDrawable(bitmapDrawable);
                    }
                });
            } else {
                AppUtils.runOnMainThread(() -> {
                    View header = headerRef.get();
                    if (header != null) {
                        if (bkgColor != null) {
                            header.setBackgroundColor(bkgColor);
                        }
                    }
                });
            }
        };
    }

    /**
     * Applies only in transparent-header mode and does nothing without a title or action bar. It
     * covers the whole styled title with one AlphaColorSpan in the action bar text color.
     */
    private void setTitleAlpha(float alpha) {
        if (shouldShowHeader()) {
            CharSequence title = getTitle();
            if (title == null) {
                return;
            }
            int textStyle = getResources().getInteger(DimenRes2.actionbar_textStyle);
            SpannableStringBuilder spannable = StringResources.of(getContext()).applyStyle(title, textStyle);
            int textColor = ThemeResources.getColor(getContext(), ColorRes.actionbar_textColor);
            final AlphaColorSpan coloredSpan = new AlphaColorSpan(textColor);
            coloredSpan.setAlpha(alpha);
            spannable.setSpan(coloredSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.setTitle(spannable);
            }
        }
    }
}
