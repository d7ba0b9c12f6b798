/*
 * Base for fragments that show a list of matches driven by a controller the subclass creates.
 * onCreate builds the controller and onViewCreated finds the list view. onActivityCreated then
 * asks the attendee manager to refresh matches, registers the controller as a listener, hands it
 * the header and bottom bar, and wires its adapter and empty view into the list. Start and stop
 * are forwarded to the list, and the controller is dropped on destroy.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.ListController;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.BottomBars;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.BottomBarView;

@SuppressWarnings({"WeakerAccess", "UnusedParameters"})
public abstract class MatchesFragment extends BaseFragment2 {
    // the list of matches
    protected AzimovAdListView<BaseAdapter> matchesList;
    // the controller
    protected ListController controller;

    // Called once from onCreate; every setup method below dereferences the result, so it must not
    // return null.
    protected abstract ListController createController();

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params, and the fragment manager attaches the
        // view.
        return inflater.inflate(LayoutIds.fragment_tag_matches, container, false);
    }

    protected void setupBottomBar(View container) {
        if (container == null) return;
        BottomBarView view = BottomBars.find(container, ResourceIds.bbv_bottom_bar);
        controller.setBottomBar(view);
    }

    protected void setupHeader(View container) {
        if (container == null) return;

        ViewGroup header = (ViewGroup) container.findViewById(ResourceIds.layout_header);
        controller.attachHeader(header);
    }

    protected void setupEmptyView() {
        View emptyView = controller.getView();
        // Needs matchesList from onViewCreated and the controller from onCreate; onActivityCreated
        // calls it after both exist.
        matchesList.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        if (view == null) return;

        AttendeeManager.getInstance().refreshMatches();
        addListener(controller);
        setupHeader(view);
        setupBottomBar(view);
        matchesList.setAdapter(controller.getAdapter());
        setupEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = createController();
    }

    @Override
    public void onDestroy() {
        controller= null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is only set once a view exists, hence the null checks here and in onStop.
        if (matchesList != null) matchesList.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (matchesList != null) matchesList.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        matchesList = (AzimovAdListView<BaseAdapter>) view.findViewById(ResourceIds.lv_matches);
    }
}
