/*
 * Lets Glide load a SponsorshipViewModel as a stream. The model is turned into a URL and alternate
 * URLs for the requested width, and the wrapped GlideUrl loader fetches the bytes.
 */
package app.schedule.sponsorship.glide

import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import java.io.InputStream

internal open class SponsorshipModelLoader(
    concreteLoader: ModelLoader<GlideUrl, InputStream?>
) : BaseGlideUrlLoader<SponsorshipViewModel>(concreteLoader) {

    /**
     * Accepts every model of this type.
     */
    override fun handles(model: SponsorshipViewModel): Boolean {
        return true;
    }

    override fun getUrl(
        model: SponsorshipViewModel?,
        width: Int,
        height: Int,
        options: Options
    ): String? {
        // A null model yields an empty string, not null.
        return model?.url(width) ?: ""
    }

    override fun getAlternateUrls(
        model: SponsorshipViewModel?,
        width: Int,
        height: Int,
        options: Options
    ): List<String> {
        return model?.alternateUrls(width) ?: arrayListOf()
    }


}
