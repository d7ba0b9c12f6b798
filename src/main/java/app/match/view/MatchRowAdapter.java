/*
 * A list adapter in which each list item is one TileRow, drawn as a MatchRowView. getView takes a
 * row view from the factory, which reuses convertView when it can. It hands that row its data and
 * the three listeners, then has the row rebuild its cells. setItems swaps the backing list and
 * asks the list to redraw.
 */
package app.match.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import recommendations.model.TileRow;

import java.util.ArrayList;
import java.util.List;

public class MatchRowAdapter extends BaseAdapter {

    private List<TileRow> items = new ArrayList<>();
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    private final MatchViewFactory viewFactory;
    private MatchView.RatingClickListener ratingListener;

    public MatchRowAdapter(View.OnLongClickListener longClickListener, View.OnClickListener clickListener,
                           MatchView.RatingClickListener ratingListener, MatchViewFactory viewFactory) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.ratingListener = ratingListener;
        this.viewFactory = viewFactory;
    }

    /**
     * Keeps the caller's list by reference, with no copy. A null list would make getCount throw.
     */
    public void setItems(List<TileRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MatchRowView tileLayout = viewFactory.obtainView(parent.getContext(), convertView);
        // Group and listeners must all be set before bindMatches, which reads them while wiring
        // each cell.
        tileLayout.setGroup(getItem(position));
        tileLayout.setItemLongClick(longClickListener);
        tileLayout.setItemClick(clickListener);
        tileLayout.setOnRatingClickListener(ratingListener);
        // Full-width AbsListView params, because the list owns the row's layout.
        tileLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tileLayout.bindMatches();
        tileLayout.setTag(tileLayout.hashCode());
        return tileLayout;
    }

    @Override
    public TileRow getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when setItems reorders the
        // data.
        return position;
    }
}
