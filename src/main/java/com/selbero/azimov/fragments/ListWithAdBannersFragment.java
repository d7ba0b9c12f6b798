/*
 * Base for cursor-backed lists that show a rotating banner above the rows and an EmptyView in
 * place of the list. onViewCreated finds the banner container, the empty view and the list, then
 * fills the empty view from overridable getters. loadContent builds a fresh MergeAdapter, sets up
 * banners and attaches the adapter. When ads exist, a blank header row is sized to the banner
 * height, and scrolling toward later rows slides the banner out and pauses rotation, while
 * scrolling back brings it in again. onLoadFinished switches the empty view from the cursor's row
 * count.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selbero.azimov.AnimRes;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.BannerAd;
import com.selbero.azimov.content.BannerAdProvider;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.view.emptyview.EmptyView;
import com.selbero.azimov.view.BannerAdFlipper;

import androidx.loader.content.Loader;
import com.commonsware.cwac.merge.MergeAdapter;
import app.config.AppConfig;

import java.util.ArrayList;

public abstract class ListWithAdBannersFragment extends BaseCursorFragment {
    /**
     * Replaced by a new instance on every loadContent call and attached to the list there.
     */
    protected MergeAdapter adapter;

    private FrameLayout bannerContainer;
    private BannerAdFlipper bannerAdView;
    private EmptyView emptyView;
    private View listView;

    /**
     * needed to know if we used to scroll up or down
     */
    private double lastScrollY;

    /**
     * header ad spacer
     */
    private View headerSpacer;

    /**
     * Default empty-view action, which starts login with no callback. It is used only when
     * hasEmptyAction returns true, which it does not in this class.
     */
    protected View.OnClickListener getEmptyActionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendeeManager.getInstance().loginAndAttach(getActivity(), (AttendeeManager.LoginCallback) null);
            }
        };
    }

    @Override
    protected void loadContent() {
        adapter = new MergeAdapter();
        // setupBannerAds runs before setAdapter so the spacer header is added first; ListView on
        // older platform versions accepts header views only before an adapter is set.
        setupBannerAds();
        getListView().setAdapter(adapter);
    }

    public void showContent(boolean show){
        setListShown(show);
    }

    protected String getEmptyActionTitle() {
        return getString(StringResourceIds.login);
    }

    /**
     * Passing true hides the empty view; passing false resets it to state 0 and shows it.
     * onLoadFinished passes true for a cursor with rows, so loaded data hides it. Nothing happens
     * until onViewCreated has found the view.
     */
    protected void setEmptyVisible(boolean visible){
        if(emptyView != null) {
            if(visible){
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setState(0);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public Drawable getEmptyIcon() {
        ThemeResources.DrawableBuilder builder = ThemeResources.DrawableBuilder.of(getAppContext());
        builder.withResource(DrawableRes.megaphone);
        return builder.build();
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds.tba_subtitle);
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds.tba_title);
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * Shows the empty view in state 0 by way of setEmptyVisible(false).
     */
    protected void showEmptyState(){
        setEmptyVisible(false);
    }

    protected void updateHeaderSpacer(){
        if(bannerAdView == null) {
            return;
        }

        // Posting defers the read until the banner has been laid out, so getHeight returns its
        // measured size. A height of 0 leaves the spacer unchanged, and a spacer cleared by
        // onDestroyView is skipped. Example: a 180-pixel banner turns the first list row into a
        // 180-pixel blank.
        bannerAdView.post(new Runnable() {
            @Override
            public void run() {
                if(headerSpacer == null) {
                    return;
                }

                int height = bannerAdView.getHeight();
                if(height > 0) {
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, height));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_list_with_ad_banners, container, false);
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the view goes away, and headerSpacer is cleared
        // afterwards so the next setupBannerAds creates and adds a new header to the new list.
        getListView().setAdapter(null);
        super.onDestroyView();
        headerSpacer = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rotation runs only between onStart and onStop, and only when ads were found.
        if(bannerAdView != null) {
            bannerAdView.startRotation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(bannerAdView != null) {
            bannerAdView.stopRotation();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These lookups must come before setupEmptyView, which needs emptyView, and before
        // setListShown, which does nothing while emptyView or listView is null.
        bannerContainer = (FrameLayout) view.findViewById(ResourceIds.banner_ad);
        emptyView = (EmptyView) view.findViewById(ResourceIds.empty_view);
        listView = view.findViewById(android.R.id.list);
        setupEmptyView(view);
    }

    @Override
    public void setListShown(boolean show){
        // Hiding the list shows the empty view in state 1, whereas setEmptyVisible uses state 0.
        if(emptyView != null && listView != null) {
            if(!show) {
                listView.setVisibility(View.GONE);
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setupEmptyView(View view){
        if(emptyView != null){
            // Starts hidden. The title, subtitle and icon come from the overridable getters, and
            // an action button is added only when hasEmptyAction returns true.
            emptyView.setVisibility(View.GONE);

            EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.from(emptyView);
            builder.setTitle(getEmptyTitle());
            builder.setSubtitle(getEmptySubtitle());
            builder.setIcon(getEmptyIcon());

            if(hasEmptyAction()) {
                builder.setAction(getEmptyActionListener(), getEmptyActionTitle());
            }

            builder.apply();
        }
    }


    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor counts as empty and so shows the empty view.
        setEmptyVisible(data != null && data.getCount() > 0);
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Banners
    /////////////////////////////////////////////////////////////////////////////////////////


    private void setupBannerAds(){
        // The flipper, spacer and scroll listener are set up only when at least one ad is
        // returned; otherwise the container and list stay as they are.
        ArrayList<BannerAd> ads = BannerAdProvider.getBannerAds(getAppContext(), this);
        if(ads.size() > 0) {
            // The configured duration in seconds becomes milliseconds, truncated by the cast: 2.5
            // gives 2500.
            bannerAdView = new BannerAdFlipper(this, ads, (int)(AppConfig.getWhatsonBannerDurationSec() * 1000.0),
                new BannerAdFlipper.OnBannerRenderedListener() {
                    @Override
                    public void onBannerRendered(View img) {
                        updateHeaderSpacer();
                    }
                });

            // The spacer is created only while none exists, so repeated loadContent calls on the
            // same view do not stack header rows.
            if (headerSpacer == null) {
                headerSpacer = new View(getActivity());
                getListView().addHeaderView(headerSpacer);
            }


            bannerAdView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Recomputes the spacer only when the banner's width or height changed, not
                    // when it merely moved.
                    if((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                        updateHeaderSpacer();
                    }
                }
            });

            bannerAdView.setVisibility(View.VISIBLE);
            bannerContainer.addView(bannerAdView);
            bannerContainer.setVisibility(View.VISIBLE);

            final Animation adSlideOutTopAnim = AnimationUtils
                .loadAnimation(getAppContext(), AnimRes.ad_slide_out_top);
            adSlideOutTopAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE rather than GONE keeps the container's place in the layout after
                    // it slides out.
                    bannerContainer.setVisibility(View.INVISIBLE);
                }
            });

            getListView().setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
                // Remembers whether the banner is showing, so each slide animation starts only
                // once per change of direction.
                boolean bannerShown = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    // lastScrollY holds the previous first visible row index. Going from 5 to 3
                    // counts as scrolling back and reveals the banner, going from 3 to 5 hides it,
                    // and an unchanged index does nothing.
                    if (firstVisibleItem - lastScrollY < 0) {
                        if (!bannerShown) {
                            Animation adSlideInTopAnim = AnimationUtils
                                .loadAnimation(getAppContext(), AnimRes.ad_slide_in_top);
                            bannerContainer.startAnimation(adSlideInTopAnim);
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerAdView.startRotation();
                            bannerShown = true;
                        }
                    } else if (firstVisibleItem - lastScrollY > 0) {
                        if (bannerShown) {
                            bannerShown = false;
                            bannerContainer.startAnimation(adSlideOutTopAnim);
                            bannerAdView.stopRotation();
                        }
                    }

                    // Stored on every callback, so each comparison is against the immediately
                    // preceding scroll event.
                    lastScrollY = firstVisibleItem;
                }
            });
        }
    }

    /**
     * Subclasses return true to add the action from getEmptyActionListener to the empty view.
     */
    protected boolean hasEmptyAction(){
        return false;
    }
}
