package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ResourceLookup;

/**
 * Colours, placeholder icons and small view helpers shared by the screens.
 */
public final class ColorUtils {

    /**
     * The kinds of thing a placeholder icon stands for.
     */
    public enum IconType {
        ATTENDEE, EVENT, VENUE, INDEX, GENERIC
    }

    private ColorUtils() {
    }

    /**
     * @return the drawable resource of the placeholder for the kind of thing
     */
    public static int getPlaceholderResource(IconType type) {
        if (type == null) {
            return DrawableRes.details_placeholder_generic;
        }
        switch (type) {
            case ATTENDEE:
                return DrawableRes.placeholder_generic_attendee;
            case EVENT:
                return DrawableRes.details_placeholder_generic_event;
            default:
                return DrawableRes.details_placeholder_generic;
        }
    }

    /**
     * @return the placeholder shown for the kind of thing while it has no picture of its own
     */
    public static Drawable getPlaceholder(Context context, IconType type) {
        return ContextCompat.getDrawable(context, getPlaceholderResource(type));
    }

    public static Drawable getPlaceholderDrawable(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    public static Drawable getIcon(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    public static Drawable getIconDrawable(Context context, IconType type) {
        return getPlaceholder(context, type);
    }

    /**
     * @return the colour the text names (#RRGGBB, #AARRGGBB or a colour name), or null when it
     * names none
     */
    public static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String text = color.trim();
        if (!text.startsWith("#") && text.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Tints the drawable with the colour, in place.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public static void tint(Drawable drawable, int color) {
        tintDrawable(drawable, color);
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(toVisibility(!TextUtils.isEmpty(text)));
    }

    public static void setTextOrHide(CharSequence text, TextView view) {
        setText(view, text);
    }

    /**
     * @return the view a snackbar for the view goes into: the nearest coordinator layout above it,
     * else the activity's content, else its root; null for no view
     */
    public static View findContainer(View view) {
        if (view == null) {
            return null;
        }
        View current = view;
        View content = null;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return current;
            }
            if (content == null && current.getId() == android.R.id.content) {
                content = current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return content != null ? content : view.getRootView();
    }

    /**
     * Sets the visibility of a view that may be missing.
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows text that may hold HTML (links, emphasis), with its links tappable.
     */
    public static void applyText(String text, TextView view) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setText(text);
            return;
        }
        view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setFormattedText(String text, TextView view) {
        applyText(text, view);
    }

    /**
     * @return a horizontal line of the row separator color, 1dp high
     */
    public static View createDivider(Activity activity) {
        return createLine(activity, 1, ColorRes.row_separator_color);
    }

    /**
     * @return a horizontal line of the row separator color, heightDp high
     */
    public static View createDivider(Activity activity, int heightDp) {
        return createLine(activity, heightDp, ColorRes.row_separator_color);
    }

    /**
     * @return a thin line between the rows of a details list
     */
    public static View createSeparator(Activity activity) {
        return createLine(activity, 1, ColorRes.details_divider_line);
    }

    private static View createLine(Context context, int heightDp, int colorRes) {
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        line.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, heightDp)));
        return line;
    }

    /**
     * @return empty space at the end of a list, heightDp high
     */
    public static View createFooter(Activity activity, int heightDp) {
        View footer = new View(activity);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, heightDp)));
        return footer;
    }

    /**
     * @return a section header: the title, and below it the subtitle when there is one
     */
    public static View createHeader(Activity activity, String title, String subtitle) {
        View header = DetailBuilder.create(activity, title).build();
        if (!TextUtils.isEmpty(subtitle) && header instanceof LinearLayout) {
            LinearLayout row = (LinearLayout) header;
            TextView titleView = row.findViewById(ResourceIds.detail_item_title);
            row.removeView(titleView);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(titleView);
            TextView subtitleView = new TextView(activity);
            subtitleView.setId(ResourceIds.subtitle);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(ContextCompat.getColor(activity, ColorRes.details_header_subtitle_textColor));
            texts.addView(subtitleView);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return header;
    }

    public static View createTitleHeader(Activity activity, String title, String subtitle) {
        return createHeader(activity, title, subtitle);
    }

    public static View createHeaderAdapter(Activity activity, String title, String subtitle) {
        return createHeader(activity, title, subtitle);
    }

    /**
     * @return a header showing a description of at most maxLines lines
     */
    public static View createDescriptionHeader(Activity activity, String description, int maxLines) {
        TextView view = new TextView(activity);
        view.setPadding(dp(activity, 16), dp(activity, 8), dp(activity, 16), dp(activity, 8));
        view.setTextColor(ContextCompat.getColor(activity, ColorRes.details_row_subtitle_textColor));
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        applyText(description, view);
        return view;
    }

    /**
     * Colors the title (ids title, header_name, detail_item_title) and the subtitle (id subtitle)
     * of a header row: each by its theme color "prefix + color name + suffix" when the theme sets
     * one, else by the color resource.
     */
    public static void applyColors(Activity activity, View view, String prefix, String suffix,
            int titleColorRes, int subtitleColorRes) {
        if (activity == null || view == null) {
            return;
        }
        int titleColor = themedColor(activity, prefix, activity.getResources().getResourceEntryName(titleColorRes),
                suffix, titleColorRes);
        int subtitleColor = themedColor(activity, prefix, activity.getResources().getResourceEntryName(subtitleColorRes),
                suffix, subtitleColorRes);
        for (int id : new int[]{ResourceIds.title, ResourceIds.header_name, ResourceIds.detail_item_title}) {
            View title = view.findViewById(id);
            if (title instanceof TextView) {
                ((TextView) title).setTextColor(titleColor);
            }
        }
        View subtitle = view.findViewById(ResourceIds.subtitle);
        if (subtitle instanceof TextView) {
            ((TextView) subtitle).setTextColor(subtitleColor);
        }
    }

    public static void applyHeaderColors(Activity activity, View view, String prefix, String suffix,
            int titleColorRes, int subtitleColorRes) {
        applyColors(activity, view, prefix, suffix, titleColorRes, subtitleColorRes);
    }

    /**
     * Gives a list the app's look: rows parted by the separator color; with withBackground also
     * the main background color (left off where the theme gives the list its own background).
     */
    public static void applyListStyle(Activity activity, ListView listView, boolean withBackground) {
        if (activity == null || listView == null) {
            return;
        }
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.row_separator_color)));
        listView.setDividerHeight(dp(activity, 1));
        if (withBackground) {
            listView.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.default_main_bg));
        }
    }

    public static void styleListView(Activity activity, ListView listView, boolean withBackground) {
        applyListStyle(activity, listView, withBackground);
    }

    /**
     * Same as {@link #applyListStyle(Activity, ListView, boolean)}: a list fragment styles its
     * list when its activity is created.
     */
    public static void openNavigation(Activity activity, ListView listView, boolean withBackground) {
        applyListStyle(activity, listView, withBackground);
    }

    /**
     * Sets the text of the string resource; no-op without a view.
     */
    public static void setTextResource(TextView view, int textRes, Context context) {
        if (view == null || context == null) {
            return;
        }
        view.setText(context.getString(textRes));
    }

    /**
     * Gives an answer's radio button the text color of detail rows.
     */
    public static void styleRadioButton(TextView button) {
        if (button == null) {
            return;
        }
        button.setTextColor(ContextCompat.getColor(button.getContext(), ColorRes.details_row_title_textColor));
    }

    /**
     * Adds a text button to the action bar menu; the listener gets the button's text view.
     */
    public static MenuItem addMenuButton(Menu menu, String title, View.OnClickListener listener) {
        Context context = Controller.getAppContext();
        TextView button = new TextView(context);
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(context, 12), 0, dp(context, 12), 0);
        button.setTextColor(ContextCompat.getColor(context, ColorRes.actionbar_textColor));
        button.setOnClickListener(listener);
        MenuItem item = menu.add(title);
        item.setActionView(button);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return item;
    }

    /**
     * Same as {@link #addMenuButton(Menu, String, View.OnClickListener)}.
     */
    public static MenuItem addTextAction(Menu menu, String title, View.OnClickListener listener) {
        return addMenuButton(menu, title, listener);
    }

    /**
     * @return the themed color "prefix + name + suffix" when the event's theme or the app's
     * resources define it, else the color of the fallback resource
     */
    static int themedColor(Context context, String prefix, String name, String suffix, int fallbackRes) {
        Integer color = ResourceLookup.getColorByName(context, prefix + name + suffix);
        if (color == null && !TextUtils.isEmpty(suffix)) {
            color = ResourceLookup.getColorByName(context, prefix + name);
        }
        return color != null ? color : ContextCompat.getColor(context, fallbackRes);
    }

    static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Builds the header row of a list or detail section: its title on the header background. A
     * style prefix ("details_", "schedule_filter_", ...) picks the theme's colors
     * PREFIXheader_bg and PREFIXheader_textColor (with the suffix, when set, tried first); without
     * them the details header colors apply. The title view has the id detail_item_title.
     */
    public static class DetailBuilder {

        private final Context context;
        private final CharSequence title;
        private String prefix = "";
        private String suffix = "";
        private int icon;
        private View.OnClickListener onClickListener;

        private DetailBuilder(Context context, CharSequence title) {
            this.context = context;
            this.title = title;
        }

        public static DetailBuilder create(Context context, CharSequence title) {
            return new DetailBuilder(context, title);
        }

        public static DetailBuilder create(Context context, int titleRes) {
            return new DetailBuilder(context, context.getString(titleRes));
        }

        public static DetailBuilder from(Context context, CharSequence title) {
            return create(context, title);
        }

        public static DetailBuilder of(Context context, CharSequence title) {
            return create(context, title);
        }

        public static DetailBuilder forTitle(Context context, CharSequence title) {
            return create(context, title);
        }

        public DetailBuilder setPrefix(String prefix) {
            this.prefix = prefix != null ? prefix : "";
            return this;
        }

        public DetailBuilder withPrefix(String prefix) {
            return setPrefix(prefix);
        }

        public DetailBuilder applyStyle(String prefix) {
            return setPrefix(prefix);
        }

        public DetailBuilder withSuffix(String suffix) {
            this.suffix = suffix != null ? suffix : "";
            return this;
        }

        public DetailBuilder setIcon(int drawableRes) {
            this.icon = drawableRes;
            return this;
        }

        public DetailBuilder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public View build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));
            row.setBackgroundColor(themedColor(context, prefix, "header_bg", suffix, ColorRes.details_header_bg));

            int textColor = themedColor(context, prefix, "header_textColor", suffix, ColorRes.details_header_textColor);
            if (icon != 0) {
                ImageView iconView = new ImageView(context);
                iconView.setImageResource(icon);
                tintDrawable(iconView.getDrawable(), textColor);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
                params.setMarginEnd(dp(context, 12));
                row.addView(iconView, params);
            }

            TextView titleView = new TextView(context);
            titleView.setId(ResourceIds.detail_item_title);
            titleView.setText(title);
            titleView.setTextColor(textColor);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            if (onClickListener != null) {
                row.setOnClickListener(onClickListener);
            }
            return row;
        }
    }

    /**
     * Builds a tappable card row: an icon, a title and an optional subtitle below it.
     */
    public static class CardBuilder {

        private final Context context;
        private final CharSequence title;
        private CharSequence subtitle;
        private Integer titleColor;
        private Integer subtitleColor;
        private int icon;
        private String iconUrl;
        private View.OnClickListener onClickListener;

        private CardBuilder(Context context, CharSequence title) {
            this.context = context;
            this.title = title;
        }

        public static CardBuilder create(Context context, CharSequence title) {
            return new CardBuilder(context, title);
        }

        public static CardBuilder of(Context context, CharSequence title) {
            return create(context, title);
        }

        public CardBuilder setIcon(int drawableRes) {
            this.icon = drawableRes;
            return this;
        }

        /**
         * An image to show instead of the icon once loaded; the icon stays the placeholder.
         */
        public CardBuilder setIconUrl(String url) {
            this.iconUrl = url;
            return this;
        }

        public CardBuilder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public CardBuilder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public CardBuilder setSubtitleColor(int color) {
            this.subtitleColor = color;
            return this;
        }

        public CardBuilder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public View build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));

            if (icon != 0 || !TextUtils.isEmpty(iconUrl)) {
                ImageView iconView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32));
                params.setMarginEnd(dp(context, 16));
                row.addView(iconView, params);
                if (icon != 0) {
                    iconView.setImageResource(icon);
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(iconView, iconUrl);
                    if (icon != 0) {
                        request.setPlaceholder(icon);
                    }
                    request.load();
                }
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(titleColor != null ? titleColor
                    : ContextCompat.getColor(context, ColorRes.details_row_title_textColor));
            texts.addView(titleView);
            if (!TextUtils.isEmpty(subtitle)) {
                TextView subtitleView = new TextView(context);
                subtitleView.setText(subtitle);
                subtitleView.setTextColor(subtitleColor != null ? subtitleColor
                        : ContextCompat.getColor(context, ColorRes.details_row_subtitle_textColor));
                texts.addView(subtitleView);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            if (onClickListener != null) {
                row.setOnClickListener(onClickListener);
            }
            return row;
        }
    }
}
