/*
 * Passes the context and click listener unchanged to FriendsAdapter, which builds and binds the
 * rows.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.view.View;

/**
 * Friend rows to share the schedule with; a tap hands the row's ShareRequest to the listener.
 */
public class ShareFriendsAdapter extends FriendsAdapter {

    public ShareFriendsAdapter(Context context, View.OnClickListener clickListener) {
        super(context, clickListener);
    }
}
