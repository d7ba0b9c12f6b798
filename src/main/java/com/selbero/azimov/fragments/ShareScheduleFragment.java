/*
 * Friends-list variant for sharing one's schedule. It drops the share toggle row, hides the bottom
 * bar instead of offering an invite, loads friends from ShareManager and gives each row a click
 * that shares the ShareRequest stored in its tag.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.content.ThemeResources;
import com.commonsware.cwac.merge.MergeAdapter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapter.ShareFriendsAdapter;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.share.ShareManager;
import com.selbero.azimov.util.BottomBars;

import androidx.loader.content.Loader;

import app.info.ProductBase;
import app.worker.ShareRequest;

public class ShareScheduleFragment extends FriendsFragment {

    @Override
    protected void addShareToggle(MergeAdapter adapter) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader id and args are ignored.
        return ShareManager.getInstance().createFriendsLoader(getActivity());
    }

    @Override
    protected void addInviteButton() {
        // The bottom bar is hidden when present; without it nothing happens.
        BottomBarView buttonBar = BottomBars.findView(getView(), ResourceIds.bbv_bottom_bar);
        if(buttonBar != null) {
            buttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getShareKey() {
        return ThemeResources.getString("share_my_sched_all_friends");
    }

    @Override
    protected void createAdapter() {
        friendsAdapter = new ShareFriendsAdapter(getActivity(), new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row's tag must hold a ShareRequest, or the cast fails.
                ShareRequest data = ((ShareRequest) view.getTag());
                ProductBase.getInstance().createPlayerConfig().share(getActivity(), data);
            }
        });
    }

}
