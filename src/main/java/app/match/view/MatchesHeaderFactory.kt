/*
 * Builds the optional header view for the matches screen. createHeaderView looks up a banner
 * config for the subtype of the first object type. If one exists, it inflates the banner layout,
 * sets its title and loads its image with a callback. Otherwise it inflates the tag instructions
 * header, whose click goes to tag selection or to the profile. The creation methods are open or
 * protected, so subclasses can replace either header.
 */
package app.match.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.callbacks.BooleanCallback
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.Navigator
import com.selbero.azimov.util.ImageRequest
import recommendations.ColorResources
import recommendations.DrawableResources
import app.recommendations.data.IdResources
import recommendations.LayoutResources
import app.recommendations.domain.ObjectTypeDTO
import recommendations.screen.RecommendationsHeaderConfig
import recommendations.model.BannerHeaderViewModel

/**
 * Header factory for matches screen.
 * Can use tags or banner images
 */
open class MatchesHeaderFactory(private val config: RecommendationsHeaderConfig) {

    /**
     * Create header for actual [source] tab with [objectTypeDTO].
     * Banner header if the config has one for the first object type, tag header otherwise. Can be null
     */
    open fun createHeaderView(source: String?, objectTypeDTO: List<ObjectTypeDTO>, parent: ViewGroup): View? {
        // Only the first object type is looked at; an empty list gives null and leads to the tag
        // header.
        val bannerConfig = if (objectTypeDTO.isNotEmpty()) {
            config.headerFor(objectTypeDTO[0].subtype)
        } else {
            null
        }
        if (bannerConfig != null) {
            return createBannerHeader(source, objectTypeDTO, parent, bannerConfig)
        }
        return createTagHeader(source, objectTypeDTO, parent)
    }

    /**
     * creates "instruction" view (for Tags Selections) with click listener.
     */
    protected open fun createTagHeader(source: String?, objectTypeDTO: List<ObjectTypeDTO>, parent: ViewGroup): View? {
        val title = config.getInstructionsTitle()
        // An empty instructions title means no header at all, so the method returns null.
        if (title.isNotEmpty()) {
            val context = parent.context
            val view = LayoutInflater.from(context).inflate(LayoutResources.header_matches, parent, true) ?: return null
            view.setBackgroundColor(ThemeResources.getColor(context, ColorResources.colorAccent))
            val instructionsLabel = view.findViewById<View>(IdResources.txt_instructions_title) as TextView
            instructionsLabel.text = title
            // The listener is one shared object with no per-view state; it reads the attendee
            // manager only when clicked.
            view.setOnClickListener(TagsClickListener)
            return view
        }
        return null
    }

    /**
     * creates Banner Header view
     */
    protected open fun createBannerHeader(
        source: String?,
        objectTypeDTO: List<ObjectTypeDTO>,
        parent: ViewGroup,
        viewModel: BannerHeaderViewModel
    ): View? {
        // A hidden banner returns null; it does not fall back to the tag header.
        if (viewModel.isHidden) {
            return null
        }
        val context = parent.context
        val view = LayoutInflater.from(context)
            .inflate(LayoutResources.header_banner, parent, true) ?: return null
        view.setBackground(
            ThemeResources.DrawableBuilder.ofResource(DrawableResources.matches_banner_header_bg).build()
        )
        val title = view.findViewById<View>(IdResources.tv_title) as TextView
        title.text = viewModel.title
        val imageView = view.findViewById<View>(IdResources.iv_image) as ImageView
        // Fit and the loaded callback are set on the request before load() is called.
        val request = ImageRequest.create(imageView, viewModel.imageUrl)
        request.setFit(true)
        request.onLoaded(TitleGravityListener(title))
        request.load()
        return view
    }

    // centers the title when the image result is false
    private class TitleGravityListener(private val view: TextView) : BooleanCallback {
        override fun onChanged(complete: Boolean?) {
            // A null or true result leaves the gravity as it is; only an explicit false centers
            // the title.
            if (complete == false) {
                view.setGravity(Gravity.CENTER)
            }
        }
    }

    /**
     * OnClick listener for the tags header.
     * Redirects to tags selection or, otherwise, to my profile
     */
    private object TagsClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val attendeeApi: AttendeeManager = AttendeeManager.getInstance()
            val current = attendeeApi.attendee
            val nav: Nav
            // Both a finished download and a current attendee are needed; the attendee id is
            // passed as a string serial.
            if (attendeeApi.hasDownloaded() && current != null) {
                nav = Nav("/tags_selection")
                nav.serial = current.id.toString()
            } else {
                nav = Nav("/my_profile")
            }
            Navigator.navigate(nav)
        }
    }
}
