/*
 * Configures a theme applier for one activity with a no-title-bar theme, a status bar themer and
 * the action bar themer above.
 */
package app.theme

import androidx.appcompat.app.AppCompatActivity
import com.pritelor.core.activity.theme.NoTitleBarTheme
import com.pritelor.core.activity.theme.StatusBarThemer
import com.pritelor.core.activity.theme.ThemeApplier

class ThemedActivityDelegate(
    activity: AppCompatActivity,
    megTheme: MultiEventResources,
) : ThemeApplier(
    activity,
    NoTitleBarTheme(activity),
    StatusBarThemer(),
    ActionBarThemer(megTheme)
)
