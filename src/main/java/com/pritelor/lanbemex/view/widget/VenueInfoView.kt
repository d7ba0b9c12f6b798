/*
 * Shows a map venue's name, description, code and favorite state in an inflated card, and turns
 * taps on its navigation and info buttons into Venue events. initView must run first: it inflates
 * the layout that every later lookup needs and stores the LanbeMexInfo that setMapVenue reads.
 * Calling setMapVenue earlier fails on the uninitialized config or on missing views. Callers
 * receive taps through the two exposed Observables, which are backed by PublishSubjects, so only
 * taps made after subscribing are delivered.
 */
package com.pritelor.lanbemex.view.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.lanbemex.LanbeMexInfo
import com.pritelor.lanbemex.R
import app.map.ContentInfo
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.content.Venue
import com.selbero.azimov.view.FavoriteView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class VenueInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Created in init; nothing here completes them, so a subscriber gets each tap from the moment
     * it subscribes.
     */
    private val infoButtonObservable: PublishSubject<Venue>
    private val navButtonObservable: PublishSubject<Venue>
    private lateinit var config: LanbeMexInfo

    /**
     * Returned typed as Observable, so callers see only the subscribe side.
     */
    fun getInfoObservable(): Observable<Venue> {
        return infoButtonObservable
    }

    fun getNavObservable(): Observable<Venue> {
        return navButtonObservable
    }

    fun initView(config: LanbeMexInfo) {
        this.config = config
        // attachToRoot is true, so the layout's views become children of this LinearLayout and can
        // be found by the lookups here and in setMapVenue.
        LayoutInflater.from(context).inflate(R.layout.venue_info_view, this, true)
        val directionsIcon = findViewById<View>(R.id.iv_directions) as ImageView
        // Both buttons share the same theme icon color, text color and text size.
        val directionsColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_button_icon_color)
        directionsIcon.setColorFilter(directionsColor)
        val directionsLabel = findViewById<View>(R.id.tv_directions_button_label) as TextView
        val directionsTextColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_button_text_color)
        directionsLabel.setTextColor(directionsTextColor)
        directionsLabel.setTextSize(ThemeResources.getDimension("lanbemex_info_view_button_text_size", R.dimen.lanbemex_info_view_button_text_size))
        val infoIcon = findViewById<View>(R.id.iv_info) as ImageView
        val infoColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_button_icon_color)
        infoIcon.setColorFilter(infoColor)
        val infoLabel = findViewById<View>(R.id.tv_info_button_label) as TextView
        val infoTextColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_button_text_color)
        infoLabel.setTextColor(infoTextColor)
        infoLabel.setTextSize(ThemeResources.getDimension("lanbemex_info_view_button_text_size", R.dimen.lanbemex_info_view_button_text_size))
    }

    /**
     * Hidden nav/info buttons are never made visible again here, so rebinding a venue that has a
     * nav/info button after one that lacked it leaves them GONE. Click listeners are
     * replaced on each call, so only the latest venue is emitted.
     */
    fun setMapVenue(mapVenue: ContentInfo, activity: Activity) {
        // Views are looked up again on each call rather than cached, which relies on initView
        // having inflated the layout.
        val nameLabel = findViewById<View>(R.id.tv_name) as TextView
        nameLabel.setText(mapVenue.getName())
        val nameColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_title_text_color)
        nameLabel.setTextColor(nameColor)
        val categoryLabel = findViewById<View>(R.id.tv_category) as TextView
        val categoryTextColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_subtitle_text_color)
        categoryLabel.setTextColor(categoryTextColor)
        val categoryData: CharSequence? = mapVenue.getDescription()
        // TextUtils.isEmpty treats null and an empty string alike, so a missing description hides
        // the category line instead of leaving a blank row.
        if (!TextUtils.isEmpty(categoryData)) {
            categoryLabel.setText(categoryData)
            categoryLabel.setVisibility(View.VISIBLE)
        } else {
            categoryLabel.setVisibility(View.GONE)
        }
        val subtitleLabel = findViewById<View>(R.id.tv_subtitle) as TextView
        val subtitleColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_subtitle_text_color)
        subtitleLabel.setTextColor(subtitleColor)
        val subtitleData: CharSequence? = mapVenue.getCode()
        // The code, shown as the subtitle, follows the same show-or-hide rule.
        if (!TextUtils.isEmpty(subtitleData)) {
            subtitleLabel.setText(subtitleData)
            subtitleLabel.setVisibility(View.VISIBLE)
        } else {
            subtitleLabel.setVisibility(View.GONE)
        }
        val favoriteView = findViewById<View>(R.id.favorite) as FavoriteView
        val fave: DataObject? = mapVenue.getMedia()
        // The favorite control is bound with the btn_favorite key only when the venue has media;
        // otherwise it is hidden.
        if (fave != null) {
            favoriteView.bind(fave, "btn_favorite", activity, false)
            favoriteView.setVisibility(View.VISIBLE)
        } else {
            favoriteView.setVisibility(View.GONE)
        }
        val navButton = findViewById<View>(R.id.rl_navigation) as RelativeLayout
        val navSeparator = findViewById<View>(R.id.vw_navigation_divider)!!
        val navSeparatorColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_border_color)
        navSeparator.setBackgroundColor(navSeparatorColor)
        // Navigation is offered only when tracking is enabled in the config; without it, both the
        // button and its divider are hidden.
        if (config.isTrackingEnabled) {
            // Each tap emits a new Venue built from the venue's timestamp, not the ContentInfo
            // itself.
            navButton.setOnClickListener(OnClickListener { v -> navButtonObservable.onNext(Venue(mapVenue.getTimestamp())) })
        } else {
            navButton.setVisibility(View.GONE)
            navSeparator.setVisibility(View.GONE)
        }
        val infoButton = findViewById<View>(R.id.rl_info) as RelativeLayout
        val infoSeparator = findViewById<View>(R.id.vw_info_divider)!!
        val infoSeparatorColor: Int = ThemeResources.getColor(context, R.color.lanbemex_venue_info_view_border_color)
        infoSeparator.setBackgroundColor(infoSeparatorColor)
        // The info button is shown only when the config reports isLocked; otherwise it and its
        // divider are hidden.
        if (config.isLocked) {
            infoButton.setOnClickListener(OnClickListener { v -> infoButtonObservable.onNext(Venue(mapVenue.getTimestamp())) })
        } else {
            infoButton.setVisibility(View.GONE)
            infoSeparator.setVisibility(View.GONE)
        }
    }

    init {
        infoButtonObservable = PublishSubject.create()
        navButtonObservable = PublishSubject.create()
    }
}
