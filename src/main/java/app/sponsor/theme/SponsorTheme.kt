/*
 * Declares what a sponsor theme must supply: display texts, font, icon and image names, Int
 * colors, logo sources, background and accent image themes, a gradient orientation and Int sizes
 * for elevation, margin, padding and corner radius.
 */
package app.sponsor.theme

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import com.pritelor.ui.theme.ImageTheme

interface SponsorTheme {
    fun getTitleText(): String
    fun getDescriptionText(): String
    fun getButtonText(): String
    fun getLinkText(): String
    fun getFontName(): String
    fun getIconName(): String
    fun getImageName(): String
    fun getHeaderText(): String
    fun getFooterText(): String
    fun getTextColor(): Int
    fun getTitleColor(): Int
    /**
     * The only getter here whose result may be null.
     */
    fun getLogoUri(): Uri?
    fun getLogoTheme(): SponsorLogoTheme
    fun getBackgroundProvider(): ImageTheme
    fun getAccentProvider(): ImageTheme
    fun getSecondaryColor(): Int
    fun getPrimaryColor(): Int
    fun getGradientOrientation(): GradientDrawable.Orientation
    fun getElevation(): Int
    fun getMarginSize(): Int
    fun getPaddingSize(): Int
    fun getCornerRadius(): Int
}
