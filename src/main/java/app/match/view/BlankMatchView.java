/*
 * Placeholder cell for tile types with no dedicated view: it shows nothing, and both its empty
 * onClick and its dropped click listener keep taps from navigating.
 */
package app.match.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class BlankMatchView extends MatchView {
    public BlankMatchView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void bindData(Activity activity) {
        setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {

    }
}
