/*
 * Inflates a fixed empty-state layout. When the arguments carry "ARG_EMPTY_TEXT", it copies that
 * string into the title of the layout's EmptyView through its builder and then sets the view to
 * state 0.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.view.emptyview.EmptyView;

public class EmptyStateFragment extends BaseFragment2 {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, or no such key, the EmptyView keeps whatever its layout defines.
        if(getArguments() != null && getArguments().containsKey("ARG_EMPTY_TEXT")) {
            EmptyView emptyView = ((EmptyView)getView().findViewById(ResourceIds.ev_empty));

            String text = getArguments().getString("ARG_EMPTY_TEXT");
            EmptyView.EmptyViewBuilder builder = EmptyView.EmptyViewBuilder.from(emptyView);
            builder.setTitle(text);
            builder.apply();

            // The state is set only after the builder has applied the new title.
            emptyView.setState(0);
        }
    }
}
