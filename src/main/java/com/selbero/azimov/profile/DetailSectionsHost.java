/*
 * Builds and owns the sections of a record's details screen. onShow walks the registry's styles
 * and gives each one a one-row MatrixCursor describing that style. The style's provider or a
 * shared SectionFactory tile turns the cursor into a Section. The first BaseSectionRow built
 * becomes the header, and the rest form the list. For an attendee in editing mode, an
 * AttendeeEditController's row replaces that header and the editor fills the menu in
 * configureMenu. The host registers itself with the FragmentHolder, and onShow, onPause and onHide
 * drive the built sections' start, resume, pause, stop and destroy calls.
 */
package com.selbero.azimov.profile;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.Menu;

import com.selbero.azimov.ads.AttendeeEditController;
import com.selbero.azimov.agenda.rows.BaseSectionRow;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.callbacks.SectionsHost;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.interests.sections.DetailSectionFactory;
import app.interests.sections.DetailSectionRegistry;
import kotlin.jvm.functions.Function3;

/**
 * The sections of a record's details screen, one per section style the product registers, in the
 * registry's order (a section's id is its style's position, as {@code ContentLookup} finds it): a
 * module's provider makes the section of its style for a session (the modules' sections are a
 * session's actions: reminder, registration, interests, surveys, session info), the record's tile
 * those of the row kinds its kind has; a style neither makes gives no section. The first header
 * row heads the screen (the screen starts it when it shows it); the other sections that follow a
 * lifecycle are started as they are built, paused when the screen pauses (the notes row saves)
 * and stopped when they are built again or the screen is destroyed.
 */
public class DetailSectionsHost implements SectionsHost, Lifecycle {

    // a section row as the details sections read it: _id, title, style, key, style options,
    // value, serial
    private static final String[] COLUMNS = {"_id", "title", "style", "key", "style_options", "value", "serial_ref"};

    /**
     * Supplies the registry of styles and providers, the tile for the record and each style's
     * spec; the same factory is handed to the editor.
     */
    private final DetailSectionFactory sectionFactory;
    private final FragmentHolder fragmentHolder;
    private final DataObject dataObject;

    /**
     * Set only by onShow, so it stays null before the first build or when no BaseSectionRow was
     * built and no editor opened.
     */
    private BaseSectionRow headerRow;
    /**
     * This class replaces the list rather than editing it, so a caller holding an earlier list
     * keeps sections that have since been released.
     */
    private List<Section> sections = new ArrayList<>();
    // the editor of an attendee opened for editing (its route's "editing" flag): its form heads the
    // screen and its menu saves or cancels it
    private AttendeeEditController editor;

    /**
     * Registers as a Lifecycle before any section exists, so lifecycle calls may arrive before the
     * first onShow; onPause and onHide then walk an empty list.
     */
    public DetailSectionsHost(DetailSectionFactory sectionFactory, FragmentHolder fragmentHolder, DataObject dataObject) {
        this.sectionFactory = sectionFactory;
        this.fragmentHolder = fragmentHolder;
        this.dataObject = dataObject;
        fragmentHolder.addLifecycle(this);
    }

