/*
 * Adapter between DetailsSection and its subclasses. The base class's createContentView and
 * refresh hooks are forwarded to initView and onRefresh, so a subclass implements only those. The
 * data object is also kept in a protected field for subclasses.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.agenda.rows.DetailsSection;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;

/**
 * A detail section written against a simpler contract: the section builds its view in
 * {@link #initView(ViewGroup)}, says whether it shows the section header and refreshes in
 * {@link #onRefresh()}.
 */
public abstract class DetailsSectionImpl extends DetailsSection {

    /** The record the details screen shows. */
    protected final DataObject dataObject;

    public DetailsSectionImpl(Cursor sectionInfo, FragmentHolder view, DataObject dataObject) {
        super(sectionInfo, view, dataObject);
        this.dataObject = dataObject;
    }

    /**
     * @return the section's content view
     */
    public abstract View initView(ViewGroup parent);

    @Override
    protected View createContentView(ViewGroup parent) {
        // Whatever initView returns is used unchanged as the content view.
        return initView(parent);
    }

    /**
     * @return true when the section shows its header above the content
     */
    public boolean hasHeader() {
        // Defaults to true; a subclass overrides it to drop the header.
        return true;
    }

    @Override
    public void refresh() {
        // refresh() always delegates, so with the empty default onRefresh() a refresh does
        // nothing.
        onRefresh();
    }

    /**
     * Reloads the section's content; nothing by default.
     */
    public void onRefresh() {
    }
}
