/*
 * Supplies the price levels the schedule filter lists, turns a level into its label, and stores
 * the level the user picked. A level label repeats the local currency symbol once per level, and
 * ANY gets the localized "all" string. The picked level is read and written through Prefs under
 * one key, so a level saved with setSelectedLevel comes back from getSelectedLevel.
 */
package com.selbero.azimov.content;

import android.content.Context;

import com.selbero.azimov.StringResourceIds;

import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * The price levels the schedule filter offers (1 cheapest to 4), -1 standing for any price, and
 * the level last chosen.
 */
public final class PriceOptions {

    public static final int ANY = -1;

    private static final String KEY_LEVEL = "schedule_filter_price_level";

    /**
     * Kept in display order, with ANY first. The list is unmodifiable, so callers cannot change
     * the offered levels.
     */
    private static final List<Integer> VALUES = Collections.unmodifiableList(Arrays.asList(ANY, 1, 2, 3, 4));

    private PriceOptions() {
    }

    public static List<Integer> getValues() {
        return VALUES;
    }

    /**
     * @return the label of the level: "All" for any price, else the currency symbol once per level
     * (e.g. "$$" for 2)
     */
    public static String formatPrice(Context context, int level) {
        if (level == ANY) {
            return context.getString(StringResourceIds.all);
        }
        String symbol;
        try {
            // Currency.getInstance throws IllegalArgumentException for a locale whose country has
            // no currency, such as a language-only locale. In that case the label falls back to
            // "$".
            symbol = Currency.getInstance(Locale.getDefault()).getSymbol();
        } catch (IllegalArgumentException e) {
            symbol = "$";
        }
        StringBuilder label = new StringBuilder();
        // The symbol is repeated level times; for example, level 3 with symbol "€" gives "€€€",
        // and level 0 gives an empty label.
        for (int i = 0; i < level; i++) {
            label.append(symbol);
        }
        return label.toString();
    }

    /**
     * @return the level last chosen, {@link #ANY} when none was
     */
    public static int getSelectedLevel(Context context) {
        // Nothing stored yet yields ANY, so a fresh install filters on no price.
        return Prefs.getInstance().get(KEY_LEVEL, ANY);
    }

    public static void setSelectedLevel(int level) {
        Prefs.getInstance().put(KEY_LEVEL, level);
    }
}
