/*
 * Renders map regions in a checkable one-or-two-line row and turns a tap into a local refresh
 * broadcast. Each bind reads the region serial, name, optional subtitle and optional deep-map
 * fields from the cursor. It shows a checkmark on the row whose serial equals the selected region
 * serial. It then attaches a listener that captures those values. On a click the broadcast is sent
 * first, then the click listener held by the base class is called.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.MapDb;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Adapter for map regions
 */
public class MapRegionAdapter extends BaseCursorAdapter
{
    public MapRegionAdapter(Context context, Cursor c, View.OnClickListener clickListener)
    {
        super(context, c, clickListener);
    }

    @Override
    public void bindView(View view, Context context, Cursor c)
    {
        super.bindView(view, context, c);

        // The serial is both compared with the selected region and sent in the broadcast.
        long serial = c.getLong(MapDb.columns.columnIndexOf("_id"));

        // These defaults apply when the cursor lacks the deep-map columns: not a deep map, empty
        // centre id.
        int isTelroLin = 0;
        String telroLinId = "";

        int isTelroLinColumnIndex = c.getColumnIndex("is_deep_map");
        // The flag and centre id are read only when the flag column is found at an index above
        // zero. The centre id also needs its own column to be present.
        if(isTelroLinColumnIndex > 0)
        {
            isTelroLin = c.getInt(isTelroLinColumnIndex);
            int telroLinIdColumnIndex = c.getColumnIndex("deep_map_centre_id");
            if (telroLinIdColumnIndex >= 0)
                telroLinId = c.getString(telroLinIdColumnIndex);
        }


        // The thumbnail is hidden for every region row.
        view.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);

        String title = c.getString(MapDb.columns.columnIndexOf("map_region.name"));
        ((TextView) view.findViewById(ResourceIds.title)).setText(title);

        String subtitle = c.getString(MapDb.columns.columnIndexOf("map_region.subtitle"));
        TextView subtitleView = (TextView) view.findViewById(ResourceIds.subtitle);
        // Hiding the view on an empty subtitle stops a recycled row from showing the previous
        // region's subtitle.
        if (!TextUtils.isEmpty(subtitle))
        {
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            subtitleView.setVisibility(View.GONE);
        }

        ImageView checkmark = view.findViewById(ResourceIds.checkmark);
        // For example, with selected serial 5, the row for serial 5 shows the checkmark and the
        // row for serial 6 hides it.
        if (serial == MapDb.getSelectedRegionSerial())
        {
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setImageResource(DrawableRes.checkmark_regular);
        }
        else
        {
            checkmark.setVisibility(View.GONE);
        }

        // Only a flag value of exactly 1 counts as a deep map; 0 or any other number gives false.
        view.setOnClickListener(createRegionClickListener(context, serial, isTelroLin == 1, telroLinId));
    }

    @Override
    protected int getLayoutId(Cursor cursor)
    {
        return LayoutIds.row_1or2lines_checkable;
    }

    private View.OnClickListener createRegionClickListener(final Context context, final long serial, final boolean isTelroLin, final String telroLinCenter)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The extras carry the serial, the deep-map flag and the centre id to receivers
                // registered for this action.
                Intent intent = new Intent("com.selbero.azimov.fragments.MapExtended_F.REFRESH_DATA_INTENT");
                intent.putExtra("EXTRA_MAP_REGION_SERIAL", serial);
                intent.putExtra("extra_is_deep_map", isTelroLin);
                intent.putExtra("extra_deep_map_center", telroLinCenter);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                // Runs after sendBroadcast returns, on every region tap.
                MapRegionAdapter.this.clickListener.onClick(v);
            }
        };
    }
}
