package com.pritelor.core.activity.theme

import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.appcompat.app.AppCompatActivity

import app.callback.PairListener

import com.selbero.azimov.util.StringResources

/**
 * The default themers run in array order, action bar first and then status bar.
 */
open class ThemeApplier @JvmOverloads constructor(private val activity: AppCompatActivity,
                        private val theme: Theme = BaseTheme(activity),
                        private vararg val themers: PairListener<in AppCompatActivity, in Theme>
                            = arrayOf(ActionBarThemer(),
                                    StatusBarThemer())) {

    private val contextHelper = StringResources.of(activity.applicationContext)

    /**
     * Runs at construction, so the applier must be built before the activity inflates its views
     * for the theme to take effect.
     */
    init {
        // set the theme id
        activity.setTheme(theme.getThemeResId())
    }

    /**
     * Applies the theme to the host [Activity]
     */
    open fun applyThemes() = themers.forEach {
        it.onEvent(activity, theme)
    }

    /**
     * Sets the given title on the [ActionBar]
     * with the themed style and color
     */
    open fun setTitle(title: String) {
        val actionBar = activity.supportActionBar
        // Without a support action bar the title is dropped silently rather than failing.
        if (actionBar != null) {
            val builder = contextHelper.applyStyle(title, theme.textStyle)
            // The span covers the whole title, from 0 to title.length; an empty title gives an
            // empty span.
            builder.setSpan(ForegroundColorSpan(theme.textColor), 0, title.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            // Applies the styled title to the action bar
            actionBar.setTitle(builder)
        }
    }
}
