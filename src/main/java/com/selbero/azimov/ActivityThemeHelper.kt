package com.selbero.azimov

import androidx.appcompat.app.AppCompatActivity
import com.pritelor.core.activity.theme.NoTitleBarTheme
import com.pritelor.core.activity.theme.ThemeApplier

/**
 * Activity theme helper, applying a theme without a title bar.
 */
class ActivityThemeHelper(activity: AppCompatActivity)
    : ThemeApplier(activity, NoTitleBarTheme(activity))
