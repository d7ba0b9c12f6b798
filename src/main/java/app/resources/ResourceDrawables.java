/*
 * Exposes the chat's right arrow drawable id from R.drawable.
 */
package app.resources;

/**
 * Drawables of the chat.
 */
public final class ResourceDrawables {

    public static final int arrow_right = R.drawable.arrow_right;

    private ResourceDrawables() {
    }
}
