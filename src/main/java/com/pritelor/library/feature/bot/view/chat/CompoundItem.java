/*
 * Immutable data for one card in a compound message: title, subtitle, image URI, target URI and
 * placeholder resource. Equality and hashing use all five fields, which lets the diff in
 * CompoundItemAdapter match cards by value.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.net.Uri;

public class CompoundItem {
    private final String title;
    private final String subtitle;
    private final Uri imageUri;
    private final Uri targetUri;
    private final int placeholderResId;

    public CompoundItem(String title, String subtitle, Uri imageUri, int placeholderResId, Uri targetUri) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUri = imageUri;
        this.targetUri = targetUri;
        this.placeholderResId = placeholderResId;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * title and targetUri are dereferenced without null checks, so both must be non-null for
     * equals and hashCode; subtitle and imageUri may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CompoundItem that = (CompoundItem) o;

        if (placeholderResId != that.placeholderResId) return false;
        if (!title.equals(that.title)) return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (imageUri != null ? !imageUri.equals(that.imageUri) : that.imageUri != null)
            return false;
        return targetUri.equals(that.targetUri);

    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields as equals, with null optional fields counting
        // as 0, so equal items get equal hashes.
        int result = title.hashCode();
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (imageUri != null ? imageUri.hashCode() : 0);
        result = 31 * result + placeholderResId;
        result = 31 * result + targetUri.hashCode();
        return result;
    }
}
