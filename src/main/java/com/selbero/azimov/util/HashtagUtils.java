/*
 * Finds hashtags in text, dropping repeats whose normalized form has already been seen, and
 * normalizes a tag for comparison.
 */
package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Hashtags in message text: a '#' followed by letters, digits and underscores.
 */
public final class HashtagUtils {

    private HashtagUtils() {
    }

    /**
     * @return true when the character ends a hashtag
     */
    public static boolean isTagTerminator(char c) {
        // Underscores and any Unicode letter or digit stay inside a tag; everything else,
        // including another '#', ends it.
        return !Character.isLetterOrDigit(c) && c != '_';
    }

    /**
     * @return the tags of the text, without their '#', in order and each once (compared
     * normalized)
     */
    public static List<String> extractHashTags(String text) {
        List<String> tags = new ArrayList<>();
        // Holds the normalized key of each kept tag, so that tags differing only in case count as
        // one.
        List<String> seen = new ArrayList<>();
        if (text == null) {
            return tags;
        }
        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (text.charAt(i) != '#') {
                continue;
            }
            int end = i + 1;
            // For example, in "Hi #Fest_2 and #fest_2!" the first tag runs to the space and gives
            // "Fest_2". The second has the same key "fest_2" and is skipped.
            while (end < length && !isTagTerminator(text.charAt(end))) {
                end++;
            }
            // A lone '#', or one followed directly by a terminator, gives no tag.
            if (end > i + 1) {
                String tag = text.substring(i + 1, end);
                String key = normalize(tag);
                if (!seen.contains(key)) {
                    seen.add(key);
                    tags.add(tag);
                }
            }
            // The loop's i++ then lands on the terminator, so characters inside a tag are not
            // scanned again.
            i = end - 1;
        }
        return tags;
    }

    /**
     * @return the tag without a leading '#' and surrounding spaces, in lower case
     */
    public static String normalize(String tag) {
        if (tag == null) {
            return "";
        }
        String text = tag.trim();
        // Removes every leading '#', so "##Tag" gives "tag".
        while (text.startsWith("#")) {
            text = text.substring(1);
        }
        return text.toLowerCase(Locale.ROOT);
    }
}
