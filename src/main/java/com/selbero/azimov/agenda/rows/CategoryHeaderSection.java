/*
 * Builds the long header for a dated item's details. It shows the item's name and subtitle. When
 * the item's category supplies both a background and a text color, it also shows a colored
 * category label. The selected item is cast to DateBadge to reach its category, so this section
 * expects that type.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.CategoryItem;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.util.ColorUtils;

/**
 * Long category header section
 *
 */
public class CategoryHeaderSection extends DetailsSection {

    /**
     * Default constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting activity
     * @param selectedItem The selected item
     */
    public CategoryHeaderSection(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);
    }

    @Override
    protected View createContentView(ViewGroup parent) {

        // inflate with the proper layout
        View result = LayoutInflater.from(getContext()).inflate(LayoutIds.details_header_long_category,
                parent,
                false);

        // find views
        TextView nameView = result.findViewById(ResourceIds.header_name);
        TextView subtitleView = result.findViewById(ResourceIds.subtitle);

        // apply views
        ColorUtils.applyColors(
                getActivity(),
                result,
                "",
                "",
                ColorRes.details_header_textColor,
                ColorRes.details_header_subtitle_textColor);

        nameView.setText(item.name());

        DateBadge badge = (DateBadge) item;
        CategoryItem category = badge.getCategory();

        // With no category, or with either color empty, the category view is left untouched and
        // keeps whatever text and visibility the layout gives it.
        if (category != null) {
            String background = category.getColor();
            String textColor = category.getTextColor();

            if (!TextUtils.isEmpty(background) && !TextUtils.isEmpty(textColor)) {
                TextView categoryView = result.findViewById(ResourceIds.details_header_text_category);

                // Each color is parsed and applied on its own. A null result from parseColor
                // leaves that one color as the layout sets it, the other color may still apply,
                // and the category name is shown either way.
                Integer color = ColorUtils.parseColor(background);
                Integer textColorValue = null;
                if (color != null) {
                    categoryView.setBackgroundColor(color);
                }

                textColorValue = ColorUtils.parseColor(textColor);
                if (textColorValue != null) {
                    categoryView.setTextColor(textColorValue);
                }

                categoryView.setText(category.name());
                // The label is made visible only here, after its text and colors are set.
                categoryView.setVisibility(View.VISIBLE);
            }
        }

        // The subtitle is the item's own, with or without a category.
        subtitleView.setText(item.getSubtitle());

        return result;
    }


}
