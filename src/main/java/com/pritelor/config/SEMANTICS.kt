/*
 * Forwards each call to LocalizedStrings on every use; no text is cached here.
 */
package com.pritelor.config

import app.config.LocalizedStrings

/**
 * The app's texts (SEMANTICS_ settings, falling back to the string resources), as Kotlin reads
 * them.
 */
object SEMANTICS {

    fun loginErrorGenericMessage(): String = LocalizedStrings.getLoginErrorGenericMessage()
}
