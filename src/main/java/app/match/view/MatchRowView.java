/*
 * A horizontal row that lays out the tiles of one TileRow side by side, splitting the width by
 * tile weight. bindMatches first returns the current cells to the shared builder's recycler. It
 * then acquires one cell per tile and wires each cell with the stored listeners. setGroup and the
 * listener setters must therefore run before bindMatches.
 */
package app.match.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import recommendations.model.Tile;
import recommendations.model.TileRow;

public class MatchRowView extends LinearLayout {

    private final MatchViewBuilder builder;
    private TileRow group;
    private View.OnLongClickListener itemLongClickListener;
    private View.OnClickListener itemClickListener;
    private final boolean compact;
    private MatchView.RatingClickListener ratingClickListener;

    /**
     * The weight sum fixes how wide a weight unit is. With weight 1, a tile takes 1/4 of the row
     * in compact mode and 1/2 otherwise.
     */
    public void applyOrientation(boolean compact) {
        if (compact) {
            this.setWeightSum(4);
        } else {
            this.setWeightSum(2);
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.START);
    }

    public boolean isCompact() {
        return compact;
    }

    public void setGroup(TileRow group) {
        this.group = group;
    }

    public void setItemClick(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClick(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnRatingClickListener(MatchView.RatingClickListener ratingClickListener) {
        this.ratingClickListener = ratingClickListener;
    }

    @Override
    public MatchView getChildAt(int index) {
        // The cast holds because bindMatches only ever adds MatchView children, and recycleViews
        // relies on it.
        return (MatchView) super.getChildAt(index);
    }

    public MatchRowView(Context context, MatchViewBuilder builder, boolean compact) {
        super(context);
        this.builder = builder;
        this.compact = compact;
        applyOrientation(compact);
    }

    public void bindMatches() {
        // Recycling first empties the row, so cells of the previous tiles can be reused for the
        // new tiles of the same type.
        builder.recycleViews(this);
        for (int i = 0; i < group.getTileCount(); i++) {
            Tile tileMatch = group.getTile(i);
            MatchView matchView = createTile(tileMatch);
            matchView.setOnLongClickListener(itemLongClickListener);
            matchView.setOnClickListener(itemClickListener);
            // set rating listener
            matchView.setOnRatingClickListener(ratingClickListener);
            // A width of 0 lets the weight alone decide the cell's share of the row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = tileMatch.getWeight();
            matchView.setLayoutParams(layoutParams);
            addView(matchView);
        }

    }

    private MatchView createTile(Tile tileMatch) {
        return builder.acquireView(tileMatch);
    }
}
