/*
 * Resolves the schedule's drawable state attributes by name through reflection on R.attr when the
 * class loads.
 */
package app.resources2;

import java.lang.reflect.Field;

/**
 * Drawable state attributes of the schedule's views, each found by its name in the app's R when
 * the class loads.
 */
public final class StateIds {

    public static final int state_today = attr("state_today");

    private StateIds() {
    }

    /**
     * The same lookup as LayoutRes.layout but on R.attr; a missing or unreadable field gives 0.
     */
    private static int attr(String name) {
        try {
            Field field = com.selbero.azimov.R.attr.class.getField(name);
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }
}
