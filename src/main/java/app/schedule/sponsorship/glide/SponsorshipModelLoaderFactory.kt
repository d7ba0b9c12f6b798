/*
 * Glide calls build to create a SponsorshipModelLoader on top of the loader it supplies for
 * GlideUrl to InputStream, so sponsorship models reuse the standard URL fetching.
 */
package app.schedule.sponsorship.glide

import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

internal class SponsorshipModelLoaderFactory :
    ModelLoaderFactory<SponsorshipViewModel, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<SponsorshipViewModel, InputStream> {
        return SponsorshipModelLoader(
            multiFactory.build(GlideUrl::class.java, InputStream::class.java)
        )
    }

    /**
     * This factory holds nothing that needs releasing.
     */
    override fun teardown() {

    }
}
