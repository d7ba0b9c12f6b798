/*
 * Turns a nav URI into a page target taken from its "page" query parameter.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri

class DefaultScheduleNavParser: ScheduleNavParser {
    override fun parseNavUri(uri: Uri): ScheduleInitializer = PageNavTarget(
        page = uri.getQueryParameter("page")
    )

    companion object
}