    /**
     * Builds the sections again.
     */
    @Override
    public void onShow() {
        DetailSectionRegistry registry = sectionFactory.getRegistry();
        // One tile serves every style without a provider, and its cursor is swapped per style, so
        // setCursor must run before each createWidget call.
        SectionFactory tile = sectionFactory.createSection(dataObject, fragmentHolder);
        List<String> styles = registry.getStyles();
        Set<String> seen = new HashSet<>();
        BaseSectionRow header = null;
        List<Section> built = new ArrayList<>();
        for (int i = 0; i < styles.size(); i++) {
            String style = styles.get(i);
            // A style listed twice is built once, at its first index; later copies are skipped so
            // no two sections share a style.
            if (!seen.add(style)) {
                continue;
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS, 1);
            // Each style gets its own row: _id and serial_ref are the index i, title is empty,
            // style and key are both the style name, and style_options and value are null. For a
            // style s at index 2, the row is (2, "", s, s, null, null, 2).
            cursor.addRow(new Object[]{i, "", style, style, null, null, i});
            cursor.moveToFirst();

            Section section;
            // Provider-made sections are built only for DateBadge records; for any other record a
            // style with a provider yields nothing, and the tile is not asked in its place.
            Function3<Cursor, FragmentHolder, DataObject, Section> provider = registry.getProvider(style);
            if (provider != null) {
                section = dataObject instanceof DateBadge ? provider.invoke(cursor, fragmentHolder, dataObject) : null;
            } else {
                tile.setCursor(cursor);
                // The tile picks its widget from the row kind of the style's spec, and a null
                // means the tile has nothing for that kind.
                section = tile.createWidget(sectionFactory.getStyleSpec(style).getKind());
            }
            // A null from either source drops the style with no placeholder, so list positions
            // shift while _id still carries the registry index.
            if (section == null) {
                continue;
            }
            // Only the first BaseSectionRow becomes the header; any later one is kept as an
            // ordinary list section.
            if (header == null && section instanceof BaseSectionRow) {
                header = (BaseSectionRow) section;
            } else {
                built.add(section);
            }
        }
        // Editing mode needs both an Attendee record and a navigation route that reports
        // isEditing; a null route means no editor.
        if (dataObject instanceof Attendee && fragmentHolder.getNav() != null && fragmentHolder.getNav().isEditing()) {
            // A new editor is made on every build while editing and replaces any earlier one in
            // the field.
            editor = new AttendeeEditController(fragmentHolder, sectionFactory);
            editor.load();
            // its save gathers the form values of the sections shown (the editable data extensions)
            editor.getSections().addAll(built);
            // The editor's row overrides whatever header the loop picked, so the tile's header is
            // not the one shown in editing mode.
            header = (BaseSectionRow) editor.getRow();
        }
        headerRow = header;
        // The old sections are released only after the new ones are built. The field is reassigned
        // after release, so onPause never walks released sections.
        release(sections);
        sections = built;
        // Both onStart and onResume are called, in that order, so each new lifecycle section is
        // brought to the resumed state in one step.
        for (Section section : built) {
            if (section instanceof Lifecycle) {
                ((Lifecycle) section).onStart();
                ((Lifecycle) section).onResume();
            }
        }
    }

    /**
     * Stops and destroys sections that are no longer shown.
     */
    private static void release(List<Section> sections) {
        // Pause and stop reach only Lifecycle sections, but every section gets onDestroy,
        // including those without a lifecycle.
        for (Section section : sections) {
            if (section instanceof Lifecycle) {
                ((Lifecycle) section).onPause();
                ((Lifecycle) section).onStop();
            }
            section.onDestroy();
        }
    }

    /**
     * The screen pauses (is left): so do its sections.
     */
    @Override
    public void onPause() {
        // Nothing in this class resumes these sections afterwards; they are next started and
        // resumed only when onShow rebuilds them.
        for (Section section : sections) {
            if (section instanceof Lifecycle) {
                ((Lifecycle) section).onPause();
            }
        }
    }

    @Override
    public void reload() {
        // Rebuilds from scratch: every section is recreated and the old ones are released, not
        // refreshed in place.
        onShow();
    }

    @Override
    public void configureMenu(Menu menu) {
        // the sections add no menu items; an editor adds its own
        if (editor != null) {
            editor.populateMenu(menu);
        }
    }

    @Override
    public BaseSectionRow getHeaderRow() {
        // Null until onShow has run, or when no BaseSectionRow was built.
        return headerRow;
    }

    @Override
    public DataObject getDataObject() {
        return dataObject;
    }

    /**
     * The screen is destroyed: so are its sections.
     */
    @Override
    public void onHide() {
        // The header is not in the sections list, so it is destroyed separately; it gets only
        // onDestroy, not pause or stop.
        if (headerRow != null) {
            headerRow.onDestroy();
        }
        release(sections);
        // An empty list, so onPause or getSections after hiding sees nothing; headerRow still
        // holds the destroyed row until the next onShow.
        sections = new ArrayList<>();
    }

    @Override
    public String getName() {
        return dataObject.getName();
    }

    @Override
    public List<Section> getSections() {
        // Returns the live list, not a copy.
        return sections;
    }
}
