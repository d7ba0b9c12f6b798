/*
 * Cell for TAG tiles. It inflates the tag layout once, and on each bind creates a
 * MatchTagPresenter that finds or stores its view holder on this view and fills it.
 */
package app.match.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import app.recommendations.data.LayoutResources;

public class TagMatchView extends MatchView{

    public TagMatchView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutResources.match_tag, this, true);
    }

    @Override
    protected void bindData(Activity activity) {
        MatchTagPresenter holder = new MatchTagPresenter(this, this.match, activity, this.settings);
        holder.bind();
    }
}
