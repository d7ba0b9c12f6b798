/*
 * Groups three optional sponsor logo images into one value.
 */
package app.sponsor.theme

import com.pritelor.ui.theme.ImageTheme

data class SponsorLogoTheme(
    val firstSponsorLogo: ImageTheme?,
    val secondSponsorLogo: ImageTheme?,
    val thirdSponsorLogo: ImageTheme?) {

    /**
     * True only when all three logos are null.
     */
    fun isEmpty() =
        firstSponsorLogo == null &&
                secondSponsorLogo == null &&
                thirdSponsorLogo == null
}
