/*
 * Reads every login-screen value once in the constructor through a ThemeResolver and keeps it in a
 * property, so later theme changes are not seen by an existing instance. Strings and colours come
 * from string and colour resource ids, the gradient direction from an integer resource passed
 * through orientation, and the images and video from ThemeKeys under the "loginscreen" feature
 * built by key. The context is a plain constructor parameter, used only while the properties are
 * initialized and never stored.
 */
package com.pritelor.auth.view.theme

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import app.sponsor.theme.SponsorLogoTheme
import com.pritelor.ui.theme.ImageTheme
import com.pritelor.ui.theme.ThemeResolver
import com.pritelor.ui.theming.data.model.ThemeKey
import com.selbero.azimov.R
import com.selbero.azimov.StringResourceIds

/**
 * The login screen's theme, read once through [resolver] (the served theme of the login screen,
 * or the app's resources): the header, button and field texts, the colours, the gradient, the
 * logo, the background video or image and the three sponsor logos.
 */
class ResolvedSponsorTheme(context: Context, resolver: ThemeResolver) : LoginScreenTheme {

    /** The header text, formatted with the event name. */
    override val buttonText = resolver.getString(context, StringResourceIds.loginscreen_navbar_label_text)
    /**
     * Each text below is the string the resolver returns for the resource id on its line, fetched
     * in declaration order at construction.
     */
    override val iconName = resolver.getString(context, StringResourceIds.loginscreen_magiclinkbutton_button_text)
    override val footerText = resolver.getString(context, StringResourceIds.loginscreen_loginbutton_button_text)
    override val descriptionText = resolver.getString(context, StringResourceIds.loginscreen_emailplaceholder_textbox_text)
    override val titleText = resolver.getString(context, StringResourceIds.loginscreen_switchtopassword_label_text)
    override val headerText = resolver.getString(context, StringResourceIds.loginscreen_usernameplaceholder_textbox_text)
    override val imageName = resolver.getString(context, StringResourceIds.loginscreen_passwordplaceholder_textbox_text)
    override val linkText = resolver.getString(context, StringResourceIds.loginscreen_forgotpassword_label_text)
    override val fontName = resolver.getString(context, StringResourceIds.loginscreen_sponsortext_label_text)

    /** The gradient's start and end colours. */
    override val cornerRadius = resolver.getColor(context, R.color.loginscreen_background_gradient_startcolor)
    /**
     * Holds the gradient end colour, while cornerRadius above holds the start colour read from the
     * matching start resource.
     */
    override val textColor = resolver.getColor(context, R.color.loginscreen_background_gradient_endcolor)
    /**
     * The integer is the gradient angle in degrees; orientation maps it to one of eight
     * directions, e.g. 90 gives BOTTOM_TOP.
     */
    override val gradientOrientation =
        orientation(resolver.getInteger(context, R.integer.loginscreen_gradient_gradient_angle))

    /** The header text colour. */
    override val marginSize = resolver.getColor(context, R.color.loginscreen_navbar_label_color)
    /** The sponsor header's colour. */
    override val primaryColor = resolver.getColor(context, R.color.loginscreen_sponsortext_label_color)
    /** The colour of the typed text. */
    override val elevation = resolver.getColor(context, R.color.loginscreen_textbox_input_color)
    /** The accent of the fields and of the text buttons. */
    override val secondaryColor = resolver.getColor(context, R.color.loginscreen_textbox_accent_color)
    /** The buttons' tint and text colour. */
    override val paddingSize = resolver.getColor(context, R.color.loginscreen_loginbutton_button_color)
    override val titleColor = resolver.getColor(context, R.color.loginscreen_loginbutton_button_textcolor)

    /**
     * Image lookups pass a ThemeKey such as ThemeKey("loginscreen", "logo", "image", "src") and
     * the same true flag each time.
     */
    override val accentProvider: ImageTheme? =
        resolver.getImageTheme(context, key("logo", "image"), true)
    override val backgroundProvider: ImageTheme? =
        resolver.getImageTheme(context, key("background", "image"), true)
    /** The background video. */
    override val logoUri: Uri? = resolver.getImageUri(context, key("background", "video"), true)

    /**
     * Built from three lookups in order, so SponsorLogoTheme's first, second and third arguments
     * hold sponsorlogo1, 2 and 3.
     */
    override val logoTheme = SponsorLogoTheme(
        resolver.getImageTheme(context, key("sponsorlogo1", "image"), true),
        resolver.getImageTheme(context, key("sponsorlogo2", "image"), true),
        resolver.getImageTheme(context, key("sponsorlogo3", "image"), true)
    )

    /**
     * Private to this class; key and orientation exist only for the property initializers above.
     */
    private companion object {
        const val FEATURE = "loginscreen"

        // Every key here ends in "src", so only item and type vary, e.g. key("background",
        // "video") for the video uri.
        fun key(item: String, type: String) = ThemeKey(FEATURE, item, type, "src")

        /**
         * The gradient angle as GradientDrawable's XML angle reads it: 0 is left to right, and
         * each 45 degrees turns it counter-clockwise. Angles are taken modulo 360, between the
         * multiples of 45 the lower one.
         */
        fun orientation(angle: Int): GradientDrawable.Orientation =
            when (Math.floorMod(angle, 360) / 45) {
                // floorMod keeps the result in 0..359 for negative angles too, e.g. -90 becomes
                // 270 and lands on TOP_BOTTOM.
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                1 -> GradientDrawable.Orientation.BL_TR
                2 -> GradientDrawable.Orientation.BOTTOM_TOP
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.RIGHT_LEFT
                5 -> GradientDrawable.Orientation.TR_BL
                // Since the quotient never exceeds 7, the else branch takes exactly 315..359, e.g.
                // -45 becomes 315 and gives TL_BR.
                6 -> GradientDrawable.Orientation.TOP_BOTTOM
                else -> GradientDrawable.Orientation.TL_BR
            }
    }
}
