/*
 * Holds the title, nav url and display settings of one profile grid cell, which the grid sets
 * through the ItemViewHost setters and reads back through its getters. Availability combines the
 * enabled flag with the login rule, asking AttendeeManager at call time. Clickability needs only
 * the enabled flag and a url. A click builds a Nav from the url and hands it to Navigator through
 * open, which subclasses may override.
 */
package com.selbero.azimov.content.tiles;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.ItemViewHost;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.Navigator;

/**
 * A tile of the attendee's profile screen: a titled cell that opens the screen of its nav url
 * when clicked. A tile that needs a login opens only for a logged-in attendee.
 */
public class ProfileTile implements ItemViewHost {

    private final String title;
    private final String url;
    /**
     * Starts true, so a tile is available and clickable until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private int textColor;
    /**
     * Boxed so that null can mean no override; getTextColor then falls back to textColor.
     */
    private Integer titleColor;
    private String subtitle;
    private Drawable icon;
    private int iconRes;
    private int backgroundRes;
    private String thumbnail;
    private boolean needsLogin;
    private int height;
    /**
     * Defaults to one column and is reported both as the width and as the span size.
     */
    private int columnSpan = 1;

    public ProfileTile(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * @return the nav url the tile opens
     */
    public String getUrl() {
        return url;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Checked anew on every call. With needsLogin set, the tile turns available as soon as
        // AttendeeManager reports a download, with no setter call needed.
        return enabled && (!needsLogin || AttendeeManager.getInstance().hasDownloaded());
    }

    @Override
    public int getTextColor() {
        return titleColor != null ? titleColor : textColor;
    }

    @Override
    public View.OnClickListener createClickListener(final FragmentActivity activity) {
        // A tile without a url gets no listener at all, which matches isClickable being false for
        // it.
        if (url == null) {
            return null;
        }
        // The listener keeps the activity it was made with and passes it to open on each click.
        return v -> open(activity);
    }

    /**
     * Opens the screen of the tile's url.
     */
    protected void open(FragmentActivity activity) {
        // The base version ignores the activity; a subclass that overrides open can use it.
        Navigator.navigate(new Nav(url));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public String getLabel(Context context) {
        return subtitle;
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public int getMargin() {
        return 0;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return columnSpan;
    }

    @Override
    public void setBackgroundRes(int buttonStateRes) {
        this.backgroundRes = buttonStateRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    @Override
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public void setSubtitle(String message) {
        this.subtitle = message;
    }

    @Override
    public boolean isClickable() {
        return enabled && url != null;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    @Override
    public int getSpanSize() {
        return columnSpan;
    }

    @Override
    public void setTitleColor(Integer color) {
        this.titleColor = color;
    }

    @Override
    public void setThumbnail(String thumbnailUrl) {
        this.thumbnail = thumbnailUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }
}
