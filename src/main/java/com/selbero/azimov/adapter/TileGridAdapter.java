package com.selbero.azimov.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.callbacks.ItemViewHost;
import com.selbero.azimov.holders.HeaderHolder;
import com.selbero.azimov.holders.TileHolder;
import com.selbero.azimov.holders.WideTileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display tiles in a grid view, with a header as the first item.
 */
public class TileGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final FragmentActivity fragment;
    /** The span size to apply on a header item */
    private final int headerSpanSize;

    /** Items to render in the view */
    private List<ItemViewHost> items = new ArrayList<>();
    /** Span look up to return the span sized based on the item type */
    private GridLayoutManager.SpanSizeLookup spanLookup;

    /**
     * Create a new instance of this tile grid adapter
     *
     * @param fragment       The hosting activity
     * @param headerSpanSize The header span size based on the host fragment
     */
    public TileGridAdapter(final FragmentActivity fragment, final int headerSpanSize)
    {
        this.fragment = fragment;
        this.spanLookup = new SpanLookup();
        this.headerSpanSize = headerSpanSize;
    }

    /**
     * Inflate the item for the passed parent and layout id
     *
     * @param parent The parent view (used for context and type)
     * @param layoutId The id layout of the item
     * @return A new view item for the passed params
     */
    private View inflateItem(final ViewGroup parent, final int layoutId)
    {
        return LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Tile holders release their resources when recycled, before being bound to a new item.
        if(holder instanceof TileHolder)
            ((TileHolder) holder).release();
    }

    /**
     * Get the span lookup for this tile adapter
     *
     * @return A span item with lookup based on item type
     */
    public GridLayoutManager.SpanSizeLookup getSpanLookup()
    {
        return this.spanLookup;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType)
    {
        // -1 is the header, 1 a wide tile, anything else a standard tile
        switch(viewType)
        {
            case -1:
                return new HeaderHolder(this.fragment, inflateItem(parent, HeaderHolder.LAYOUT_ID));
            case 1:
                return new WideTileHolder(this.fragment, inflateItem(parent, WideTileHolder.LAYOUT_ID));
            default:
                return new TileHolder(this.fragment, inflateItem(parent, TileHolder.LAYOUT_ID));
        }
    }

    /**
     * Set the items for this tile adapter and fire a data changed event
     *
     * @param items The items to display in the view holder
     */
    public void setItems(final List<ItemViewHost> items)
    {
        this.items = items;
        // The whole data set is marked changed, so every holder rebinds, including the header.
        notifyDataSetChanged();
    }

    /**
     * Convert the item position to the relative data position - currently has a 1 item offset to represent
     * the header row
     *
     * @param position The item position
     * @return The data position (ie if header then is -1)
     */
    private int toDataPosition(final int position)
    {
        return position -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                              int position)
    {
        if (holder instanceof HeaderHolder)
            ((HeaderHolder) holder).bind();
        else if (holder instanceof TileHolder)
            ((TileHolder) holder).bind(items.get(toDataPosition(position)));
    }

    @Override
    public int getItemCount()
    {
        // One extra position is counted for the header, so an empty list still shows it.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if(position == 0)
            return -1;

        return items.get(toDataPosition(position)).isWide() ? 1 : 0;
    }

    /** Span look up for item type */
    private class SpanLookup extends GridLayoutManager.SpanSizeLookup
    {
        /** Return the header span for the first item, otherwise the item's own span size */
        @Override
        public int getSpanSize(int position)
        {
            // The header takes the span size given at construction; every other position asks its
            // item, so each item span must not exceed the grid span count.
            return position == 0 ? headerSpanSize : items.get(toDataPosition(position)).getSpanSize();
        }
    }
}
