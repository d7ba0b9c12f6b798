/*
 * Gathers static helpers that pick placeholder drawables by IconType, parse and apply colours,
 * show or hide texts, and build small views in code (separators, dividers, footers, header rows,
 * description headers and action-bar text actions). Most colours come from ThemeResources by a
 * ColorRes id. DetailBuilder instead looks up theme colour names built from a prefix and a suffix,
 * and falls back to ColorRes values when the theme has none. Every size in density-independent
 * pixels goes through the private dp helper, so layouts scale with screen density. The class keeps
 * no state; the nested builders collect settings through chained setters and make a fresh view on
 * each build call.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import androidx.core.text.HtmlCompat;

import analytics.AnalyticsComponent;
import app.info.ProductBase;
import app.interests.sections.toggle.DescriptionToggleEvent;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.model.RowItem;
import com.selbero.azimov.view.DetailsContainer;

/**
 * Colours, placeholder icons and small view helpers shared by the screens.
 */
public final class ColorUtils {

    /**
     * The kinds of thing a placeholder icon stands for.
     */
    public enum IconType {
        /**
         * VENUE, INDEX and GENERIC have no case of their own in getPlaceholderResource, so all
         * three get the generic details placeholder.
         */
        ATTENDEE, EVENT, VENUE, INDEX, GENERIC
    }

    /**
     * Private, so this holder of static helpers cannot be instantiated.
     */
    private ColorUtils() {
    }

