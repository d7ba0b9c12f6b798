package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity

import app.callback.PairListener

/**
 * Does nothing when the activity has no support action bar, so themes without a title bar are safe
 * to pass.
 */
class ActionBarThemer : PairListener<AppCompatActivity, Theme> {
    override fun onEvent(themeable: AppCompatActivity, theme: Theme) {
        // Sets the themed background on the support action bar
        themeable.supportActionBar?.setBackgroundDrawable(theme.background)
    }
}
