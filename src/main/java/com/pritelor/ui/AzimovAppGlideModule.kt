/*
 * Configures Glide at the app level so that URL image loads go through an OkHttp client built with
 * pinCertificates and an interceptor fed by the AppInfoProvider module. Manifest parsing is
 * disabled, so only this module's registrations apply.
 */
package com.pritelor.ui

import android.content.Context
import app.info.AppInfoProvider
import app.info.ProductBase
import app.network.auth.OkHttpFactory.ClientBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream

@GlideModule
class AzimovAppGlideModule : AppGlideModule() {
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val appInfoProvider = ProductBase.getInstance().getModule(AppInfoProvider::class.java)

        val okHttpClient = ClientBuilder()
            .pinCertificates()
            .withAppInfoInterceptor(appInfoProvider)
            .build()


        // replace drops every existing GlideUrl-to-InputStream loader rather than appending one,
        // so Glide's default HTTP stack is not used for these loads.
        glide.registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }
}
