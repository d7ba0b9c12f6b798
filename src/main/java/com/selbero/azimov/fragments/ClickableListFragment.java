package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.util.Navigator;

/**
 * Basic list fragment that opens clicked items by their ID.
 */
public abstract class ClickableListFragment extends MasterListFragment {

    protected View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // find the clicked item ID
            long clickId = EventAdapter.getItemIdFromTag(view);

            // open item
            if (clickId > 0) {
                if (getListView() != null) {
                    selectedPosition = getListView().getPositionForView(view);
                    // Header rows are subtracted so selectedPosition counts only list items.
                    selectedPosition -= getListView().getHeaderViewsCount();
                }
                openItem(clickId);
            }
        }
    };

    /**
     * Open an entity that was clicked using the ID
     */
    protected void openItem(long itemId) {
        // open the item
        DateBadge badge = new DateBadge(itemId);
        Navigator.navigate(badge);
    }
}
