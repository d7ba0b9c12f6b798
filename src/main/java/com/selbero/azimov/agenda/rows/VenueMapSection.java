/*
 * Shows a directions card for the venue that ItemLookup finds for the product. The section is
 * visible only when that venue exists and has a location. Tapping the card opens directions using
 * the venue's location and address, and the address is also shown as the card's subtitle when it
 * is not empty.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ItemLookup;

import app.config.LocalizedStrings;

/**
 * A section with a directions button for the venue of the item.
 */
public class VenueMapSection extends DetailsSection {
	/**
	 * Null when the product has no venue, which keeps the section HIDDEN.
	 */
	private Venue venue = null;

	private String directionsTitle = "";
	/**
	 * Stays "" when there is no venue and is filled from the venue's address otherwise.
	 */
	private String venueAddress = "";

	public VenueMapSection(Cursor cursor, FragmentHolder holder, DataObject product) {
		super(cursor, holder, product);
		venue = ItemLookup.getVenue(product);
		directionsTitle = LocalizedStrings.getVenueDirectionsAction();

		if (venue != null) {
			venueAddress = venue.getAddress();
		}
	}

	@Override
	public Section.SectionVisibility getVisibility() {
		if (venue != null && venue.hasLocation())
			return Section.SectionVisibility.VISIBLE;

		return Section.SectionVisibility.HIDDEN;

	}

	@Override
	protected View createContentView(ViewGroup parent) {

		ColorUtils.CardBuilder card = ColorUtils.CardBuilder.create(getContext(), directionsTitle);
		card.setIcon(DrawableRes.ic_menu_directions);
		card.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The venue is dereferenced without a check; this relies on the card only being
				// shown when getVisibility found a venue with a location.
				AppUtils.openDirections(context,
						VenueMapSection.this.venue.getLocation(),
						VenueMapSection.this.venueAddress);
			}
		});

		card.setTitleColor(ThemeResources.getColor(Controller.getAppContext(),
				ColorRes.details_row_title_textColor));
		// TextUtils.isEmpty treats both null and "" as empty, so either leaves the card without a
		// subtitle.
		if (!TextUtils.isEmpty(venueAddress)) {
			card.setSubtitle(venueAddress);
			card.setSubtitleColor(
					ThemeResources.getColor(Controller.getAppContext(), ColorRes.details_row_subtitle_textColor));
		}

		return card.build();
	}

}
