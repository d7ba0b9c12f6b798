/*
 * Getters for a page's numeric id, Uri, slug and title.
 */
package app.bot.domain;

import android.net.Uri;

public interface PageInfo {
    long getId();

    Uri getUri();

    String getSlug();

    String getTitle();
}
