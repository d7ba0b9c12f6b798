/*
 * Title indicator that shows only the first character of each section name, leaving all other
 * behaviour to the base title indicator.
 */
package com.pritelor.core.view.list;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows the first character of the current section as indicator title
 */
public class SectionScrollIndicator extends xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator<String> {

    public SectionScrollIndicator(Context context) {
        super(context);
    }

    public SectionScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrollIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSection(final String section) {
        // The section must be non-empty, because substring(0, 1) throws on an empty string. For
        // example, "Berlin" is shown as "B".
        setTitleText(section.substring(0, 1));
    }
}
