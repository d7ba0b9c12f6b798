/*
 * Binds one agenda row for a Meeting on top of the base EventRowView binding. It always hides the
 * registration icon and shows a top-right icon taken from the meeting or, failing that, from a
 * default ProxyConfig made with the view.
 */
package proxy.meetings

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.platform.proxy.R
import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.agenda.EventRowView
import com.selbero.azimov.content.Meeting
import com.selbero.azimov.content.ThemeResources

open class ProxyMeetingView(private val meeting: Meeting, activity: FragmentActivity) : EventRowView(meeting, activity) {

    private val defaultConfig = ProxyConfig()

    override fun bind(view: View?): View {
        val theView = super.bind(view)

        val registrationIcon: ImageView = theView.findViewById(R.id.img_registration)
        registrationIcon.visibility = View.GONE

        // The layout may lack this view, in which case the icon step is skipped.
        val topRightIcon: ImageView? = theView.findViewById(R.id.top_right_icon)
        //Fall back to the configured default icon
        val imageUrl = meeting.topRightImage ?: defaultConfig.getDefaultIcon()
        topRightIcon?.let {
            // An empty name leaves the icon view untouched; otherwise the name is looked up as a
            // theme drawable.
            if (imageUrl.isNotEmpty()) {
                it.visibility = View.VISIBLE
                val icon = ThemeResources.getDrawableByName(imageUrl, true)
                it.setImageDrawable(icon)
            }
        }

        return theView
    }
}
