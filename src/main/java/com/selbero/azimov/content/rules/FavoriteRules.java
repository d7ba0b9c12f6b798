/*
 * Answers one question through a single shared instance: whether a type name, in any case, names a
 * kind of object that can be a favorite.
 */
package com.selbero.azimov.content.rules;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Which kinds of object the attendee can favorite: those the favorites tables keep (sessions,
 * indexes, venues and attendees), named by type, short type, or a display subtype of one
 * ("et_voting" is an index's).
 */
public final class FavoriteRules {

    private static final FavoriteRules INSTANCE = new FavoriteRules();

    private static final List<String> FAVORITABLE = Arrays.asList(
            "event", "session", "e", "index", "event_type", "et", "venue", "v", "attendee", "a");

    private FavoriteRules() {
    }

    public static FavoriteRules getInstance() {
        return INSTANCE;
    }

    public boolean isFavoritable(String displayType) {
        if (TextUtils.isEmpty(displayType)) {
            return false;
        }
        String type = displayType.toLowerCase(Locale.US);
        if (FAVORITABLE.contains(type)) {
            return true;
        }
        int underscore = type.indexOf('_');
        // A subtype counts by its part before the first underscore, so "ET_voting" passes as "et",
        // while "_e" fails because the underscore must not come first.
        return underscore > 0 && FAVORITABLE.contains(type.substring(0, underscore));
    }
}
