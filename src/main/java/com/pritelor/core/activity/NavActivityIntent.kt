/*
 * Prepares the extras for starting NavActivity. The Builder collects the toolbar colour resources
 * and visibility into a Bundle. launch then combines that bundle with a navigation uri into an
 * intent. The defaults equal the ones NavActivity falls back to when an extra is missing.
 */
package com.pritelor.core.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.selbero.azimov.ColorRes

/**
 * The bundle is private and never modified after build, so one instance can launch several uris.
 */
class NavActivityIntent private constructor(private val bundle: Bundle) {
    class Builder {
        private var toolbarColorRes = ColorRes.actionbar_bg
        private var toolbarTextColorRes = ColorRes.actionbar_textColor
        private var showToolbar = true
        fun setToolbarColorRes(toolbarColorRes: Int): Builder {
            this.toolbarColorRes = toolbarColorRes
            return this
        }

        fun setToolbarTextColorRes(toolbarTextColorRes: Int): Builder {
            this.toolbarTextColorRes = toolbarTextColorRes
            return this
        }

        fun setShowToolbar(showToolbar: Boolean): Builder {
            this.showToolbar = showToolbar
            return this
        }

        /**
         * Each call creates a fresh Bundle, so later setter calls don't change intents that were
         * already built.
         */
        fun build(): NavActivityIntent {
            val args = Bundle()

            args.putInt(NavActivity.TOOL_BAR_COLOR_RES, toolbarColorRes)
            args.putInt(NavActivity.TOOL_BAR_TEXT_COLOR_RES, toolbarTextColorRes)
            args.putBoolean(NavActivity.SHOW_TOOL_BAR, showToolbar)
            return NavActivityIntent(args)
        }

        constructor() {}
    }

    /**
     * Starts the NavActivity with the given uri
     */
    fun launch(context: Context, uri: Uri) {
        // The uri goes under ARG_NAV, which NavActivity requires.
        val intent = Intent(context, NavActivity::class.java).apply {
            putExtra(NavActivity.ARG_NAV, uri)
            putExtras(bundle)

        }
        ContextCompat.startActivity(context, intent, null)
    }

}
