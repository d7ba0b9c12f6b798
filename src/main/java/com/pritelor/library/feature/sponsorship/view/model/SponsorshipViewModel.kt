/*
 * Holds one sponsored schedule row and chooses among its image sizes. url and alternateUrls both
 * go through pick, so the chosen picture never appears among its fallbacks.
 */
package com.pritelor.library.feature.sponsorship.view.model

import app.info.ObjectIdentifier
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import org.threeten.bp.ZonedDateTime

/**
 * A sponsored row of the schedule. Also the model Glide loads: url(width) picks the picture size
 * for the width the row has.
 */
data class SponsorshipViewModel(
    override val id: ObjectIdentifier,
    override val day: ZonedDateTime?,
    val entries: List<Entry>,
    val title: String?,
    val titleColor: String?,
    val backgroundColor: String?,
    val actionUrl: String
) : ScheduleViewModel {

    data class Entry(val url: String, val width: Int, val height: Int)

    /**
     * The smallest picture at least [width] wide, else the widest there is; null without pictures.
     */
    fun url(width: Int): String? = pick(width)?.url

    /**
     * The other sizes, widest first, for Glide to try when the chosen one fails.
     */
    fun alternateUrls(width: Int): List<String> {
        val chosen = pick(width)
        // Equality drops the chosen entry and any identical duplicate. With widths 320, 640 and
        // 1280 and a width of 500, the result is 1280 then 320.
        return entries.filter { it != chosen }.sortedByDescending { it.width }.map { it.url }
    }

    /**
     * With widths 320, 640 and 1280, a width of 500 picks 640, while 2000 finds none wide enough
     * and falls back to 1280; an empty list gives null.
     */
    private fun pick(width: Int): Entry? =
        entries.filter { it.width >= width }.minByOrNull { it.width } ?: entries.maxByOrNull { it.width }
}
