/*
 * Sets an activity's support action bar background on each theme event, plus its icon when the
 * resources supply one.
 */
package app.theme

import androidx.appcompat.app.AppCompatActivity
import app.callback.PairListener
import com.pritelor.core.activity.theme.Theme

class ActionBarThemer(
    private val megTheme: MultiEventResources,
) : PairListener<AppCompatActivity, Theme> {

    override fun onEvent(themeable: AppCompatActivity, theme: Theme) {
        themeable.supportActionBar?.apply {
            setBackgroundDrawable(megTheme.getActionBarBackground(themeable))
        }
        themeable.supportActionBar?.apply {
            // A null icon leaves the bar's icon and display flags untouched; disabling logo use
            // lets the icon show as the home element.
            megTheme.getMultiEventIcon(themeable)?.let { icon ->
                setIcon(icon)
                setDisplayUseLogoEnabled(false)
                setDisplayShowHomeEnabled(true)
            }
        }
    }
}
