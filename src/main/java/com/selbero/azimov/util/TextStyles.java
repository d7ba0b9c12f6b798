/*
 * Colours a detail section's title and subtitle views from two colour resources resolved through
 * the content view's context. The content view supplies only that context, so a null content view
 * leaves every view untouched, while a null list is just skipped.
 */
package com.selbero.azimov.util;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;

import java.util.List;

/**
 * Text colors of the rows of a detail screen.
 */
public final class TextStyles {

    private TextStyles() {
    }

    /**
     * Gives the title views of a section's view the detail rows' title color and its subtitle
     * views their subtitle color.
     */
    public static void apply(View contentView, List<TextView> titleViews, List<TextView> subtitleViews) {
        if (contentView == null) {
            return;
        }
        // Both colours are resolved once, before either loop, through ContextCompat, so they
        // follow the context's theme.
        int titleColor = ContextCompat.getColor(contentView.getContext(), ColorRes.details_row_title_textColor);
        int subtitleColor = ContextCompat.getColor(contentView.getContext(), ColorRes.details_row_subtitle_textColor);
        if (titleViews != null) {
            for (TextView view : titleViews) {
                view.setTextColor(titleColor);
            }
        }
        if (subtitleViews != null) {
            for (TextView view : subtitleViews) {
                view.setTextColor(subtitleColor);
            }
        }
    }
}
