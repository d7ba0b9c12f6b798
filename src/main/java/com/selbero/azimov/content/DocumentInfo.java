/*
 * Holds the three values DocumentManager.findDocumentInfo derives from an asset pointer,
 * unchanged: the parsed address, the file name without its extension as title, and the upper-cased
 * extension as subtitle, which may be null.
 */
package com.selbero.azimov.content;

/**
 * A document a detail row links to: where it is fetched from, and the title and subtitle its row
 * shows.
 */
public class DocumentInfo {

    private final String url;
    private final String title;
    private final String subtitle;

    public DocumentInfo(String url, String title, String subtitle) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
