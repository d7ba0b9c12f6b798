/*
 * Reads the share link, title and description from settings on each call. Only the link passes an
 * empty default; the title and description use the lookup without one.
 */
package app.core.config;

import com.selbero.azimov.Settings2;

/**
 * What sharing the app posts: its link, title and description.
 */
public final class ShareDefaults {

    private ShareDefaults() {
    }

    /**
     * @return the link to share, empty when unset
     */
    public static String getSharedUrl() {
        return Settings2.getString("CONFIG_share_app_url", "");
    }

    public static String getTitle() {
        return Settings2.getString("SEMANTICS_share_app_title");
    }

    public static String getDescription() {
        return Settings2.getString("SEMANTICS_share_app_description");
    }
}