    /**
     * @return the drawable resource of the placeholder for the kind of thing
     */
    public static int getPlaceholderResource(IconType type) {
        // A null type gets the same generic placeholder as the default branch, because a switch on
        // a null enum would throw NullPointerException.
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
        // ContextCompat resolves the drawable for the context's theme and API level. The three
        // methods below only forward here, so all four give the same drawable for the same type.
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
        // Null and "" return null before any trimming or parsing is done.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        String text = color.trim();
        // Bare hex digits get the leading # that Color.parseColor needs: "ff0000" becomes
        // "#ff0000", an opaque red, and with eight digits the first two are read as alpha. Text of
        // any other length, or with other characters, is passed on as it is, so names such as
        // "red" still parse.
        if (!text.startsWith("#") && text.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            text = "#" + text;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for text it does not know; that
            // becomes null, so callers can fall back to a default.
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int toVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Tints the drawable with the colour, in place.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // SRC_IN keeps the drawable's alpha and replaces its colours, so a shaped icon is
            // drawn entirely in the given colour.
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
        // A missing view is ignored, so callers can pass findViewById results from layouts that
        // lack the field.
        if (view == null) {
            return;
        }
        view.setText(text);
        // Visibility follows the text: null or "" hides the view with GONE, and anything else
        // shows it.
        view.setVisibility(toVisibility(!TextUtils.isEmpty(text)));
    }

    /**
     * Same as setText, with the arguments the other way round.
     */
    public static void setTextOrHide(CharSequence text, TextView view) {
        setText(view, text);
    }

    /**
     * @return the view a snackbar for the view goes into: the nearest coordinator layout above it,
     * else the activity's content, else its root; null for no view
     */
    public static View findContainer(View view) {
        // The walk starts at the view itself and goes up through its parents. The first
        // CoordinatorLayout met is returned at once, and the walk ends when a parent is not a
        // View, as at the top of a window.
        if (view == null) {
            return null;
        }
        View current = view;
        View content = null;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return current;
            }
            // Only the first content view met on the way up is kept, so the one nearest the
            // starting view wins.
            if (content == null && current.getId() == android.R.id.content) {
                content = current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        // With no coordinator above, the content view is used. When the view is not under a
        // content view, its root view is used instead, which for a detached view is its own
        // topmost ancestor.
        return content != null ? content : view.getRootView();
    }

    /**
     * Gives every text of a form row (and of the views it holds) the theme's row title colour.
     */
    public static void applyColors(View view) {
        if (view == null) {
            return;
        }
        // The colour is resolved once from the view's context and then passed down, rather than
        // looked up again for every text.
        int textColor = ThemeResources.getColor(view.getContext(), ColorRes.row_title_textColor);
        applyTextColor(view, textColor);
    }

    /**
     * Recurses depth-first. A TextView, which includes Buttons and EditTexts as subclasses, is
     * coloured and not searched further. A ViewGroup passes the colour on to each child, and any
     * other view is left alone.
     */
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
        // Menu.NONE for group, id and order gives the item no id of its own. Taps are handled by
        // the action view's listener below, not by the item's selection.
        MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, text);
        // ALWAYS keeps the action in the bar rather than in the overflow menu, where the action
        // view would not be shown.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // The view is made on the application context, so its look comes from the calls below
        // rather than from the activity's theme.
        TextView view = new TextView(com.selbero.azimov.Controller.getAppContext());
        view.setText(text);
        // 12dp of padding on each side; at density 2.0 that is 24 pixels.
        int padding = dp(view.getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ThemeResources.getColor(view.getContext(), ColorRes.actionbar_textColor));
        view.setOnClickListener(listener);
        // The action view takes the place of the item's title in the bar, so the listener receives
        // this TextView as its argument.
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
            // A ColorDrawable has no intrinsic height, and setDivider takes the divider height
            // from the drawable, so the height must be set after it.
            listView.setDivider(new ColorDrawable(ThemeResources.getColor(context, ColorRes.row_separator_color)));
            // Half a dp, never less than one pixel. At density 3.0 the 3-pixel dp is halved by
            // integer division to 1. At density 1.0 the halving gives 1/2 = 0, which is raised to
            // 1.
            listView.setDividerHeight(Math.max(1, dp(context, 1) / 2));
        } else {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }
    }

    public static void styleListView(Context context, ListView listView, boolean withDividers) {
        applyListStyle(context, listView, withDividers);
    }

    public static MenuItem addMenuButton(Menu menu, String text, View.OnClickListener listener) {
        return addTextAction(menu, text, listener);
    }

    /** Sets the visibility of a view that may be missing from its layout. */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows a description in the row's description text, at most maxLines lines (0 for no limit);
     * a tap on a cut description shows all of it, tracked for the item.
     */
    public static void bindDescription(View view, String text, int maxLines, com.selbero.azimov.content.DataObject item) {
        // The row is looked up for a view with ResourceIds.descriptionText; a row without one is
        // left unchanged.
        final TextView descText = view.findViewById(ResourceIds.descriptionText);
        if (descText == null) {
            return;
        }
        // HTML markup in the text is rendered, and null shows as empty.
        setFormattedText(text, descText);
        // Only a positive limit sets the line cap, the ellipsis and the tap listener; 0 or a
        // negative value leaves the view's line settings as they were.
        if (maxLines > 0) {
            descText.setMaxLines(maxLines);
            descText.setEllipsize(TextUtils.TruncateAt.END);
            // The listener is set whether or not the text is actually cut. One tap expands the
            // text for good: it lifts the cap, drops the ellipsis and removes the listener, so the
            // event is tracked at most once per bind.
            descText.setOnClickListener(v -> {
                descText.setMaxLines(Integer.MAX_VALUE);
                descText.setEllipsize(null);
                descText.setOnClickListener(null);
                // The event is sent only when an item is given. It carries true and the item, and
                // the second argument of track returns its input unchanged.
                if (item != null) ProductBase.getInstance().getModule(AnalyticsComponent.class)
                        .getEventTrackUseCase().track(new DescriptionToggleEvent(true, item), e -> e);
            });
        }
    }

    /**
     * Colours the name and subtitle of a header with the theme colours named under the prefix and
     * suffix, falling back to the given colour resources.
     */
    public static void applyColors(Context context, View view, String prefix, String suffix,
                                   int titleColorRes, int subtitleColorRes) {
        // Each text is looked up in the given view and skipped when it is absent. Both texts use
        // the same prefix and suffix and differ only in the fallback resource given to the
        // ColorBuilder.
        TextView title = view.findViewById(ResourceIds.header_name);
        if (title != null) {
            title.setTextColor(ThemeResources.ColorBuilder.of(context).withPrefix(prefix).withSuffix(suffix)
                    .withResource(titleColorRes).getColor());
        }
        TextView subtitle = view.findViewById(ResourceIds.subtitle);
        if (subtitle != null) {
            subtitle.setTextColor(ThemeResources.ColorBuilder.of(context).withPrefix(prefix).withSuffix(suffix)
                    .withResource(subtitleColorRes).getColor());
        }
    }

    /**
     * Tints an answer's radio button with the app's accent colour.
     */
    public static void styleRadioButton(com.selbero.azimov.view.AnswerRadioButton button) {
        // ColorStateList.valueOf gives one colour for every state, so checked and unchecked
        // buttons get the same accent tint.
        int color = ThemeResources.getColor(button.getContext(), ColorRes.colorAccent);
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(button,
                android.content.res.ColorStateList.valueOf(color));
    }

    /** Shows a text that holds HTML markup (bold, italics, links) in its format. */
    public static void setFormattedText(String text, TextView view) {
        if (view != null) {
            // Null becomes "" rather than being parsed. FROM_HTML_MODE_LEGACY separates block
            // elements such as paragraphs with two newlines.
            view.setText(text == null ? "" : HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    /** Shows a text that holds HTML markup, its links opened by a tap. */
    public static void applyText(String text, TextView view) {
        setFormattedText(text, view);
        if (view != null) {
            // Without LinkMovementMethod, the link spans from fromHtml are drawn but do not react
            // to taps.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setTextResource(TextView view, int textRes, Context context) {
        if (view != null) {
            // The id is resolved here through the context; an unknown id makes getString throw
            // Resources.NotFoundException.
            view.setText(context.getString(textRes));
        }
    }

    /** A line between rows, in the theme's row separator colour. */
    public static View createSeparator(Context context) {
        View line = new View(context);
        // Same half-dp height as the list dividers in applyListStyle, and likewise never less than
        // one pixel.
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, dp(context, 1) / 2)));
        line.setBackgroundColor(ThemeResources.getColor(context, ColorRes.row_separator_color));
        return line;
    }

    /** A band between sections, height dp high, in the theme's divider colour. */
    public static View createDivider(Context context, int height) {
        View divider = new View(context);
        // height is given in dp and converted here; the one-argument overload below makes a 1dp
        // band.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, height)));
        divider.setBackgroundColor(ThemeResources.getColor(context, ColorRes.details_divider_line));
        return divider;
    }

    public static View createDivider(Context context) {
        return createDivider(context, 1);
    }

    /** Empty space at the end of a list, height dp high. */
    public static View createFooter(Context context, int height) {
        View footer = new View(context);
        // Only layout params are set, with no background, so the list's own background shows
        // through the footer.
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, height)));
        return footer;
    }

    /**
     * A header row (picture, header_name, subtitle) in one of the {@link RowItem} styles:
     * TITLE leaves the picture out, CENTERED centres the texts.
     */
    public static View createRow(Context context, int style) {
        // The layout is found by name at run time. getIdentifier returns 0 when the package has no
        // layout of that name, and inflating 0 throws Resources.NotFoundException.
        int layout = context.getResources().getIdentifier("details_header_row", "layout", context.getPackageName());
        View row = View.inflate(context, layout, null);
        // Each style needs the inflated layout to hold the matching views. TITLE hides
        // detail_picture_bg, and CENTERED casts header_name and subtitle to TextView and centres
        // them; any other style leaves the row as inflated.
        if (style == RowItem.TITLE) {
            row.findViewById(ResourceIds.detail_picture_bg).setVisibility(View.GONE);
        } else if (style == RowItem.CENTERED) {
            ((TextView) row.findViewById(ResourceIds.header_name)).setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) row.findViewById(ResourceIds.subtitle)).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return row;
    }

    /**
     * A section header with a second line under its title (left out when empty).
     */
    public static View createHeader(Context context, String title, String subtitle) {
        // The title comes from DetailBuilder with an empty prefix and suffix, so it looks up the
        // plain "header_background" and "header_text" names before falling back. The subtitle line
        // is then appended below it, inside the same container.
        DetailsContainer header = DetailBuilder.create(context, title).build();
        if (!TextUtils.isEmpty(subtitle)) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(ThemeResources.getColor(context, ColorRes.details_header_subtitle_textColor));
            // The 16dp sides match the title's padding in DetailBuilder.build. There is no top
            // padding because the title already has 6dp below it.
            subtitleView.setPadding(dp(context, 16), 0, dp(context, 16), dp(context, 6));
            header.addView(subtitleView);
        }
        return header;
    }

    public static View createTitleHeader(Context context, String title, String subtitle) {
        return createHeader(context, title, subtitle);
    }

    public static View createHeaderAdapter(Context context, String title, String subtitle) {
        return createHeader(context, title, subtitle);
    }

    /**
     * A header showing a description of at most maxLines lines (0 for no limit).
     */
    public static View createDescriptionHeader(Context context, String description, int maxLines) {
        TextView view = new TextView(context);
        setFormattedText(description, view);
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Same 16dp sides and 12dp top as the DetailBuilder title.
        view.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
        return view;
    }

    private static int dp(Context context, int value) {
        // Rounds to the nearest pixel: 12dp at density 2.625 is 31.5, which rounds to 32, and 1dp
        // at density 0.75 rounds up to 1.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Builds the header row of a list or details section: its title on the colours the theme
     * names under a prefix and suffix ("details_" + "header_background" + suffix, and
     * "header_text"); without them the row keeps the app's own header colours.
     */
    public static class DetailBuilder {
        private final Context context;
        private final CharSequence title;
        /**
         * Empty by default, so with no prefix set the looked-up names start directly with
         * "header_background" or "header_text".
         */
        private String prefix = "";
        private String suffix = "";

        /**
         * Protected, so instances come from the static factories below or from subclasses.
         */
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
            // Null is stored as "", so the string joins in build never produce the text "null".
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
            // Null is handled as in setPrefix.
            this.suffix = suffix == null ? "" : suffix;
            return this;
        }

        public DetailsContainer build() {
            DetailsContainer container = new DetailsContainer(context);
            TextView titleView = new TextView(context);
            // The fixed id lets code find the title inside the returned container by
            // ResourceIds.detail_item_title.
            titleView.setId(ResourceIds.detail_item_title);
            titleView.setText(title);
            // All caps is a display transform; the text held by the view is still the title as
            // given.
            titleView.setAllCaps(true);
            titleView.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 6));

            // The names are joined as prefix + base + suffix: prefix "speakers_" with suffix
            // "_dark" looks up "speakers_header_background_dark". A null result means the theme
            // names no such colour, and the ColorRes default is used.
            Integer background = ThemeResources.getCachedColor(context, prefix + "header_background" + suffix, true);
            container.setBackgroundColor(background != null ? background
                    : ThemeResources.getColor(context, ColorRes.details_header_bg));
            Integer textColor = ThemeResources.getCachedColor(context, prefix + "header_text" + suffix, true);
            titleView.setTextColor(textColor != null ? textColor
                    : ThemeResources.getColor(context, ColorRes.details_header_textColor));
            // The title is added after both colours are set; createHeader may append more views
            // below it.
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
        /**
         * 0 means no resource icon. With neither a resource nor a URL set, the row gets no icon
         * view at all.
         */
        private int iconRes;
        private String iconUrl;
        /**
         * Boxed, so null means the TextView keeps its default colour. No setter puts it back to
         * null.
         */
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
            // A minimum of 56dp, so a row with only a title is no shorter than that.
            row.setMinimumHeight(dp(context, 56));
            row.setPadding(dp(context, 16), dp(context, 8), dp(context, 16), dp(context, 8));

            // An icon view is added when either source is set. A URL takes precedence over the
            // resource, which then serves only as the loader's placeholder.
            if (iconRes != 0 || !TextUtils.isEmpty(iconUrl)) {
                ImageView icon = new ImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
                iconParams.setMarginEnd(dp(context, 16));
                row.addView(icon, iconParams);
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The ImageView is already in the row when the request is built, given its
                    // placeholder and started.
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
            // A width of 0 with weight 1 makes the texts take all the width left after the icon.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            if (onClickListener != null) {
                row.setOnClickListener(onClickListener);
            }
            // The row is clickable only when there is a listener.
            row.setClickable(onClickListener != null);
            return row;
        }
    }
}
