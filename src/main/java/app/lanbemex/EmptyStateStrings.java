/*
 * Exposes one layout resource id as a constant; the private constructor allows no instances.
 */
package app.lanbemex;

/**
 * The layouts of the map screens' empty states, by resource name.
 */
public final class EmptyStateStrings {
    public static final int compact_empty_message = R.layout.compact_empty_message;

    private EmptyStateStrings() {
    }
}
