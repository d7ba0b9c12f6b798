package app.login.view

import android.view.View
import android.widget.ImageView
import com.pritelor.ui.GlideApp
import com.pritelor.ui.theme.ImageTheme

/**
 * Function binding a sponsor logo into an image view.
 */
internal class SponsorLogoBinder(
    private val size:Int
) : (ImageView, ImageTheme?) -> Unit {

    /**
     * Lets an instance be passed wherever an (ImageView, ImageTheme?) -> Unit function is
     * expected.
     */
    override fun invoke(view: ImageView, theme:ImageTheme?) =
        bindSponsorLogo(view, theme)

    /**
     * Binds the image theming for display in the passed in view from the given imageTheme.
     *
     * @param view The view for the image to be shown in.
     * @param imageTheme The imageTheme for the logo that will be shown in the view.
     */
    fun bindSponsorLogo(view: ImageView,  imageTheme:ImageTheme?) {
        // A null theme hides the view entirely rather than leaving an empty square in the layout.
        if(imageTheme!=null) {
            view.visibility = View.VISIBLE
            view.contentDescription = imageTheme.altText
            // Reassigning layoutParams makes the view pick up the new square size of size by size
            // pixels.
            view.layoutParams = view.layoutParams.apply {
                width = size
                height = size
            }

            // Forces a layout pass so Glide can measure the new size before loading.
            view.requestLayout()

            GlideApp.with(view)
                .load(imageTheme.uri)
                .into(view)
                .waitForLayout()
        } else {
            // GONE rather than INVISIBLE, so the missing logo takes no space.
            view.visibility = View.GONE
        }

    }
}
