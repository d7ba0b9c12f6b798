/*
 * Declares the context module's identity: a fixed identifier and a version string read from
 * resources at construction.
 */
package com.pritelor.context

import android.content.Context
import app.core.Module
import com.selbero.azimov.R

/**
 * The event-context module: it registers no components of its own, so it keeps the Module
 * defaults and is listed with its identifier and version (crash reports, the module url map).
 */
class ContextModule(context: Context) : Module {

    /**
     * Fixed text, unlike version, which comes from resources.
     */
    override val identifier: String = "context"

    /**
     * Read once at construction; the context is not kept.
     */
    override val version: String = context.getString(R.string.context_version)
}
