package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri
import app.schedule.data.model.SessionsFilter

/**
 * Can use to parse nav hooks
 */
interface SessionsNavParser {
    /**
     * Turns a sessions nav hook into a filter of time range and categories.
     */
    fun parseNavUri(uri: Uri): SessionsFilter
}
