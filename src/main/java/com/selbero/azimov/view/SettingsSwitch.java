/*
 * Puts a title and an optional subtitle into the single text of a switch row. Each setter stores
 * its part and rebuilds the whole text, so the two can be set in either order. The subtitle goes
 * on its own line, smaller and grey, through spans that cover only its characters.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;

/**
 * A row of the settings: a title, an optional subtitle under it, and a switch.
 */
public class SettingsSwitch extends AzimovSwitch {

    private CharSequence title;
    private CharSequence subtitle;

    public SettingsSwitch(Context context) {
        super(context);
    }

    public SettingsSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        updateText();
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        updateText();
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    /**
     * The text is rebuilt from scratch on every change, so clearing one part removes it together
     * with any spans that went with it.
     */
    private void updateText() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            // The line break goes in only between two parts, so a subtitle on its own starts on
            // the first line.
            if (text.length() > 0) {
                text.append('\n');
            }
            int start = text.length();
            text.append(subtitle);
            // The spans run from the subtitle's first character to the end: with title "Sync" and
            // subtitle "Daily", the break sits at 4 and the spans cover 5 to 10.
            text.setSpan(new RelativeSizeSpan(0.85f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.GRAY), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
