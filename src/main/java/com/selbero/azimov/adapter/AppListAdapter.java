/*
 * Lists app entries from package queries, one row per entry showing its label and icon, both
 * loaded through the supplied package manager. getView inflates a row only when no recycled view
 * is passed in. It then rebinds both fields for the position, so a reused row never keeps the
 * previous entry's content.
 */
package com.selbero.azimov.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;

import java.util.List;

/** Adapter for the application list */
public class AppListAdapter extends BaseAdapter
{
    /**
     * Queried on every bind for labels and icons; nothing is loaded at construction.
     */
    private final PackageManager packageManager;
    /** List of application entries and corresponding packages */
    private final List<ResolveInfo> items;

    /**
     * The list is stored as passed, so the count and positions always follow that same list.
     */
    public AppListAdapter(List<ResolveInfo> items, PackageManager packageManager)
    {
        this.items = items;
        this.packageManager = packageManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ResolveInfo getItem(int position)
    {
        return items.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // create the view
        if(null == convertView)
            convertView = LayoutInflater.from(Controller.getAppContext())
                    .inflate(LayoutIds.row_application, parent, false);

        final ResolveInfo item = getItem(position);

        // populate the text view
        final TextView title = (TextView) convertView.findViewById(ResourceIds.txt_title);
        // A null or empty label is shown as an empty string, which also clears any title left over
        // from a recycled row.
        final CharSequence text = item.loadLabel(packageManager);
        title.setText((TextUtils.isEmpty(text)
                ? ""
                : text).toString());

        // populate the image view
        final ImageView icon = (ImageView) convertView.findViewById(ResourceIds.img_thumb);
        // The icon is loaded synchronously on each bind, with no caching in this adapter.
        icon.setImageDrawable(item.loadIcon(packageManager));
        return convertView;
    }
}
