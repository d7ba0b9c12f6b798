/*
 * Supplies row views to the adapter. It reuses convertView when that is a MatchRowView, and
 * otherwise builds a new row sharing the one builder, and through it the one recycler.
 */
package app.match.view;

import android.content.Context;
import android.view.View;

public class MatchViewFactory {

    private final MatchViewBuilder builder;
    private boolean compact;

    public MatchViewFactory(MatchViewBuilder builder, boolean compact) {
        this.builder = builder;
        this.compact = compact;
    }

    public MatchRowView obtainView(Context context, View convertView) {
        MatchRowView tileLayout;
        if (convertView instanceof MatchRowView) {
            tileLayout = (MatchRowView) convertView;
            // Only the weight sum is updated here. The row's compact field is final, so isCompact
            // keeps its construction value and this branch runs again on every reuse in the other
            // mode.
            if (this.compact != tileLayout.isCompact()) {
                tileLayout.applyOrientation(this.compact);
            }
        } else {
            tileLayout = new MatchRowView(context, builder, this.compact);
        }
        return tileLayout;
    }

    /**
     * Affects only rows handed out afterwards. Existing rows change when they are next reused.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
