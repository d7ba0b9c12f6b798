/*
 * Builds an editable header for an attendee, with first and last name fields prefilled from the
 * Attendee item and an optional thumbnail. It then reports whatever the user typed as a form map.
 * createContentView reuses createHeader, so the two EditText fields are assigned only once a
 * header or content view has been built. getFormValues reads those fields directly, so it must be
 * called after that view exists.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.model.RowItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Section that handles attendee edit form
 *
 */

public class AttendeeEditSection extends BaseSectionRow implements FormValuesSource {

    // hold refs to edit text fields
    private EditText firstNameField;
    /**
     * Both fields stay null until createHeader assigns them; each call to createHeader replaces
     * them with the views of the newly inflated layout.
     */
    private EditText lastNameField;


    public AttendeeEditSection(Cursor cursor, FragmentHolder holder, DataObject obj) {
        super(cursor, holder, obj);
    }

    /**
     * Empty fields are left out rather than sent as empty strings: first "Ana" and last "" give
     * only {first_name=Ana}, and two empty fields give an empty map.
     */
    @Override
    public Map<? extends String, ? extends String> getFormValues() {
        // result holder
        Map<String, String> result = new HashMap<>();
        // get values
        String first = firstNameField.getText().toString();
        String last = lastNameField.getText().toString();

        // add if not empty
        if (!TextUtils.isEmpty(first)) {
            result.put("first_name", first);
        }

        // add if not empty
        if (!TextUtils.isEmpty(last)) {
            result.put("last_name", last);
        }
        return result;
    }

    protected String getFirstName() {
        // The item is cast to Attendee, so this section only works for attendee items; any other
        // DataObject throws ClassCastException here and in getLastName.
        return ((Attendee) item).getFirstName();
    }

    public String getLastName() {
        return ((Attendee) item).getLastName();
    }

    @Override
    protected View createHeader(RowItem row, View holder, int index) {
        // inflate the header's view
        View group = View.inflate(
                holder.getContext(), LayoutIds.attendee_edit_details_header, null
        );

        // get edit fields
        firstNameField = (EditText) group.findViewById(ResourceIds.first_name);
        firstNameField.setText(getFirstName());
        firstNameField.requestFocus();
        // last name
        lastNameField = (EditText) group.findViewById(ResourceIds.last_name);
        lastNameField.setText(getLastName());
        // color builder
        ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder.of(getContext());
        colorBuilder.withResource(ColorRes.edit_details_header_textColor);
        // Text colors change only when the builder yields a theme color; when it returns null,
        // both fields keep the color from the layout.
        Integer cObject = colorBuilder.getColorOrNull();
        if (cObject != null) {
            firstNameField.setTextColor(cObject);
            lastNameField.setTextColor(cObject);
        }

        // image
        if (getHeaderStyle() == RowItem.TITLE) {
            thumbView = null;
            // hide the picture background
            group.findViewById(ResourceIds.detail_picture_bg).setVisibility(View.GONE);
        } else {
            thumbView = (ImageView) group.findViewById(ResourceIds.thumb);
        }

        loadThumb(false);
        return group;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // Passes a null row and uses the parent as the holder, so the content view is the same
        // inflated header that createHeader builds.
        return createHeader(null, parent, getHeaderIndex(null));
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }
}
