package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.view.DetailsContainer;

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
     * Gives every text of a form row (and of the views it holds) the theme's row title colour.
     */
    public static void applyColors(View view) {
        if (view == null) {
            return;
        }
        int textColor = ThemeResources.getColor(view.getContext(), ColorRes.row_title_textColor);
        applyTextColor(view, textColor);
    }

    private static void applyTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }

    /**
     * Adds an action to the action bar shown as its text; a tap runs the listener with the text's
     * view.
     *
     * @return the menu item added
     */
    public static MenuItem addTextAction(Menu menu, String text, View.OnClickListener listener) {
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, text);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        TextView view = new TextView(com.selbero.azimov.Controller.getAppContext());
        view.setText(text);
        int padding = dp(view.getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ThemeResources.getColor(view.getContext(), ColorRes.actionbar_textColor));
        view.setOnClickListener(listener);
        item.setActionView(view);
        return item;
    }

    /**
     * Styles a list in the theme's row colours: the rows' separator (a line of the theme's
     * separator colour when dividers are shown, none otherwise).
     */
    public static void applyListStyle(Context context, ListView listView, boolean withDividers) {
        if (listView == null) {
            return;
        }
        if (withDividers) {
            listView.setDivider(new ColorDrawable(ThemeResources.getColor(context, ColorRes.row_separator_color)));
            listView.setDividerHeight(Math.max(1, dp(context, 1) / 2));
        } else {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
    }

    public static void styleListView(Context context, ListView listView, boolean withDividers) {
        applyListStyle(context, listView, withDividers);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the header row of a list or details section: its title on the colours the theme
     * names under a prefix and suffix ("details_" + "header_background" + suffix, and
     * "header_text"); without them the row keeps the app's own colours.
     */
    public static class DetailBuilder {
        private final Context context;
        private final CharSequence title;
        private String prefix = "";
        private String suffix = "";

        protected DetailBuilder(Context context, CharSequence title) {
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

        /** The prefix of the theme's colour names; the last one given wins. */
        public DetailBuilder setPrefix(String prefix) {
            this.prefix = prefix == null ? "" : prefix;
            return this;
        }

        public DetailBuilder withPrefix(String prefix) {
            return setPrefix(prefix);
        }

        public DetailBuilder applyStyle(String prefix) {
            return setPrefix(prefix);
        }

        /** The suffix of the theme's colour names (a page's own colours). */
        public DetailBuilder withSuffix(String suffix) {
            this.suffix = suffix == null ? "" : suffix;
            return this;
        }

        public DetailsContainer build() {
            DetailsContainer container = new DetailsContainer(context);
            TextView titleView = new TextView(context);
            titleView.setId(ResourceIds.detail_item_title);
            titleView.setText(title);
            titleView.setAllCaps(true);
            titleView.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 6));

            Integer background = ThemeResources.getCachedColor(context, prefix + "header_background" + suffix, true);
            if (background != null) {
                container.setBackgroundColor(background);
            }
            Integer textColor = ThemeResources.getCachedColor(context, prefix + "header_text" + suffix, true);
            if (textColor != null) {
                titleView.setTextColor(textColor);
            }
            container.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return container;
        }
    }

    /**
     * Builds a clickable row of a list: an icon (a picture loaded from a URL, with the icon
     * resource as its placeholder), a title and an optional subtitle.
     */
    public static class CardBuilder {
        private final Context context;
        private final CharSequence title;
        private CharSequence subtitle;
        private int iconRes;
        private String iconUrl;
        private Integer titleColor;
        private Integer subtitleColor;
        private View.OnClickListener onClickListener;

        protected CardBuilder(Context context, CharSequence title) {
            this.context = context;
            this.title = title;
        }

        public static CardBuilder create(Context context, CharSequence title) {
            return new CardBuilder(context, title);
        }

        public static CardBuilder of(Context context, CharSequence title) {
            return create(context, title);
        }

        public CardBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public CardBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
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

        public CardBuilder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public View build() {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight(dp(context, 56));
            row.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));

            if (iconRes != 0 || !TextUtils.isEmpty(iconUrl)) {
                ImageView icon = new ImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
                iconParams.setMarginEnd(dp(context, 16));
                row.addView(icon, iconParams);
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(icon, iconUrl);
                    if (iconRes != 0) {
                        request.setPlaceholder(iconRes);
                    }
                    request.load();
                } else {
                    icon.setImageResource(iconRes);
                }
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            if (titleColor != null) {
                titleView.setTextColor(titleColor);
            }
            texts.addView(titleView);
            if (!TextUtils.isEmpty(subtitle)) {
                TextView subtitleView = new TextView(context);
                subtitleView.setText(subtitle);
                if (subtitleColor != null) {
                    subtitleView.setTextColor(subtitleColor);
                }
                texts.addView(subtitleView);
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (onClickListener != null) {
                row.setOnClickListener(onClickListener);
            }
            row.setClickable(onClickListener != null);
            return row;
        }
    }
}
