/*
 * PageInfo value with final fields; the constructor throws NullPointerException for a null title
 * or slug, while the Uri is not checked.
 */
package app.bot.domain;

import android.net.Uri;

import java.util.Objects;

class PageInfoData implements PageInfo {
    private final String title;
    private final long pageId;
    private final String slug;
    private final Uri uri;

    PageInfoData(String title, long id, String slug, Uri uri) {
        Objects.requireNonNull(title);
        Objects.requireNonNull(slug);
        this.title = title;
        this.pageId = id;
        this.slug = slug;
        this.uri = uri;
    }

    @Override
    public long getId() {
        return pageId;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getSlug() {
        return slug;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
