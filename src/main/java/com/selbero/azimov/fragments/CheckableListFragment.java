/*
 * Base for fragments that show a checkable list inflated from dialog_listview_checkable and swap
 * between a progress view and the list. onViewCreated caches both views, setLoading toggles
 * between them, and subclasses supply their data through applyAdapter. The adapter is cleared
 * again when the view is destroyed.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.util.ColorUtils;

public abstract class CheckableListFragment extends BaseFragment {

    
    /**
     * Both fields are cached in onViewCreated; listContainer is the same android.R.id.list view
     * that getListView returns.
     */
    private View emptyProgress;
    private View listContainer;
    
    /**
     * Applies the adapter to the list view
     * @param adapter the adapter to apply
     */
    protected void applyAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }
    
    /**
     * Shows the list when there is content, otherwise the empty progress view
     * @param hasContent whether the list has content to show
     */
    public void setLoading(boolean hasContent) {
        // Does nothing until onViewCreated has found both views, or when the layout lacks either
        // id. The argument means there is content: setLoading(true) shows the list and hides the
        // progress view.
        if (emptyProgress != null && listContainer != null) {
            if (!hasContent) {
                listContainer.setVisibility(View.GONE);
                emptyProgress.setVisibility(View.VISIBLE);

            } else {
                emptyProgress.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Accessor to the list view
     * @return the list view
     */
    public ListView getListView() {
        // Looks the list up on every call; getView() is null before the view has been created.
        return (ListView) getView().findViewById(android.R.id.list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getListView() != null) {
            ColorUtils.styleListView(getActivity(), getListView(), true);        
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.dialog_listview_checkable, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getListView() != null) {
            // Setting a null adapter lets the list drop its adapter reference as the view goes
            // away.
            applyAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyProgress = view.findViewById(ResourceIds.empty_progress);
        listContainer = view.findViewById(android.R.id.list);
    }
}
