package app.schedule.today

import com.pritelor.library.feature.today.data.ImageAsset

/**
 * Holder class for the Greeting banner on Today screen
 *
 * @param [timePeriod] the day period for this view (e.g. morning, evening etc)
 * @param [greeting] Main message to greet the user
 * @param [backgroundImage] Optional background images for this part of the day
 */
data class TodayGreeting(
    val timePeriod: TimePeriod,
    val greeting: String,
    val backgroundImage: List<ImageAsset>?,
)
