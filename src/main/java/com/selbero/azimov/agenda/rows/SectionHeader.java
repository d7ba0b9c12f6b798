/*
 * Groups child sections under one titled header. The header is shown only while at least one child
 * is VISIBLE and a title is set. Each added child gets this header as its listener, so a change in
 * its visibility calls onChildVisibilityChanged, which works out the combined state again. The
 * title comes from the first child with a non-empty name. createView must run before addSection,
 * because adding a child reads titleView and container.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.adapter.SectionListener;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.EventBusHelper;
import com.selbero.azimov.view.DetailsContainer;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Section header
 *
 */
public class SectionHeader implements Section, SectionListener {

    /**
     * Stays HIDDEN until a child reports VISIBLE.
     */
    private Section.SectionVisibility visibility = SectionVisibility.HIDDEN;
    private List<Section> sections = new ArrayList<>();
    private DetailsContainer container;
    private TextView titleView;
    private String title = "";

    /**
     * Apply title text from a section
     *
     * @param section {@link Section}
     */
    private void applyTitle(Section section) {

        // Only the first non-empty child name is used, and later children leave the title as it
        // is. A theme integer of 1 turns the title to upper case; any other value keeps its case.
        if (TextUtils.isEmpty(title)) {
            title = section.getName();

            int uppercase = ThemeResources.getIntegerOrDefault("details_section_header_textUppercase", 0);

            if (uppercase == 1) {
                title = EventBusHelper.toUpperCase(title);
            }

            titleView.setText(title);

            // apply text size
            titleView.setTextSize(ThemeResources.getDimension("details_section_header_textSize", DimenRes.details_section_header_textSize));

            // apply text style
            titleView.setTypeface(null, ThemeResources.getIntegerResource("details_section_header_textStyle", DimenRes2.details_section_header_textStyle));
        }
    }

    @Override
    public SectionVisibility getVisibility() {
        return visibility;
    }

    /**
     * Add a section
     *
     * @param section {@link Section}
     */
    public void addSection(Section section) {
        sections.add(section);
        section.setListener(this);
        applyTitle(section);
        // Visibility is worked out again at once, so a child that is already VISIBLE when added
        // shows the header.
        onChildVisibilityChanged(section);
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public View createView(ViewGroup parent) {

        ColorUtils.DetailBuilder builder = ColorUtils
                .DetailBuilder.create(Controller
                        .getApplication(), getName());

        // set prefix and build
        builder.setPrefix("details_");
        // Built with the current title, which is usually still empty here; applyTitle sets
        // titleView later.
        container = builder.build();

        // hide by default
        container.setVisibility(View.GONE);
        titleView = container.findViewById(ResourceIds.detail_item_title);

        return container;
    }

    /**
     * Refresh the view based on visibility
     */
    private void updateVisibility() {
        // Both conditions are needed: a VISIBLE state with an empty title still keeps the header
        // GONE.
        if (!visibility.equals(SectionVisibility.VISIBLE) || TextUtils.isEmpty(title)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onChildVisibilityChanged(Section sender) {

        boolean visible = false;

        // One VISIBLE child is enough. HIDDEN and NOT_ATTACHED children both count as not visible.
        for (Section section : sections) {
            if (section.getVisibility().equals(SectionVisibility.VISIBLE)) {
                visible = true;
                break;
            }
        }

        visibility = visible ? SectionVisibility.VISIBLE : SectionVisibility.HIDDEN;

        // update
        updateVisibility();
    }

    @Override
    public void refresh() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return null;
    }

    /**
     * The given listener is not stored, so this header never reports its own changes.
     */
    @Override
    public void setListener(SectionListener listener) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public long getId() {
        // Every header shares this fixed id, so getKey gives "-2" for each of them.
        return -2;
    }

    public void refresh2() {

    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

    public void refresh3() {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Whether the header's view has been built.
     */
    @Override
    public boolean isLoaded() {
        return container != null;
    }

    /**
     * A header is empty while no section is grouped under it.
     */
    @Override
    public boolean isEmpty() {
        return sections.isEmpty();
    }

    /**
     * A header caches nothing.
     */
    @Override
    public void clearCache() {
    }

    @Override
    public void onAttach() {
    }

    /**
     * The key of the header: its fixed id.
     */
    @Override
    public String getKey() {
        return String.valueOf(getId());
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
