/*
 * Looks layout ids up by name through reflection on the app's R.layout class instead of
 * referencing its fields directly, so code naming a layout still compiles when no resource defines
 * it and reads 0 at run time.
 */
package app.resources;

import java.lang.reflect.Field;

/**
 * Layouts of the chat, each found by its name in the app's R when the class loads; a layout that
 * no resource file holds yet has id 0.
 */
public final class LayoutRes {

    public static final int chat_view = layout("chat_view");

    private LayoutRes() {
    }

    /**
     * @return the id of the app's layout of that name, 0 when no resource file holds it
     */
    public static int layout(String name) {
        try {
            // getField finds only public fields; R's ids are public static ints, and getInt(null)
            // reads a static field without an instance.
            Field field = com.selbero.azimov.R.layout.class.getField(name);
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Both failures give 0, Android's null resource id.
            return 0;
        }
    }
}
