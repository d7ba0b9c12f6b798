/*
 * Holds the chat screen's view ids as constants copied from R, so code in this package can refer
 * to them by name.
 */
package app.resources;

/**
 * View ids of the chat screen.
 */
public final class IdRes {

    public static final int ev_empty = R.id.ev_empty;
    public static final int rv_messages = R.id.rv_messages;
    public static final int tv_date = R.id.tv_date;
    public static final int tv_location = R.id.tv_location;
    public static final int tv_time = R.id.tv_time;

    private IdRes() {
    }
}
