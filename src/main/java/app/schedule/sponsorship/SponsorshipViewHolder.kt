/*
 * Binds one SponsorshipViewModel to a schedule row. Every field is set or reset on each bind, so
 * nothing from an earlier item stays visible, except colours that do not parse. Clicks resolve the
 * hosting Activity from the view's context before launching the link.
 */
package app.schedule.sponsorship

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.resources2.ViewIds
import com.bumptech.glide.Glide
import com.pritelor.library.feature.schedule.view.emptyday.ScheduleViewHolder
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * A sponsored row of the schedule: the picture in the size that fits the row (Glide loads the
 * view model itself through SponsorshipModelLoader), its text over the given colours, and a tap
 * that opens the sponsor's link. A colour the data gives in a form Color cannot read is left out.
 */
internal open class SponsorshipViewHolder(
    itemView: View,
    protected val backgroundScope: CoroutineScope
) : ScheduleViewHolder<SponsorshipViewModel>(itemView) {

    /**
     * requireViewById throws if an id is missing, so a layout lacking any of these fails as the
     * holder is built.
     */
    protected open val container: View = itemView.requireViewById(ViewIds.cl_sponsorship)
    protected open val image: ImageView = itemView.requireViewById(ViewIds.iv_image)
    protected open val text: TextView = itemView.requireViewById(ViewIds.sponsor_text)

    override fun bind(item: SponsorshipViewModel) {
        // A blank or unreadable colour leaves the background as it was, so a view bound again
        // keeps its last colour.
        parseColor(item.backgroundColor)?.let { container.setBackgroundColor(it) }

        text.text = item.title
        // Hidden for a null or empty title; a title of spaces still shows.
        text.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        parseColor(item.titleColor)?.let { text.setTextColor(it) }
        image.contentDescription = item.title

        if (item.entries.isEmpty()) {
            // Clearing cancels any load still pending for this image view before it is hidden.
            Glide.with(itemView).clear(image)
            image.visibility = View.GONE
        } else {
            image.visibility = View.VISIBLE
            Glide.with(itemView).load(item).into(image)
        }

        if (item.actionUrl.isEmpty()) {
            // Without a url, taps are removed along with the clickable flag. setOnClickListener in
            // the other branch makes the view clickable again.
            container.setOnClickListener(null)
            container.isClickable = false
        } else {
            container.setOnClickListener { view ->
                findActivity(view.context)?.let { LinkUtil.launchLink(item.actionUrl, it) }
            }
        }
    }

    /**
     * A missing # is added, so "ff0000" becomes "#ff0000". A name such as "red" becomes "#red",
     * which Color.parseColor rejects with IllegalArgumentException, giving null.
     */
    protected open fun parseColor(color: String?): Int? =
        color?.takeIf { it.isNotBlank() }?.let {
            try {
                Color.parseColor(if (it.startsWith("#")) it else "#$it")
            } catch (e: IllegalArgumentException) {
                null
            }
        }

    /**
     * Follows baseContext links until it finds an Activity or a context that is not a wrapper; a
     * null context gives null.
     */
    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
