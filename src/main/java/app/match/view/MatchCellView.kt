/*
 * Renders one recommendation row. initViews inflates the cell layout and caches its child views,
 * then bindData reads the match's source object and fills each view in a fixed sequence through
 * overridable populate methods. Which views appear depends on the source's type (DateBadge or
 * DayBadge), the config flags, and whether the constructor's subtype is in the config's thumbnail
 * or rating subtype sets. initViews must run before bindData or setOnRatingClickListener, because
 * the lateinit views are only assigned there.
 */
package app.match.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.info.ProductBase
import app.recommendations.R
import recommendations.screen.RecommendationCellViewConfig
import recommendations.screen.RecommendationsScreenComponent
import recommendations.model.CellViewModel
import com.selbero.azimov.Controller
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.DateBadge
import com.selbero.azimov.content.DayBadge
import com.selbero.azimov.content.Venue
import com.selbero.azimov.content.ResourceLookup
import com.selbero.azimov.util.ImageLoader.ImageRequest
import com.selbero.azimov.view.FavoriteView

/**
 * A single cell in the matches list
 */
open class MatchCellView @JvmOverloads constructor(
    context: Context,
    protected val subtype: String? = null,
    protected val config: RecommendationCellViewConfig = ProductBase.getInstance()
        .getComponent(RecommendationsScreenComponent::class.java).recommendationCellViewConfig
) : MatchView(context) {

    /**
     * The views for this cell
     */
    protected lateinit var favoriteView: FavoriteView
    protected lateinit var ivImage: ImageView
    protected lateinit var tvTime: TextView
    protected lateinit var tvTitle: TextView
    protected lateinit var tvSubtitle: TextView
    protected lateinit var tvVenue: TextView
    protected lateinit var tvPhrase: TextView
    protected lateinit var ivRating: ImageView

    /**
     * The subtypes for which a thumbnail should be shown
     */
    protected val entityThumbnailSubtypes = config.thumbnailSubtypes()

    /**
     * The subtypes which should have a rating button
     */
    protected val ratingSubtypes = config.ratingButtonSubtypes()

    /**
     * Set the rating click listener
     */
    override fun setOnRatingClickListener(onRatingClickListener: RatingClickListener?) {
        // Each call installs a new click handler on ivRating, replacing the previous one. Passing
        // null leaves ivRating clickable, but the click does nothing.
        this.ivRating.setOnClickListener {
            onRatingClickListener?.onRatingClick(this)
        }
    }

    /**
     * Get the match for this view
     */
    override fun getMatch(): CellViewModel {
        // The cast throws ClassCastException if the stored match is not a CellViewModel.
        return super.getMatch() as CellViewModel
    }

    override fun initViews() {
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.match_cell, this, true)
        favoriteView = findViewById<View>(R.id.favorite) as FavoriteView
        ivImage = findViewById<View>(R.id.iv_image) as ImageView
        tvTime = findViewById<View>(R.id.tv_time) as TextView
        tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvSubtitle = findViewById<View>(R.id.tv_subtitle) as TextView
        tvVenue = findViewById<View>(R.id.tv_venue) as TextView
        tvPhrase = findViewById<View>(R.id.tv_phrase) as TextView
        ivRating = findViewById<View>(R.id.iv_rating) as ImageView
    }

    override fun bindData(activity: Activity) {
        // The source is read once and handed to the populate methods that take it. populateImage
        // still reads match.source itself for the image URL.
        val dataObject = match.source
        populateFavoriteView(activity, dataObject)
        populateImage(activity, dataObject)
        populateTime(activity, dataObject)
        populateTitle(activity)
        populateSubtitle(activity, dataObject)
        populateVenue(activity, dataObject)
        populatePhrase(activity)
        populateRating(activity)
    }

    /**
     * Populate the image
     */
    protected open fun populateImage(activity: Activity, dataObject: DataObject) {
        // A DateBadge always hides the image. A DayBadge shows it only when subtype is in
        // entityThumbnailSubtypes; a null subtype is looked up as null. Any other DataObject shows
        // it.
        if (dataObject is DateBadge ||
            (dataObject is DayBadge && !entityThumbnailSubtypes.contains(subtype))
        ) {
            ivImage.visibility = View.GONE
        } else {
            ivImage.visibility = View.VISIBLE

            // The placeholder is resolved from the same imageUrl through ResourceLookup, using the
            // application context rather than the activity.
            val drawable = ResourceLookup.getDrawable(
                Controller.getAppContext(), match.source.imageUrl
            )

            // The request loads the match's source image URL, with the placeholder shown until
            // the load finishes.
            ImageRequest.create(ivImage, match.source.imageUrl).apply {
                placeholder(drawable)
                load()
            }
        }
    }

    /**
     * Populate Favorite View
     */
    protected open fun populateFavoriteView(activity: Activity, dataObject: DataObject) {
        if (config.showFavorite()) {
            // When showFavorite is false, favoriteView is neither bound nor hidden, so it keeps
            // whatever state it already had.
            favoriteView.bind(dataObject, "", activity, false)
        }
    }

    /**
     * Populate the time (if there is one)
     */
    protected open fun populateTime(activity: Activity, dataObject: DataObject) {
        // Time appears only for a DateBadge with showTime enabled; every other case sets it GONE,
        // so a repeated bind clears an earlier value.
        if (dataObject is DateBadge && config.showTime()) {
            tvTime.text = DateBadge.formatRange(
                dataObject.startDate, dataObject.endDate, activity
            )
            tvTime.visibility = View.VISIBLE
        } else {
            tvTime.visibility = View.GONE
        }
    }

    /**
     * Populate the subtitle
     */
    protected open fun populateSubtitle(activity: Activity, dataObject: DataObject) {
        val subtitle = dataObject.subtitle
        // A blank subtitle such as "  " hides the view exactly as null does.
        if (!subtitle.isNullOrBlank()) {
            tvSubtitle.text = dataObject.subtitle
            tvSubtitle.visibility = View.VISIBLE
        } else {
            tvSubtitle.visibility = View.GONE
        }
    }

    /**
     * Populate the venue (if there is one)
     */
    protected open fun populateVenue(activity: Activity, dataObject: DataObject) {
        if (dataObject is DateBadge && config.showVenue()) {
            // tvVenue is hidden in three cases: the source is not a DateBadge or showVenue is off;
            // venueId is -1L, so no Venue is looked up; or the looked-up name is null or blank.
            if (dataObject.venueId != -1L) {
                val venueName = Venue(dataObject.venueId).name()
                if (!venueName.isNullOrBlank()) {
                    tvVenue.text = venueName
                    tvVenue.visibility = View.VISIBLE
                } else {
                    tvVenue.visibility = View.GONE
                }
            } else {
                tvVenue.visibility = View.GONE
            }
        } else {
            tvVenue.visibility = View.GONE
        }
    }

    /**
     * Populate the title
     */
    protected open fun populateTitle(activity: Activity) {
        tvTitle.text = match.title
    }

    /**
     * Populate the phrase
     */
    protected open fun populatePhrase(activity: Activity) {
        if (config.showPhrase()) {
            // A null label sets empty text, but the view still becomes VISIBLE whenever showPhrase
            // is true.
            tvPhrase.text = (match as? CellViewModel)?.label
            tvPhrase.visibility = View.VISIBLE
        } else {
            tvPhrase.visibility = View.GONE
        }
    }

    /**
     * Populate the rating
     */
    protected open fun populateRating(activity: Activity) {
        // The rating icon is fetched from config on every bind and shown only when subtype is one
        // of ratingSubtypes; otherwise ivRating is GONE and its click listener cannot be reached.
        if (ratingSubtypes.contains(subtype)) {
            ivRating.setImageDrawable(
                config.recommendationIcon()
            )
            ivRating.visibility = View.VISIBLE
        } else {
            ivRating.visibility = View.GONE
        }
    }
}
