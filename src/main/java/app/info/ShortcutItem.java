/*
 * Holds one launcher-shortcut row as read from the database: id, title, picture name and link.
 */
package app.info;

import android.net.Uri;
import android.text.TextUtils;

/**
 * a shortcut
 */
public class ShortcutItem {

    private final long serial;
    private final String title;
    private final String pictureUrl;
    private final Uri linkUri;

    public ShortcutItem(long serial, String title, String subtitle, String pictureUrl, String linkUrl) {
        this.serial = serial;
        this.title = title;
        this.pictureUrl = pictureUrl;
        // An empty or null link is parsed as an empty string, so Uri.parse never gets null and
        // getLinkUri always has a value.
        this.linkUri = Uri.parse(TextUtils.isEmpty(linkUrl) ? "" : linkUrl);
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getSerial() {
        return serial;
    }

    public String getTitle() {
        return title;
    }
}
