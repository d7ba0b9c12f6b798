/*
 * Lets a module supply detail section providers. The default returns null, which means the module
 * adds no sections.
 */
package app.core;

import java.util.Map;

/**
 * The detail sections that a {@link Module} adds, by data type. The map's values are functions
 * that build a section from a cursor, the detail fragment and the data object.
 */
public interface SectionProviders {

    @SuppressWarnings("rawtypes")
    default Map getDetailSectionProviders() {
        return null;
    }
}
