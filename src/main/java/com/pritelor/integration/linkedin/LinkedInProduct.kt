/*
 * Registers LinkedIn as an app module named "LinkedIn", takes its version from a string resource
 * and exposes a single LinkedInComponent bundle built from the context and product.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.info.ProductBase

class LinkedInProduct (private val context: Context, private val product: ProductBase) : Module {

    private val name = "LinkedIn"
    override val version: String = context.getString(R.string.linkedin_version)

    override val identifier: String
        get() = name

    /**
     * Each call builds a new LinkedInComponent.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = arrayOf(
            ComponentBundle(
                    LinkedInComponent::class,
                    LinkedInComponent(context, product)))

}
