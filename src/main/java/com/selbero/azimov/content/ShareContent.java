/*
 * Gathers the three texts shared for a record: its name, its website when it is a DateBadge, and
 * its description. Each null is turned into an empty string, so the getters never return null.
 */
package com.selbero.azimov.content;

import android.content.Context;

/**
 * What is shared of an object: its name, its own web page as the link (empty when it has none)
 * and its description.
 */
public class ShareContent {

    private final String title;
    private final String titleLink;
    private final String description;

    public ShareContent(Context context, DataObject dataObject) {
        String name = dataObject.getName();
        this.title = name == null ? "" : name;
        // Only a DateBadge supplies a website; every other record shares with an empty link.
        String website = dataObject instanceof DateBadge ? ((DateBadge) dataObject).getWebsite() : null;
        this.titleLink = website == null ? "" : website;
        String text = dataObject.getDescription();
        this.description = text == null ? "" : text;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleLink() {
        return titleLink;
    }

    public String getDescription() {
        return description;
    }
}
