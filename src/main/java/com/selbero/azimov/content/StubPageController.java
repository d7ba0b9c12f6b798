/*
 * Lays all of a details screen's sections out on one scrolling page and reports a single page to
 * its host. setSections must come before createView, which builds each section's view in list
 * order and keeps the result for getViewAt(0). notifyChanged refreshes the sections in place, and
 * destroy drops both the sections and the page.
 */
package com.selbero.azimov.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.callbacks.ListAdapterHost;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.view.HeaderScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Page controller of a details screen that puts all its sections on one scrolling page (no tabs):
 * the page holds every section's view, one below the other, under the header's padding.
 */
public class StubPageController implements ListAdapterHost {

    /**
     * Holds the controller's own copy of the list, so later changes to the caller's list do not
     * reach it.
     */
    private final List<Section> sections = new ArrayList<>();
    private View page;
    private int currentPage;

    @Override
    public View createView(Context context, int position, int paddingTop) {
        HeaderScrollView scrollView = new HeaderScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // A negative padding leaves the layout's default padding untouched.
        if (paddingTop >= 0) {
            content.setPadding(0, paddingTop, 0, 0);
        }
        for (Section section : sections) {
            View view = section.createView(content);
            // A section that returns no view is skipped instead of leaving a gap.
            if (view != null) {
                content.addView(view);
            }
        }
        scrollView.addView(content);
        // Kept so that getViewAt(0) returns the view last built.
        page = scrollView;
        return scrollView;
    }

    @Override
    public void notifyChanged() {
        for (Section section : sections) {
            section.refresh();
        }
    }

    @Override
    public void setSections(List<Section> sections) {
        this.sections.clear();
        // A null list just clears the sections, which makes getCount 0.
        if (sections != null) {
            this.sections.addAll(sections);
        }
    }

    @Override
    public int getCount() {
        // All sections share one page, so the count is 1 whenever any section exists.
        return sections.isEmpty() ? 0 : 1;
    }

    @Override
    public void setSelection(int pos) {
        currentPage = pos;
    }

    @Override
    public String getKeyAt(int pos) {
        // Every position has the same empty key.
        return "";
    }

    @Override
    public void setSelection(String key) {
        setSelection(getPositionFor(key));
    }

    /**
     * A page is named by its number; there is only the first page.
     */
    @Override
    public int getPositionFor(String key) {
        if (TextUtils.isEmpty(key) || !TextUtils.isDigitsOnly(key)) {
            return 0;
        }
        int position = Integer.parseInt(key);
        // With at most one page, "0" gives 0, and "3", a non-numeric key or an empty key also give
        // 0.
        return position < getCount() ? position : 0;
    }

    @Override
    public View getViewAt(int index) {
        // Before createView or after destroy this returns null, even for index 0.
        return index == 0 ? page : null;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void destroy() {
        sections.clear();
        page = null;
    }
}
