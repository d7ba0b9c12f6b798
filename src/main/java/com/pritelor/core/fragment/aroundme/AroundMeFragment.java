/*
 * Shows either a placeholder panel or an embedded BeaconsFragment, driven by an AroundMePresenter.
 * onCreateView inflates the layout, and onViewCreated sets up the empty panel with a picture and a
 * title. onActivityCreated then asks the presenter for a refresh with the loader shown. The
 * presenter calls setData, which builds a new BeaconsFragment carrying this fragment's navigation
 * arguments, and then showContent, which puts that fragment into the content frame. setData must
 * therefore run before showContent, or the empty state is shown instead.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.core.view.BaseFragment;
import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.Semantics;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.fragments.BeaconsFragment;
import com.selbero.azimov.util.NavArgs;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * The Around Me Fragment
 */
@SuppressWarnings({
        "unused",
        "checkstyle:HiddenField",
        "checkstyle:RightCurly",
        "checkstyle:Indentation",
        "checkstyle:OperatorWrap",
        "checkstyle:NeedBraces",
        "checkstyle:MissingJavadocTagDescription",
        "checkstyle:MultipleVariableDeclarations",
        "checkstyle:LineLength",
        "checkstyle:LeftCurly",
        "checkstyle:JavadocTagContinuationIndentation"
})
public class AroundMeFragment extends PresenterFragment<AroundMeView, AroundMePresenter>
        implements AroundMeView {

    // Container the radar fragment is placed into; it is hidden whenever the empty panel is shown.
    private FrameLayout contentFrame;

    private EmptyView emptyView;

    // Stays null until setData runs, and while it is null showContent falls back to the empty
    // state.
    private Fragment radarFragment;

    @Override
    protected AroundMeView createView() {
        getSelfView();
        return this;
    }

    @Override
    public void showLoading() {
        // Changes only the panel's state and not its visibility, so the loader is seen only while
        // the panel is still visible.
        emptyView.setState(EmptyView.STATE_LOADING);
    }

    @Override
    public void showContent() {
        FragmentActivity activity = getActivity();
        // Both the host activity and a prepared radar fragment are needed, for example when the
        // fragment is detached before the background result arrives; otherwise the empty panel is
        // shown.
        if (activity != null && radarFragment != null) {
            emptyView.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(ResourceIds.fl_around_me, radarFragment);
            // State loss is allowed because the result comes back from a background task and may
            // arrive after the host's state has been saved, when a normal commit would throw.
            transaction.commitAllowingStateLoss();
        } else {
            contentFrame.setVisibility(View.GONE);

            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(EmptyView.STATE_EMPTY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This first refresh shows the loader; later refreshes triggered by bus events in the
        // presenter pass false.
        presenter.refreshRadar(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_around_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here, before onActivityCreated starts the first refresh, so
        // showLoading and showContent find them set.
        contentFrame = view.findViewById(ResourceIds.fl_around_me);

        emptyView = view.findViewById(ResourceIds.ev_empty);
        // The panel starts empty, with the beacons picture and title visible and the subtitle and
        // utility button hidden.
        emptyView.setState(EmptyView.STATE_EMPTY);
        ImageView pictureView = view.findViewById(ResourceIds.empty_picture);
        pictureView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), DrawableRes.networking_beacons));
        pictureView.setVisibility(View.VISIBLE);
        TextView titleView = view.findViewById(ResourceIds.empty_title);
        titleView.setText(Semantics.getString("SEMANTICS_beacon_in_range_title", StringResourceIds.around_me_venue_empty_title));
        titleView.setVisibility(View.VISIBLE);
        view.findViewById(ResourceIds.empty_subtitle).setVisibility(View.GONE);
        view.findViewById(ResourceIds.btn_utility).setVisibility(View.GONE);
    }

    // Each call creates a new BeaconsFragment from this fragment's navigation written into a
    // Bundle, so the next showContent replaces the previous child with it.
    public void setData(AroundMeResult aroundMeResult) {
        Bundle bundle = new Bundle();
        NavArgs.writeToBundle(getNav(), bundle);
        radarFragment = new BeaconsFragment();
        radarFragment.setArguments(bundle);
    }

    @Override
    protected AroundMePresenter createPresenter() {
        return new AroundMePresenter();
    }

    protected AroundMeView getSelfView() {
        return this;
    }

}
