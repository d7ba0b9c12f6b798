/*
 * Shows the selected item's tags as a flow of tag views, with edit or add buttons when the item is
 * accessible. Tags come from a TagsController made only for attendee items and keyed by the item's
 * id; other items have no tag source and show no tags. The tag source is loaded in the constructor
 * so getVisibility can decide before the view exists, and refresh clears and refills the tag
 * views. The buttons open the tag selection screen, while a tap on the tags area opens the plain
 * tags screen.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.ads.TagsController;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.ItemRegistry;
import com.selbero.azimov.callbacks.Selectable;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.util.AccessUtils;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.FlowLayout;
import com.selbero.azimov.view.TagView;

import app.config.LocalizedStrings;

import java.util.Collection;

/**
 * Events section to display/manage session tags
 *
 */
public class TagsSection extends DetailsSection {

    private View editButton;
    private View addButton;

    private TextView descriptionView;
    private ItemRegistry tagSource;
    private Collection<Selectable> tags;
    private ViewGroup tagsLayout;

    /**
     * Default constructor
     *
     * @param cursor       Cursor with extra data
     * @param holder       The supporting item holder {@link FragmentHolder}
     * @param selectedItem The selected item
     */
    public TagsSection(Cursor cursor, FragmentHolder holder, DataObject selectedItem) {
        super(cursor, holder, selectedItem);

        loadTagSource();
    }

    /**
     * Add views for all the tags currently loaded
     */
    private void addTagViews() {
        for (Selectable subject : tags) {
            TagView tagView = new TagView(subject, host, tagsLayout);
            // Tag views are not clickable, so taps are not consumed by them.
            tagView.setClickable(false);
            tagsLayout.addView(tagView);
        }
    }

    /**
     * Load the tag source item
     */
    private void loadTagSource() {

        if ("attendee".equals(item.getType())) {
            // Non-attendee items leave tagSource null, so reloadTags adds nothing for them.
            tagSource = new TagsController(String.valueOf(item.getId()));
        }
    }

    /**
     * Reload the tag container
     */
    private void reloadTags() {
        if (tagSource != null) {
            tags = tagSource.getItems();
            // Views are appended, not replaced, so refresh clears tagsLayout first to avoid
            // duplicate tags.
            addTagViews();
        }
    }

    /**
     * Update state of the buttons
     */
    private void updateButtons() {
        if (AccessUtils.isAccessible(item)) {
            // For accessible items exactly one of the two buttons shows: edit when tags exist, add
            // otherwise, and the description follows the add button. Items that are not accessible
            // get neither button nor description.
            boolean showEdit = tagSource != null && tagSource.hasItems();
            editButton.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            addButton.setVisibility(showEdit ? View.GONE : View.VISIBLE);
            descriptionView.setVisibility(addButton.getVisibility());
        } else {
            editButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public SectionVisibility getVisibility() {
        // Hidden only when the item is not accessible and has no tags. An accessible item shows
        // the section even with no tags, so the add button can be reached.
        return !AccessUtils.isAccessible(item) &&
                (tagSource == null || !tagSource.hasItems()) ?
                SectionVisibility.HIDDEN : SectionVisibility.VISIBLE;
    }

    @Override
    protected View createContentView(ViewGroup viewGroup) {

        View result = LayoutInflater.from(context)
                .inflate(LayoutIds.section_tags, viewGroup, false);

        // find views
        tagsLayout = (FlowLayout) result.findViewById(ResourceIds.layout_tags_holder);
        TextView tagLabelView = result.findViewById(ResourceIds.txt_edit_tag);
        TextView addLabelView = result.findViewById(ResourceIds.txt_add_tag);
        descriptionView = result.findViewById(ResourceIds.txt_description);

        // Section description
        descriptionView.setText(LocalizedStrings.getSectionAddTagDescription());

        // find buttons
        editButton = result.findViewById(ResourceIds.btn_edit);
        addButton = result.findViewById(ResourceIds.btn_add);

        // enable buttons only if the item is accessible
        if (AccessUtils.isAccessible(item)) {
            // Labels and click handlers are set only for accessible items, and both buttons open
            // the selection screen.
            tagLabelView.setText(LocalizedStrings.getSectionEditTags());
            addLabelView.setText(LocalizedStrings.getSectionAddTagButton());
            editButton.setOnClickListener(view -> openTagsScreen(true));
            addButton.setOnClickListener(view -> openTagsScreen(true));
        }

        // whole control responds to clicks
        result.findViewById(ResourceIds.layout_tags).setOnClickListener(view -> openTagsScreen(false));

        reloadTags();
        updateButtons();

        return result;
    }

    @Override
    public void refresh() {
        // Tags are rebuilt only once the view exists and the section is visible. The tag source is
        // created again before the tags are read.
        if (tagsLayout != null && getVisibility() == SectionVisibility.VISIBLE) {
            // clear tags
            tagsLayout.removeAllViews();
            loadTagSource();
            reloadTags();
        }
        // The buttons exist only after createContentView has run.
        if (contentView != null) {
            updateButtons();
        }
        super.refresh();
    }

    /**
     * Navigate to the selection of tags
     *
     * @param selection Whether to open the tag selection screen or tags screen
     */
    private void openTagsScreen(boolean selection) {
        String path = "/tags";
        // Example: true opens /tags_selection and false opens /tags, both with the item's id as
        // the serial.
        if (selection) {
            path = "/tags_selection";
        }
        Nav nav = new Nav(path);
        nav.setSerial(String.valueOf(item.getId()));
        Navigator.navigate(nav);
    }
}
