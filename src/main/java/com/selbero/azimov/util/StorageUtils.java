package com.selbero.azimov.util;

import com.selbero.azimov.Settings2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts from the event's settings may hold placeholders "{:KEY:}" that name another setting
 * (e.g. "{:INFO_event_name:}"); these helpers fill them in.
 */
public final class StorageUtils {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{:([A-Za-z0-9_]+):\\}");

    private StorageUtils() {
    }

    /**
     * Replaces each placeholder naming a set setting with its value; placeholders naming no set
     * setting stay as they are.
     *
     * @return the text filled in, or null for null
     */
    public static String resolveText(String text) {
        if (text == null || text.indexOf("{:") < 0) {
            return text;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value = Settings2.getString(matcher.group(1));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /**
     * Same as {@link #resolveText(String)}.
     */
    public static String format(String text) {
        return resolveText(text);
    }
}
