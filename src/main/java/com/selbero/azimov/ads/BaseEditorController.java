/*
 * Holds the shared state of an edit screen's controller. The constructor takes the object to edit
 * from the fragment's nav, load asks the subclass for a FormAdapter and keeps the header row and
 * sections it builds, and subclasses fill the menu. getRow and getSections give built parts only
 * after load.
 */
package com.selbero.azimov.ads;

import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.profile.FormAdapter;

import java.util.ArrayList;
import java.util.List;

import app.interests.sections.DetailSectionFactory;

/**
 * Base of the controllers of an edit screen: the form (a header row and sections) is built for
 * the object the screen's route names, and the controller fills the menu with its actions.
 */
public abstract class BaseEditorController {

    protected final FragmentHolder fragment;
    protected final DetailSectionFactory sectionFactory;
    // the object being edited
    protected final DataObject formData;
    // the form's header row and sections
    protected Section row;
    /**
     * Empty until load, so callers that iterate before load see no sections.
     */
    protected List<Section> sections = new ArrayList<>();

    public BaseEditorController(FragmentHolder fragment, DetailSectionFactory sectionFactory) {
        this.fragment = fragment;
        this.sectionFactory = sectionFactory;
        // Read once at construction; a screen without a nav edits a null object.
        this.formData = fragment.getNav() != null ? fragment.getNav().getTargetObject() : null;
    }

    /**
     * @return the adapter that builds the form's rows
     */
    protected abstract FormAdapter createFormAdapter();

    /**
     * Builds the form's header row and sections.
     */
    public void load() {
        // A new adapter is made on every load, so calling load again rebuilds the row and the
        // sections.
        FormAdapter adapter = createFormAdapter();
        row = adapter.createHeaderRow();
        sections = adapter.createSections();
    }

    public Section getRow() {
        return row;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Fills the menu with the editor's actions.
     */
    public abstract void populateMenu(Menu menu);

    protected FragmentActivity getHostActivity() {
        return fragment.getActivity();
    }
}
