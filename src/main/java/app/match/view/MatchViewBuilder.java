/*
 * Creates and recycles match cells by tile type. recycleViews pushes each cell of a row onto a
 * per-type stack keyed by the ordinal of its tile type, then empties the row. acquireView pops a
 * cell of the same type, or creates one when the stack is empty, and rebinds it to the tile.
 */
package app.match.view;

import android.app.Activity;

import com.selbero.azimov.agenda.Nav;

import app.recommendations.domain.ObjectTypeDTO;
import recommendations.model.Tile;

import java.util.List;

public class MatchViewBuilder {

    private final ViewRecycler<MatchView> viewRecycler = new ViewRecycler<>();

    protected final Activity activity;

    protected final Nav eventContext;

    protected final List<ObjectTypeDTO> sections;

    public MatchViewBuilder(Activity activity, Nav eventContext, String eventDescription, List<ObjectTypeDTO> sections) {
        this.activity = activity;
        this.eventContext = eventContext;
        this.sections = sections;
    }

    protected MatchView createView(Tile match) {

        // generate the appropriate view
        switch (match.getType()) {
            case CELL:
                // CELL views take the first section's subtype, or null when there are no sections.
                String sectionTag = null;
                if (!sections.isEmpty()) {
                    sectionTag = sections.get(0).getSubtype();
                }
                return new app.match.view.MatchCellView(activity, sectionTag);
            case TILE:
                return new app.match.view.TileMatchView(activity);
            case TAG:
                return new app.match.view.TagMatchView(activity);
            default:
                return new BlankMatchView(activity);
        }
    }

    public void recycleViews(MatchRowView row) {
        if (row == null) return;
        for (int i = 0; i < row.getChildCount(); i++) {
            MatchView cell = row.getChildAt(i);
            // The key is the ordinal of the cell's current tile type, the same key acquireView
            // uses, so a cell only comes back for tiles of the same type.
            int titleIdentifier = cell.getMatch().getType().ordinal();
            viewRecycler.recycle(titleIdentifier, cell);
        }
        // Children are removed after the loop, because removing them inside it would shift the
        // indices being read.
        row.removeAllViews();
    }

    public MatchView acquireView(Tile tileMatch) {
        MatchView matchView = viewRecycler.obtain(tileMatch.getType().ordinal());
        if (matchView == null) {
            matchView = createView(tileMatch);
        }
        // Always rebound, since a recycled cell still holds its previous tile.
        matchView.setMatch(activity, eventContext, tileMatch);
        return  matchView;
    }
}
