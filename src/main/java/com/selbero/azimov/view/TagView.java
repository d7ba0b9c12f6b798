/*
 * Shows one selectable tag as a pill-shaped, single-line chip that records the tag and its
 * navigation route. The constructor sets padding, centring and margin layout params, then calls
 * bind. bind draws the title and picks a filled or outlined background from the tag's selection.
 * Nothing here watches the tag, so bind must be called again after its selection changes.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.Selectable;

/**
 * One tag shown as a rounded chip with its title; a selected tag is filled, an unselected one
 * outlined. The chip keeps the tag and the route of the screen it is shown on.
 */
public class TagView extends AppCompatTextView {

    private final Selectable tag;
    private final Nav navigation;

    /**
     * @param tag        the tag shown
     * @param navigation the route of the screen showing the tag
     * @param parent     the layout the chip is going to be added to; null for a chip that its
     *                   caller places itself, made in the app's context
     */
    public TagView(Selectable tag, Nav navigation, ViewGroup parent) {
        // The context comes from the parent, so the chip picks up the parent's theme; without a
        // parent, the app-wide context from Controller is used.
        super(parent != null ? parent.getContext() : Controller.getAppContext());
        this.tag = tag;
        this.navigation = navigation;
        int horizontal = dp(12);
        int vertical = dp(6);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // Margin params, so a parent that honours margins leaves 4dp around each chip; a parent
        // may still replace them when it adds the chip.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        setLayoutParams(params);
        // Runs after the fields are set, because bind reads the tag.
        bind();
    }

    public Selectable getSelectable() {
        return tag;
    }

    public Nav getNavigation() {
        return navigation;
    }

    /**
     * Shows the tag's title and selection again.
     */
    public void bind() {
        Context context = getContext();
        int color = ContextCompat.getColor(context, ColorRes.psn_tag_color);
        // A null tag shows as an empty, unselected chip.
        boolean selected = tag != null && tag.isSelected();
        setText(tag != null ? tag.getTitle() : null);
        setSelected(selected);

        // A fresh drawable is made on each bind, so the fill follows the current selection.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(16));
        background.setStroke(dp(1), color);
        // A fill of 0 is fully transparent and leaves only the stroke. Selected chips are
        // therefore filled with the tag colour and lettered white, while unselected ones are
        // outlined and lettered in that colour.
        background.setColor(selected ? color : 0);
        setBackground(background);
        setTextColor(selected ? 0xFFFFFFFF : color);
    }

    private int dp(int value) {
        // Converts dp to whole pixels, truncating: at density 1.5, 12dp gives 18px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
