/*
 * Maps a row kind to the index of its section style among the styles registered with the product's
 * DetailSectionFactory.
 */
package com.selbero.azimov.content;

import app.info.ProductBase;
import app.interests.sections.DetailSectionFactory;

import java.util.List;

/**
 * Finds where a kind of row stands on an item's details page.
 */
public final class ContentLookup {

    private ContentLookup() {
    }

    /**
     * @return the section of the details page that shows rows of the kind: its position among the
     * section styles the product registers, or -1 when no section shows that kind
     */
    public static long getSectionId(DataObject item, RowType.RowKind kind) {
        List<String> styles = ProductBase.getInstance().getComponent(DetailSectionFactory.class).getRegistry().getStyles();
        // indexOf gives -1 when the kind's style is not registered; the int result is widened to
        // the long return type.
        return styles.indexOf(kind.getStyle());
    }
}
