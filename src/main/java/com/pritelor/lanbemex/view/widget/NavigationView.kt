/*
 * Displays a two-phase routing panel: a planning phase with origin and destination fields, a start
 * button and a time and distance estimate, and a navigation phase that pages through a route's
 * parts one step at a time. The host must call initView first, because it inflates the layout and
 * fills every lateinit field. After that it feeds models into setMapInfo, which asks the
 * NavigationMapView for route info and picks the phase from the model's state. The view never
 * changes a model in place: every user action is reported through one of two PublishSubjects, and
 * the host decides which model to pass back. The last model shown is kept in navigationViewModel
 * and supplies the unchanged origin or destination whenever a new model is emitted.
 */
package com.pritelor.lanbemex.view.widget

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.lanbemex.LanbeMexInfo
import com.pritelor.lanbemex.R
import app.lanbemex.view.model.NavigationLocationViewModel
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import i.f.j.w.navigation.NavigationDirectionFactory
import com.prisaza.dm.android.routing.MapRouteInfo
import com.prisaza.dm.android.routing.Router
import com.selbero.azimov.content.ThemeResources
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class NavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Set in initView; turns route parts into instruction text and icons, and route lengths into a
     * localized distance label.
     */
    private lateinit var navigationDirectionFactory: NavigationDirectionFactory
    /**
     * Map side supplied by the host in initView; builds route info for a model and draws the
     * points of a single route part.
     */
    private lateinit var navigationView: NavigationMapView
    /**
     * Supplies rating, the divisor that turns route length into the estimated duration in
     * calculateRouteDetails.
     */
    private lateinit var config: LanbeMexInfo

    private lateinit var rlPlanningArea: RelativeLayout
    private lateinit var rlNavigationArea: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var etFrom: EditText
    private lateinit var etTo: EditText
    private lateinit var tvInfo: TextView
    private lateinit var tvStart: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivTime: ImageView
    private lateinit var ivPreviousStep: ImageView
    private lateinit var ivNextStep: ImageView
    private lateinit var tvStepIndicator: TextView
    /**
     * Pages one view per route part; its adapter is replaced only when a different navigation
     * arrives.
     */
    private lateinit var vpDirections: WrapContentHeightViewPager

    /**
     * Emits false when the origin field is tapped and true for the destination field, telling the
     * host which end a venue picker should fill.
     */
    private val showVenuePicker = PublishSubject.create<Boolean>()
    /**
     * Carries every model this view proposes; nothing here applies them, so the UI changes only
     * when the host feeds a model back through setMapInfo.
     */
    private val navigationUpdateListener = PublishSubject.create<NavigationViewModel>()

    /**
     * Last model shown in planning or used to build the step pager; null before that and after
     * cancelNavigation. backPressed and venueSelected copy the unchanged origin or destination
     * from it.
     */
    var navigationViewModel: NavigationViewModel? = null

    fun getNavigationUpdateObservable(): Observable<NavigationViewModel> {
        return navigationUpdateListener
    }

    fun showVenuePickerObservable(): Observable<Boolean> {
        return showVenuePicker
    }

    /**
     * Implemented by the host map: buildRouteInfo may return null when no route can be built yet,
     * and drawRoutePoints receives the points of one route part.
     */
    interface NavigationMapView {
        fun buildRouteInfo(navigationViewModel: NavigationViewModel): MapRouteInfo?
        fun drawRoutePoints(routePointsList: List<Router.Point>)
    }

    /**
     * Rebinds the start button to this exact model on each call, so a tap always starts from the
     * latest origin and destination. PLANNING is shown even without route info; NAVIGATE is
     * ignored while buildRouteInfo returns null; any other state only makes the view visible.
     * Accessing navigationView throws if initView has not run, because the field is lateinit.
     */
    fun setMapInfo(navigationViewModel: NavigationViewModel) {
        val mapRouteInfo = navigationView.buildRouteInfo(navigationViewModel)

        visibility = View.VISIBLE
        tvStart.setOnClickListener { startNavigation(navigationViewModel) }

        when (navigationViewModel.state) {
            NavigationState.PLANNING -> showPlanningPhase(navigationViewModel, mapRouteInfo)
            NavigationState.NAVIGATE -> if (mapRouteInfo != null) {
                showNavigationPhase(navigationViewModel, mapRouteInfo)
            }
            else -> {
            }
        }
    }

    /**
     * Stores the model before drawing so that back presses and venue results copy from it.
     */
    private fun showPlanningPhase(navigationViewModel: NavigationViewModel, mapRouteInfo: MapRouteInfo?) {
        this.navigationViewModel = navigationViewModel
        rlPlanningArea.visibility = View.VISIBLE
        rlNavigationArea.visibility = View.INVISIBLE

        tvTitle.text = context.resources.getString(R.string.lanbemex_navigation_view_title_directions)
        ivBack.visibility = View.GONE

        // Each field shows one of three texts. No location gives the italic edit prompt; a user
        // location without a title gives the italic current-location label; otherwise the venue
        // title is shown in bold. setTypeface keeps the current family and only changes the style.
        if (navigationViewModel.from?.location != null) {
            if (navigationViewModel.from?.userLocation === true && navigationViewModel.from?.title == null) {
                etFrom.setTypeface(etFrom.typeface, Typeface.BOLD_ITALIC)
                etFrom.setText(context.getText(R.string.lanbemex_navigation_view_current_location))
            } else {
                etFrom.setTypeface(etFrom.typeface, Typeface.BOLD)
                etFrom.setText(navigationViewModel.from?.title)
            }
        } else {
            etFrom.setTypeface(etFrom.typeface, Typeface.BOLD_ITALIC)
            etFrom.setText(context.getString(R.string.lanbemex_navigation_view_tap_to_edit))
        }

        // Same three cases as the origin field, applied to the destination.
        if (navigationViewModel.to?.location != null) {
            if (navigationViewModel.to?.userLocation === true && navigationViewModel.to?.title == null) {
                etTo.setTypeface(etTo.typeface, Typeface.BOLD_ITALIC)
                etTo.setText(context.getText(R.string.lanbemex_navigation_view_current_location))
            } else {
                etTo.setTypeface(etTo.typeface, Typeface.BOLD)
                etTo.setText(navigationViewModel.to?.title)
            }
        } else {
            etTo.setTypeface(etTo.typeface, Typeface.BOLD_ITALIC)
            etTo.setText(context.resources.getString(R.string.lanbemex_navigation_view_tap_to_edit))
        }

        // The start button is enabled only when both ends have a location; with either missing it
        // is greyed out and taps are ignored.
        if (navigationViewModel.to?.location != null && navigationViewModel.from?.location != null) {
            tvStart.setTextColor(
                ThemeResources.getColor(
                    context,
                    R.color.lanbemex_navigation_view_navigate_button_text_color_normal
                )
            )
            tvStart.isEnabled = true
        } else {
            tvStart.setTextColor(
                ThemeResources.getColor(
                    context,
                    R.color.lanbemex_navigation_view_navigate_button_text_color_disabled
                )
            )
            tvStart.isEnabled = false
        }
        // Without route info the estimate is blanked and the clock icon hidden, so no estimate
        // from an earlier route stays on screen.
        if (mapRouteInfo != null) {
            calculateRouteDetails(mapRouteInfo)
        } else {
            tvInfo.text = ""
            ivTime.visibility = View.GONE
        }
    }

    /**
     * Proposes a return to planning for the same origin and destination, restarting at step 0. It
     * reads the stored model, so both ends are null if none was stored.
     */
    private fun backPressed() {
        navigationUpdateListener.onNext(
            NavigationViewModel(
                navigationViewModel?.to,
                navigationViewModel?.from,
                NavigationState.PLANNING,
                0,
                true,
                null,
                false
            )
        )
    }

    /**
     * Initialise the view that contains the direction information
     *
     * @param navigationMapView the interface to the map view
     */
    fun initView(
        navigationMapView: NavigationMapView,
        navigationDirectionFactory: NavigationDirectionFactory,
        config: LanbeMexInfo,
        lockTo: Boolean = false
    ) {
        // Stored first because setMapInfo, the pager adapter and calculateRouteDetails all read
        // these lateinit fields.
        this.config = config
        this.navigationDirectionFactory = navigationDirectionFactory
        this.navigationView = navigationMapView
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true the layout is added to this view and the returned view is this
        // view itself, so each lookup below searches the inflated children.
        val view = inflater
            .inflate(R.layout.navigation_view, this, true)

        val rlTopBar = view.findViewById<RelativeLayout>(R.id.rl_top_bar)!!
        rlTopBar.setBackgroundColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_navigation_bar_color
            )
        )

        rlPlanningArea = view.findViewById<RelativeLayout>(R.id.rl_planning_layout)!!
        rlPlanningArea.setBackgroundColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_background_color
            )
        )
        rlNavigationArea = view.findViewById<RelativeLayout>(R.id.rl_navigation_layout)!!
        rlNavigationArea.setBackgroundColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_background_color
            )
        )

        etFrom = view.findViewById<EditText>(R.id.et_start)!!
        // TYPE_NULL stops the soft keyboard from editing the field, which then acts as a button
        // that requests a venue picker.
        etFrom.inputType = InputType.TYPE_NULL
        etFrom.setOnClickListener { showVenuePicker.onNext(false) }
        etFrom.textSize = ThemeResources.getDimension(
            "lanbemex_navigation_view_text_size",
            R.dimen.lanbemex_navigation_view_text_size
        )
        etFrom.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_location_button_text_color
            )
        )
        etFrom.backgroundTintList = ColorStateList.valueOf(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_location_button_separator_color
            )
        )

        etTo = view.findViewById<EditText>(R.id.et_end)!!
        etTo.inputType = InputType.TYPE_NULL
        etTo.setOnClickListener { showVenuePicker.onNext(true) }
        // With lockTo the destination field is disabled; a disabled view does not perform clicks,
        // so no picker request for the destination is emitted.
        etTo.isEnabled = !lockTo
        etTo.textSize = ThemeResources.getDimension(
            "lanbemex_navigation_view_text_size",
            R.dimen.lanbemex_navigation_view_text_size
        )
        etTo.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_location_button_text_color
            )
        )
        etTo.backgroundTintList = ColorStateList.valueOf(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_location_button_separator_color
            )
        )

        tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        tvTitle.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_navigation_bar_text_color
            )
        )
        tvInfo = view.findViewById<TextView>(R.id.tv_time_details)!!
        tvInfo.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_estimation_label_text_color
            )
        )
        tvStart = view.findViewById<TextView>(R.id.tv_start_button)!!
        tvStart.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_navigate_button_text_color_normal
            )
        )


        vpDirections = view.findViewById<WrapContentHeightViewPager>(R.id.vp_navigate_view)!!
        ivBack = view.findViewById<ImageView>(R.id.iv_back_button)!!
        // Back is made visible only in the navigation phase; it returns to planning through
        // backPressed.
        ivBack.setOnClickListener { backPressed() }
        ivBack.setColorFilter(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_button_tint_color
            )
        )
        // The step buttons get their click listeners in showNavigationPhase, once a route is
        // paged.
        ivPreviousStep = view.findViewById<ImageView>(R.id.iv_previous_step)!!
        ivNextStep = view.findViewById<ImageView>(R.id.iv_next_step)!!
        tvStepIndicator = view.findViewById<TextView>(R.id.tv_step_indicator)!!

        tvStepIndicator.setTextColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_direction_steps_text_color
            )
        )
        tvStepIndicator.textSize = ThemeResources.getDimension(
            "lanbemex_navigation_step_indicator_text_size",
            R.dimen.lanbemex_navigation_step_indicator_text_size
        )

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)!!
        // Close only proposes CANCEL with no origin or destination; the view stays visible until
        // cancelNavigation runs.
        ivClose.setOnClickListener { navigationUpdateListener.onNext(NavigationViewModel(null, null, NavigationState.CANCEL, 0, false, null, false)) }
        ivClose.setColorFilter(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_button_tint_color
            )
        )
        ivTime = view.findViewById<ImageView>(R.id.iv_time)!!
        ivTime.setColorFilter(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_clock_tint_color
            )
        )

        val ivStartIcon = view.findViewById<ImageView>(R.id.iv_start_icon)!!
        ivStartIcon.setColorFilter(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_starting_location_tint_color
            )
        )
        val ivEndIcon = view.findViewById<ImageView>(R.id.iv_end_icon)!!
        ivEndIcon.setColorFilter(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_destination_tint_color
            )
        )

        val navigationLine = view.findViewById<View>(R.id.navigation_line)!!
        navigationLine.setBackgroundColor(
            ThemeResources.getColor(
                context,
                R.color.lanbemex_navigation_view_route_path_color
            )
        )
    }

    /**
     * isSameNavigation is checked against the stored model before anything changes, because a
     * rebuild overwrites that model.
     */
    private fun showNavigationPhase(navigationViewModel: NavigationViewModel, mapRouteInfo: MapRouteInfo) {
        val isSameNavigation = navigationViewModel.isSameNavigation(this.navigationViewModel)
        val selectedStep = navigationViewModel.selectedStep

        rlPlanningArea.visibility = View.INVISIBLE
        rlNavigationArea.visibility = View.VISIBLE
        tvTitle.text = context.resources.getString(R.string.lanbemex_navigation_view_title_navigate)
        ivBack.visibility = View.VISIBLE
        ivPreviousStep.visibility = View.VISIBLE
        ivNextStep.visibility = View.VISIBLE
        tvStepIndicator.visibility = View.VISIBLE
        // A different navigation rebuilds the pager and rebinds the listeners. For the same
        // navigation they are kept, and only the button tints, the step label and the optional
        // redraw below follow selectedStep.
        if (!isSameNavigation) {
            this.navigationViewModel = navigationViewModel
            vpDirections.adapter = CustomPagerAdapter(mapRouteInfo)
            // Jumps to the requested step without animation; the new page listener is added after
            // this jump, so it does not report it.
            vpDirections.setCurrentItem(selectedStep, false)
            // Drop the listener set up for a previous route
            vpDirections.clearOnPageChangeListeners()
            // Each selected page proposes NAVIGATE with that page position as the step, keeping
            // the origin and destination of the model this pager was built from.
            vpDirections.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    navigationUpdateListener.onNext(
                        NavigationViewModel(
                            navigationViewModel.to, navigationViewModel.from,
                            NavigationState.NAVIGATE, position, true, null, false
                        )
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // Moves back one page unless already on the first; the resulting page change is what
            // emits a new model.
            ivPreviousStep.setOnClickListener {
                if (vpDirections.currentItem > 0) {
                    vpDirections.setCurrentItem(vpDirections.currentItem - 1, true)
                }
            }
            ivNextStep.setOnClickListener {
                // With no adapter the count is 0, so the bound is -1 and the button does nothing.
                // Example: with 5 parts, moves are allowed up to page 4.
                val count = vpDirections.adapter?.count ?: 0
                if (vpDirections.currentItem < count - 1) {
                    vpDirections.setCurrentItem(vpDirections.currentItem + 1, true)
                }
            }
        }
        // Sets only the tint; the click listeners enforce the bounds. Previous looks disabled at
        // step 0 and next at the last part, for example step 4 of 5 parts.
        ivPreviousStep.setColorFilter(
            ThemeResources.getColor(
                context,
                if (selectedStep == 0)
                    R.color.lanbemex_navigation_view_direction_button_disabled_tint_color
                else R.color.lanbemex_navigation_view_direction_button_tint_color
            )
        )
        ivNextStep.setColorFilter(
            ThemeResources.getColor(
                context,
                if (selectedStep == mapRouteInfo.route.parts.size - 1)
                    R.color.lanbemex_navigation_view_direction_button_disabled_tint_color
                else R.color.lanbemex_navigation_view_direction_button_tint_color
            )
        )
        // Shown one-based: selectedStep 2 on a 5-part route passes the arguments 3 and 5.
        tvStepIndicator.text = context.resources.getString(
            R.string.lanbemex_navigation_view_position,
            (selectedStep + 1).toString(),
            mapRouteInfo.route.parts.size.toString()
        )

        // Only redraws the route when the model asks to pan; paging steps by swiping emits pan =
        // true, so the map follows the selected step. selectedStep must be within 0 until
        // parts.size or indexing throws.
        if (navigationViewModel.pan) {
            val routePoints = mapRouteInfo.route.parts[selectedStep].routePoints
            navigationView.drawRoutePoints(routePoints)
        }
    }

    /**
     * Hides the panel and forgets the stored model, so the next navigation phase has no stored
     * model to match against.
     */
    fun cancelNavigation() {
        navigationViewModel = null
        visibility = View.GONE
    }

    /**
     * Emits NAVIGATE at step 0 only when both ends are non-null; otherwise the tap emits nothing.
     */
    private fun startNavigation(navigationViewModel: NavigationViewModel) {
        if (navigationViewModel.from != null
            && navigationViewModel.to != null
        ) {
            val updatedNavigationViewModel =
                NavigationViewModel(
                    navigationViewModel.to,
                    navigationViewModel.from,
                    NavigationState.NAVIGATE,
                    0,
                    true,
                    null,
                    false
                )
            navigationUpdateListener.onNext(updatedNavigationViewModel)
        }
    }

    private fun calculateRouteDetails(mapRouteInfo: MapRouteInfo) {

        val distance = mapRouteInfo.length
        // Estimated duration in seconds
        val weight = distance / config.rating
        var timeDetails: String
        // Buckets the duration: under 60 shows the under-a-minute text, under 3600 whole minutes,
        // otherwise whole hours, truncated by toInt. Example: a weight of 1200 gives 20 minutes,
        // and 5400 gives 1 hour, not 1.5.
        if (weight < 60) {
            timeDetails = context.getString(R.string.lanbemex_navigation_view_route_details_less_than_min)
        } else if (weight < 3600) {
            timeDetails = context.getString(
                R.string.lanbemex_navigation_view_route_details_minutes,
                (weight / 60).toInt().toString()
            )
        } else {
            timeDetails = context.getString(
                R.string.lanbemex_navigation_view_route_details_hours,
                (weight / 3600).toInt().toString()
            )
        }

        // The distance label uses the raw route length, not the derived weight.
        val localizedDistance = navigationDirectionFactory.getLocalizedDistanceForWeight(distance)
        tvInfo.text = context
            .getString(
                R.string.lanbemex_navigation_view_route_details,
                timeDetails,
                localizedDistance
            )
        // Shown again here because a planning update without route info hides it.
        ivTime.visibility = View.VISIBLE
    }

    /**
     * One page per route part, built on demand. It keeps the route it was created with, so a new
     * route needs a new adapter.
     */
    inner class CustomPagerAdapter(private val mapRouteInfo: MapRouteInfo) :
        PagerAdapter() {

        /**
         * Inflates without attaching and then adds the page itself, as PagerAdapter requires; the
         * returned view is also the page key checked by isViewFromObject.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val routeInfoSectionView = LayoutInflater.from(context)
                .inflate(
                    R.layout.navigation_view_route_section_info,
                    collection,
                    false
                ) as ViewGroup

            val tvLocation =
                routeInfoSectionView.findViewById<TextView>(R.id.tv_step_instructions)!!
            tvLocation.setTextColor(
                ThemeResources.getColor(
                    context,
                    R.color.lanbemex_navigation_view_directions_text_color
                )
            )
            tvLocation.textSize = ThemeResources.getDimension(
                "navigation_directions_text_size",
                R.dimen.lanbemex_navigation_directions_text_size
            )

            val ivIcon =
                routeInfoSectionView.findViewById<ImageView>(R.id.iv_direction_icon)!!
            // The text and the icon both come from the factory for the same part at this position.
            tvLocation.text = navigationDirectionFactory
                .getDescriptionForRoutePart(mapRouteInfo.route.parts[position])
            ivIcon.setImageResource(
                navigationDirectionFactory.getImageResourceForRoutePart(
                    mapRouteInfo.route.parts[position]
                )
            )
            ivIcon.setColorFilter(
                ThemeResources.getColor(
                    context,
                    R.color.lanbemex_navigation_view_direction_image_tint_color
                )
            )
            collection.addView(routeInfoSectionView)
            return routeInfoSectionView
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun getCount(): Int {
            return mapRouteInfo.route.parts.size
        }

        /**
         * An identity check is enough because instantiateItem returns the page view itself as its
         * key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        /**
         * Pages have no titles; an empty string is returned for every position.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }
    }

    /**
     * Handles a venue-picker result. The is_to extra decides which end is replaced; the other end
     * is copied from the stored model, or is null if none is stored.
     */
    fun venueSelected(data: Intent) {
        val venueId = data.getStringExtra("original_serial")
        val title = data.getStringExtra("name")
        val isTo = data.getBooleanExtra("is_to", false)
        val isCurrentLocation = data.getBooleanExtra("is_current_loc", false)
        val locationViewModel: NavigationLocationViewModel
        // Current location takes precedence over any venue extras and builds a location from nulls
        // and a single true flag. Otherwise both the serial and the name are required, and a
        // result missing either one is dropped without emitting.
        if (isCurrentLocation) {
            locationViewModel = NavigationLocationViewModel(null, null, null, null, true, null)
        } else if (venueId == null || title == null) {
            return
        } else {
            locationViewModel = NavigationLocationViewModel(
                null,
                null,
                title,
                venueId,
                false,
                null
            )
        }

        // Proposes planning at step 0 with the new end in its slot: the first argument is the
        // destination and the second the origin, the same order used throughout this view.
        navigationUpdateListener.onNext(
            if (isTo) {
                NavigationViewModel(
                    locationViewModel,
                    navigationViewModel?.from,
                    NavigationState.PLANNING,
                    0,
                    false,
                    null,
                    false
                )
            } else {
                NavigationViewModel(
                    navigationViewModel?.to,
                    locationViewModel,
                    NavigationState.PLANNING,
                    0,
                    false,
                    null,
                    false
                )
            }
        )
    }
}
