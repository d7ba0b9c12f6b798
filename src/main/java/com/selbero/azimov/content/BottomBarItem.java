/*
 * Builds the buttons of a bottom bar from a fluent builder. The builder collects title, icon, tag,
 * text colour, highlight and click action. build() freezes them into an item and, when a bar was
 * set with addTo or one of its aliases, adds the item's button to that bar and shows it. The many
 * setter aliases all write the same builder fields, so the last call wins. Builder exists only as
 * a shorter name for BottomBarItemBuilder.
 */
package com.selbero.azimov.content;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.view.BottomBarView;

/**
 * A button of a screen's bottom bar: its title, icon, tag and click action. Items are made with
 * a {@link BottomBarItemBuilder} and added to the bar when built.
 */
public class BottomBarItem {

    private final CharSequence title;
    private final Drawable icon;
    private final Object tag;
    private final Integer textColor;
    private final boolean highlighted;
    private final View.OnClickListener clickListener;

    /**
     * Copies the builder's fields once, so later changes to the builder don't alter an item
     * already built.
     */
    BottomBarItem(BottomBarItemBuilder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.tag = builder.tag;
        this.textColor = builder.textColor;
        this.highlighted = builder.highlighted;
        this.clickListener = builder.clickListener;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * @return the item's button, made for the bar's context
     */
    public View createView(BottomBarView bar) {
        // A new TextView is made on every call. Calling it twice gives two separate buttons that
        // share the same listener.
        TextView button = new TextView(bar.getContext());
        button.setText(title);
        button.setGravity(Gravity.CENTER);
        button.setTag(tag);
        if (icon != null) {
            // The icon sits above the title.
            button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        // When no colour was set, the TextView keeps its default text colour.
        if (textColor != null) {
            button.setTextColor(textColor);
        }
        if (highlighted) {
            button.setTypeface(Typeface.DEFAULT_BOLD);
        }
        button.setOnClickListener(clickListener);
        // Without a listener the button is made unclickable, so it gives no press feedback.
        button.setClickable(clickListener != null);
        return button;
    }

    /**
     * Builds a bottom bar item; {@link #build()} adds it to the bar given by {@link #addTo}.
     */
    public static class BottomBarItemBuilder {

        private final CharSequence title;
        private final Drawable icon;
        private Object tag;
        private Integer textColor;
        private boolean highlighted;
        private View.OnClickListener clickListener;
        private BottomBarView bottomBar;

        public BottomBarItemBuilder(CharSequence title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public BottomBarItemBuilder setClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public BottomBarItemBuilder setOnClickListener(View.OnClickListener listener) {
            return setClickListener(listener);
        }

        /**
         * Runs the action when the item is clicked.
         */
        public BottomBarItemBuilder onClick(final Runnable action) {
            // A null action clears any listener set before, which also makes the button
            // unclickable.
            return setClickListener(action == null ? null : v -> action.run());
        }

        public BottomBarItemBuilder setOnClick(Runnable action) {
            return onClick(action);
        }

        public BottomBarItemBuilder action(Runnable action) {
            return onClick(action);
        }

        public BottomBarItemBuilder setAction(Runnable action) {
            return onClick(action);
        }

        /**
         * Tags the item's button, so {@link BottomBarView#removeItems(Object)} can find it.
         */
        public BottomBarItemBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public BottomBarItemBuilder setTag(Object tag) {
            return tag(tag);
        }

        public BottomBarItemBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * Shows the item's title in bold, as the bar's main action.
         */
        public BottomBarItemBuilder setHighlighted() {
            this.highlighted = true;
            return this;
        }

        /**
         * Only remembers the bar; nothing is added until build().
         */
        public BottomBarItemBuilder addTo(BottomBarView bar) {
            this.bottomBar = bar;
            return this;
        }

        public BottomBarItemBuilder attachTo(BottomBarView bar) {
            return addTo(bar);
        }

        public BottomBarItemBuilder setBottomBar(BottomBarView bar) {
            return addTo(bar);
        }

        /**
         * Makes the item and, when a bar was given, adds its button to the bar and shows the bar.
         */
        public BottomBarItem build() {
            // Each build() makes a new item, and with a bar set it adds one more button. Building
            // twice gives two buttons.
            BottomBarItem item = new BottomBarItem(this);
            if (bottomBar != null) {
                // Zero width with weight 1 makes all weighted buttons share the bar's width
                // equally; three items take a third each.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                bottomBar.addItemView(item.createView(bottomBar), params);
                // Shows the bar after the add, so a hidden bar appears once it has its first item.
                bottomBar.show();
            }
            return item;
        }

        public BottomBarItem add() {
            return build();
        }
    }

    /**
     * The same builder under its short name.
     */
    public static class Builder extends BottomBarItemBuilder {

        public Builder(CharSequence title, Drawable icon) {
            super(title, icon);
        }
    }
}
