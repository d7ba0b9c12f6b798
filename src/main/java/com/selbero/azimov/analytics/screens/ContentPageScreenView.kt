/*
 * Describes an HTML content page for analytics. It builds on BaseScreenView, given the navigation
 * entry and false, and adds the page's name and id to the inherited traits.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.selbero.azimov.content.PageContent
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * HTML content page screen view
 */
class ContentPageScreenView(
    nav: Nav,
    private val htmlPage: PageContent,
    override val weakActivity: WeakReference<Activity>
) : BaseScreenView(nav, false, weakActivity) {

    override val name: String
        get() {
            return  "content page"
        }

    override val traits: Map<String, Any?>
        get() {
            // Each read writes title and objectId into mutableTraits before returning it, so any
            // earlier values under these keys are replaced.
            mutableTraits["title"] = htmlPage.name()
            mutableTraits["objectId"] = htmlPage.id
            return mutableTraits;
        }

}
