/*
 * Shows a single tappable row that toggles the item's favorite state through an embedded
 * FavoriteView. Its title switches between the localized "add" and "added" texts. The section
 * attaches only when the item's data type is favoritable and the item is not the attendee matched
 * by AttendeeManager. From onResume until onDestroy it listens on the event bus and refreshes the
 * title whenever a matching FavoriteChange arrives.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.FavoriteChange;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.rules.FavoriteRules;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.view.FavoriteView;

import app.config.LocalizedStrings;

import com.squareup.otto.Subscribe;

/**
 * Row for a favorites
 *
 */
public class FavoriteSection extends DetailsSection implements Lifecycle {

    public FavoriteSection(Cursor cursor, FragmentHolder holder, DataObject item) {
        super(cursor, holder, item);
    }

    @Override
    public boolean isHighlightable() {
        // The row is not highlighted on selection; taps go to the FavoriteView instead.
        return false;
    }

    /**
     * Bind title
     *
     * @param view the content view
     */
    private void bindTitle(View view) {
        // The view is null until the content view has been built, so events arriving earlier
        // change nothing.
        if (view != null) {
            TextView tv = view.findViewById(ResourceIds.title);
            tv.setText(getTitle(item.isFavorite()));
        }
    }

    /**
     * Is favoriting action are available
     */
    protected boolean isFavoriteAvailable() {
        // don't display favorite action for the current attendee's own row
        if (item instanceof Attendee) {
            // check id's
            if (item.getId() == AttendeeManager.getInstance().getLastUpdate()) {
                // An Attendee whose id equals AttendeeManager's getLastUpdate() value gets no
                // favorite action.
                return false;
            }
        }

        String dataType = this.item.getDataType();

        // type is not set
        if (TextUtils.isEmpty(dataType)) {
            // Items without a data type can't be checked against the rules, so they are never
            // favoritable.
            return false;
        }

        // check favorites
        return FavoriteRules.getInstance().isFavoritable(dataType);

    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // An item that can't be favorited is left out of the layout (NOT_ATTACHED), not merely
        // hidden.
        if (isFavoriteAvailable()) {
            return super.getVisibility();
        }
        return Section.SectionVisibility.NOT_ATTACHED;
    }

    @Override
    protected View createContentView(ViewGroup group) {
        // inflate view
        View view = LayoutInflater.from(group.getContext()).inflate(
                LayoutIds.section_favorite, group, false
        );

        // get activity
        FragmentActivity context = getActivity();
        // Without an activity, the inflated layout is returned unbound, with no title and no click
        // handling.
        if (context != null) {
            // get favorite view
            FavoriteView fv = view.findViewById(ResourceIds.favorite);
            // setup fav view
            fv.bind(item, "", context);
            // set title
            bindTitle(view);
            // on click listener....
            view.setOnClickListener(v -> {
                // simulate click on the actual favorite
                v.findViewById(ResourceIds.favorite).performClick();
            });
        }

        // return
        return view;
    }

    @Override
    public void onResume() {
        // Registration happens on every resume and is undone only in onDestroy.
        EventBus.instance.register(this);
    }

    @Override
    public void onDestroy() {
        // The section's loader goes too.
        super.onDestroy();
        // Unregistering after super.onDestroy stops bus events from reaching the torn-down
        // section.
        EventBus.instance.unregister(this);
    }

    /**
     * Listen for changes to favorites.
     *
     * @param fc the favorites change
     */
    @Subscribe
    public void onFavoriteChange(FavoriteChange fc) {
        // A non-null match means the change concerns this item; the title is then re-read from the
        // item's current favorite flag.
        if (fc.match(item) != null) {
            bindTitle(contentView);
        }
    }

    /**
     * Gets a title text from the localized strings.
     * <p>
     * It returns the appropriate string, depending on the "status" of the Section.
     *
     * @param isFavorited whether the current status is favorite
     * @return the text
     */
    protected String getTitle(boolean isFavorited) {
        // Both texts are looked up by the item's type key and upper-cased with the default locale;
        // the added text is returned when favorited, otherwise the add-action text.
        String unfav = LocalizedStrings.getFavoriteAddActionText(
                item.getTypeKey()).toUpperCase();
        String fav = LocalizedStrings.getFavoriteAddedText(
                item.getTypeKey()).toUpperCase();

        // initialize the text
        String text = unfav;

        if (isFavorited) {
            // adjust the text accordingly
            text = fav;
        }
        return text;
    }
}
