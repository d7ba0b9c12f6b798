/*
 * Exposes the theme attribute id for selectable item backgrounds, taken from R.attr.
 */
package app.resources;

/**
 * Theme attributes the chat reads.
 */
public final class ResourceAttrs {

    public static final int selectableItemBackground = R.attr.selectableItemBackground;

    private ResourceAttrs() {
    }
}
