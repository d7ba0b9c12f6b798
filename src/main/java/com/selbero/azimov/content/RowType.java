/*
 * Defines the kinds of rows a details page can show and maps the style names that pages use onto
 * them. A kind's style is its enum name in lower case. The Registry goes the other way: it
 * upper-cases a style to find its kind and falls back to TEXT when none matches. The single
 * REGISTRY instance is the only way in, since Registry's constructor is private.
 */
package com.selbero.azimov.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The kinds of rows a details page shows (links, media, actions, questions) and the styles the
 * event's pages name them by: a style is the kind's name in lower case ("action_email").
 */
public final class RowType {

    /** A kind of row. */
    public interface RowKindType {
        /**
         * Enum.name() already satisfies this method, so RowKind implements it with no extra code.
         */
        String name();
    }

    /** The kinds of rows. */
    public enum RowKind implements RowKindType {
        TEXT,
        DESCRIPTION,
        DESCRIPTION_SHOW_MORE,
        EMBEDDED_WEBSITE,
        DOCUMENTS,
        QUESTION,
        FEEDBACK,
        SESSION_LIVE_POLLS,
        ACTION_EMAIL,
        ACTION_PHONE,
        ACTION_WEB,
        ACTION_TWITTER,
        ACTION_FACEBOOK,
        ACTION_LINKEDIN,
        VIDEO,
        MUSIC,
        GOOGLE_PLAY,
        DEEP_LINK,
        DEEP_LINK_FIX,
        OPEN_EXTERNAL_ANDROID,
        LINK_REPLACE,
        // a button that opens (or downloads) another app (section_action_launch), a session's
        // header with its category (details_header_long_category) and the map of the record's
        // venues (details_deep_map): shown where the record has a data extension of the kind
        ACTION_LAUNCH,
        CATEGORY_HEADER,
        DEEP_MAP,
        HEADER,
        SCHEDULE,
        // the record's own sections (not data extension rows): its favorite, its reminders, the
        // attendee's notes on it, the friends attending it and its tags
        FAVORITE,
        REMINDER,
        NOTES,
        FRIENDS,
        TAGS,
        // the records related to the record: a session's or an index entry's index entries (a
        // session's speakers), a session's venue (a venue's inner venues) and the directions to
        // it, a speaker's, a venue's and a session's related sessions, an attendee's agenda and a
        // friend's shared schedule, a session's live stream, the attendee's favorites of the
        // record's kind; the share rows a record's data extension of the kind asks for
        INDEX,
        VENUES,
        VENUE_DIRECTIONS,
        SESSIONS,
        AGENDA,
        SHARED_SCHEDULE,
        LIVE_STREAM,
        FAVORITES,
        SHARE;

        /**
         * @return the style that names the kind
         */
        public String getStyle() {
            // Locale.US keeps the lower-casing independent of the device language; for example,
            // ACTION_EMAIL gives "action_email".
            return name().toLowerCase(Locale.US);
        }
    }

    /** A style as a page names it. */
    public static class Style {
        private final String name;

        public Style(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** What a style stands for: its kind of row. */
    public static class Spec {
        private final Style style;
        private final RowKind kind;

        public Spec(Style style, RowKind kind) {
            this.style = style;
            this.kind = kind;
        }

        public Style getStyle() {
            return style;
        }

        public RowKind getKind() {
            return kind;
        }
    }

    /** The styles the app knows. */
    public static final class Registry {

        private Registry() {
        }

        /**
         * @return the styles of all kinds of rows, a list the caller may add to
         */
        public List<String> getAllStyles() {
            // Builds a new list on every call, in declaration order, so callers can add to it
            // without changing later results.
            List<String> styles = new ArrayList<>();
            for (RowKind kind : RowKind.values()) {
                styles.add(kind.getStyle());
            }
            return styles;
        }

        /**
         * @return the spec of the style; an unknown style is a text row
         */
        public Spec getSpec(String style) {
            // TEXT is the default for a null style and for a style that names no kind.
            RowKind kind = RowKind.TEXT;
            if (style != null) {
                try {
                    // Trimming and upper-casing let " Action_Email " resolve to ACTION_EMAIL.
                    // valueOf throws IllegalArgumentException when no constant matches.
                    kind = RowKind.valueOf(style.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    kind = RowKind.TEXT;
                }
            }
            // The Style keeps the raw string as given, untrimmed and possibly null, while the kind
            // comes from the normalized form.
            return new Spec(new Style(style), kind);
        }
    }

    public static final Registry REGISTRY = new Registry();

    private RowType() {
    }
}
