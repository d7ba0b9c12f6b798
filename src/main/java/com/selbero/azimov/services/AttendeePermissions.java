/*
 * Answers permission questions from the list of granted strings, which getGranted reads on every
 * call, so a new login's permissions are seen at once. Feature checks compare the enum constant's
 * name. Tagged content matches either the key:value pair or the bare key. Anything not granted
 * falls to the event-wide restricted state.
 */
package com.selbero.azimov.services;

import android.content.Context;

import com.selbero.azimov.Settings2;

import java.util.List;

/**
 * What the signed-in attendee may see and use: the permissions the backend granted at login
 * (kept by {@link SyncPrefs}) decide which features are open and how restricted content is shown.
 */
public class AttendeePermissions {

    /** The features that need a permission. */
    public enum PermissionType {
        /**
         * The constant names are compared as written with the granted strings, so renaming one
         * changes which permission it needs.
         */
        attendee_list,
        attendee_stream,
        action_connections
    }

    /** How a piece of content is shown to the attendee. */
    public enum AccessState {
        /** shown and usable */
        NORMAL,
        /** shown greyed out, not usable */
        DISABLED,
        /** not shown */
        HIDDEN
    }

    private static final AttendeePermissions INSTANCE = new AttendeePermissions();

    protected AttendeePermissions() {
    }

    public static AttendeePermissions getInstance() {
        return INSTANCE;
    }

    /**
     * Protected, like the constructor, so a subclass can supply another granted list.
     */
    protected List<String> getGranted() {
        return SyncPrefs.getUserPermissions();
    }

    /**
     * @return whether the attendee holds the permission of the feature
     */
    public boolean check(PermissionType type) {
        return getGranted().contains(type.name());
    }

    /**
     * @return NORMAL when the attendee holds the permission, else the state restricted content is
     * shown in
     */
    public AccessState getAccessState(PermissionType type) {
        return check(type) ? AccessState.NORMAL : getRestrictedState();
    }

    /**
     * Content tagged with a permission key and value (an action link) is open to attendees
     * holding the permission "key:value" or the key itself.
     */
    public AccessState getAccessState(Context context, String key, String value) {
        List<String> granted = getGranted();
        // For key room and value 12, a granted list holding room:12 or room gives NORMAL, while
        // one holding only room:13 gives the restricted state.
        if (granted.contains(key + ":" + value) || granted.contains(key)) {
            return AccessState.NORMAL;
        }
        return getRestrictedState();
    }

    /**
     * @return the state restricted content is shown in, a setting of the event (DISABLED unless
     * set to hide it)
     */
    protected AccessState getRestrictedState() {
        Boolean hide = Settings2.getBoolean("CONFIG_permissions_hide_restricted", false);
        // A null setting counts as not set, so it gives DISABLED.
        return hide != null && hide ? AccessState.HIDDEN : AccessState.DISABLED;
    }
}
