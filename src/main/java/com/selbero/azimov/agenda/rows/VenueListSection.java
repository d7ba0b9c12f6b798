/*
 * Lists the venues of an event, or the items of a venue, through a GroupedCursorAdapter. For
 * grouped items the adapter draws headers from the "entity_name" column with the section title as
 * header title, and the section then hides its own title. Any item type other than event or venue
 * gets no loader.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.adapter.BaseCursorAdapter;
import com.selbero.azimov.adapter.GroupedCursorAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.model.ItemType;
import com.selbero.azimov.util.ItemLookup;

import app.config.AppConfig;

import androidx.loader.content.Loader;

/**
 * A list section for event and venue items.
 */
public class VenueListSection extends ListSection2 {

	public VenueListSection(Cursor item, FragmentHolder holder,
			DataObject modelItem) {
		super(item, holder, modelItem);
	}

	@Override
	protected BaseCursorAdapter createAdapter() {
		// Without an attached activity no adapter is built.
		FragmentActivity context = getActivity();
		if (context == null) {
			return null;
		}

		GroupedCursorAdapter adapter = new GroupedCursorAdapter(context);
		adapter.initialize();

		// For grouped items, auto headers follow the participants setting in AppConfig.
		if (ItemLookup.isGrouped(item)) {
			adapter.setHeaderColumn("entity_name");
			adapter.setAutoHeader(AppConfig.isParticipantsEnableAutoheader());
			adapter.setHeaderTitle(title);
		}

		// initialize is called a second time here, after the header settings have been applied.
		adapter.initialize();
		return adapter;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Events load their venues and venues load their items; every other type returns a null
		// loader.
		if (isType(ItemType.EVENT))
			return ((DateBadge) item).getVenuesLoader(getContext());
		else if (isType(ItemType.VENUE))
			return ((Venue) item).getItemsLoader(getContext());
		else
			return null;
	}

	@Override
	protected boolean isAnimated() {
		return false;
	}
	
	@Override
	public boolean showsTitle() {
	    // A grouped list already shows the title as its header title, so the section title is
	    // suppressed.
	    if(ItemLookup.isGrouped(item)) {
	        return false;
	    }
	    
	    return super.showsTitle();
	}
}
