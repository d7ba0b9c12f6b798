/*
 * Base class for one match cell. The constructor calls initViews and then registers the cell as
 * its own click listener. setMatch stores the tile and Nav, tags the view with the tile type and
 * calls bindData. By default a click navigates to the tile's source object.
 */
package app.match.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.Navigator;

import recommendations.model.Tile;

public abstract class MatchView extends RelativeLayout implements View.OnClickListener {

    protected Tile match;

    /**
     * Runs again each time a recycled cell is reused, so bindData must overwrite every piece of
     * state that depends on the tile.
     */
    public void setMatch(Activity activity, Nav eventContext, Tile match) {
        this.settings = eventContext;
        this.match = match;
        setTag(match.getType());
        bindData(activity);
    }


    protected abstract void initViews();

    protected Nav settings;

    /**
     * initViews runs inside this superclass constructor, before the subclass constructor body and
     * before any match exists, so it must not read match.
     */
    public MatchView(Context context) {
        super(context);
        this.initialize();
    }

    private void initialize() {
        initViews();
        setOnClickListener(this);
    }


    public Tile getMatch() {
        return match;
    }

    @Override
    public void onClick(View v) {
        Navigator.navigateTo(match.getSource());
    }

    protected abstract void bindData(Activity activity);

    public void setOnRatingClickListener(RatingClickListener ratingClickListener) {

    }

    public interface RatingClickListener {

        void onRatingClick(MatchView cell);

    }
}
