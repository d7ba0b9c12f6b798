/*
 * Fills setting placeholders in text and builds share rows for detail pages. resolveText scans for
 * "{:KEY:}" patterns and looks each key up through Settings2. createShareRow picks a label from
 * LocalizedStrings by row kind and item type and builds the row with ColorUtils.CardBuilder. A tap
 * hands the item to share, which uses the LinkedIn helper or an Android send intent.
 */
package com.selbero.azimov.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.config.LocalizedStrings;
import com.pritelor.integration.linkedin.ShareDataObjectHelper;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts from the event's settings may hold placeholders "{:KEY:}" that name another setting
 * (e.g. "{:INFO_event_name:}"); these helpers fill them in.
 */
public final class StorageUtils {

    /**
     * Keys are letters, digits and underscores only; "{:my-key:}" is not a placeholder and is left
     * alone.
     */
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
        // Text without "{:" skips the regex work and is returned as the same instance.
        if (text == null || text.indexOf("{:") < 0) {
            return text;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String value = Settings2.getString(matcher.group(1));
            // quoteReplacement keeps a $ or a backslash in a setting from being read as a group
            // reference; an unset key writes back the whole match, e.g. "{:NOPE:}" stays
            // "{:NOPE:}".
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

    /**
     * A row of a details page that shares the item: by e-mail for {@link RowType.RowKind#ACTION_EMAIL},
     * in a LinkedIn post for {@link RowType.RowKind#ACTION_LINKEDIN}, else through the apps that take
     * shared text. The row reads the title given, or the
     * event's text for sharing that way.
     *
     * @param iconRes    the row's icon, 0 for none
     * @param background the row's background, null for none
     */
    public static View createShareRow(Activity activity, String title, RowType.RowKind kind, DataObject item,
                                      int iconRes, Drawable background) {
        // Without an item the labels are those for the type "event".
        String type = item == null ? "event" : item.getType();
        String label = !TextUtils.isEmpty(title) ? title : shareLabel(kind, type);
        View row = ColorUtils.CardBuilder.create(activity, label)
                .setIcon(iconRes)
                .setOnClickListener(view -> share(activity, kind, item, label))
                .build();
        if (background != null) {
            row.setBackground(background);
        }
        return row;
    }

    private static String shareLabel(RowType.RowKind kind, String type) {
        switch (kind) {
            case ACTION_EMAIL:
                return LocalizedStrings.getExchangeEmailActionText(type);
            case ACTION_FACEBOOK:
                return LocalizedStrings.getFacebookActionText(type);
            case ACTION_TWITTER:
                return LocalizedStrings.getTwitterActionText(type);
            case ACTION_LINKEDIN:
                return LocalizedStrings.getLinkedInActionText(type);
            default:
                return LocalizedStrings.getWebsiteActionText(type);
        }
    }

    private static void share(Activity activity, RowType.RowKind kind, DataObject item, String label) {
        // LinkedIn goes through its own helper only with an item; with none it falls through to
        // the generic send below.
        if (kind == RowType.RowKind.ACTION_LINKEDIN && item != null) {
            new ShareDataObjectHelper().share(activity, item);
            return;
        }
        String subject = item == null || item.getName() == null ? "" : item.getName();
        // E.g. name "Keynote" and description "Opening talk" give subject "Keynote" and a text of
        // "Keynote", a blank line, then "Opening talk"; with no description the text is just the
        // subject.
        String text = item == null || item.getDescription() == null ? subject : subject + "\n\n" + item.getDescription();
        Intent intent;
        // SENDTO with a mailto: uri limits the chooser to e-mail apps; other kinds, Facebook and
        // Twitter included, use a plain-text SEND that any sharing app can take.
        if (kind == RowType.RowKind.ACTION_EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // When no app can take the intent, the failure is logged and the tap does nothing.
            activity.startActivity(Intent.createChooser(intent, label));
        } catch (ActivityNotFoundException e) {
            Logger.warn("StorageUtils", "No app to share with", e);
        }
    }
}
