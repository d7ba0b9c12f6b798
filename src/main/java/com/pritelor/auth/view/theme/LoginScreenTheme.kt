/*
 * Declares, as read-only properties, every value a login screen takes from a sponsor theme;
 * ResolvedSponsorTheme fills them once at construction and callers only read them afterwards.
 */
package com.pritelor.auth.view.theme

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import app.sponsor.theme.SponsorLogoTheme
import com.pritelor.ui.theme.ImageTheme

/**
 * The look of the login screen, as the sponsor theme names it: colours are colour values, texts are
 * the screen's labels, and the images are null when the theme has none.
 */
interface LoginScreenTheme {
    val titleText: String
    val descriptionText: String
    val buttonText: String
    val linkText: String
    val fontName: String
    val iconName: String
    val imageName: String
    val headerText: String
    val footerText: String
    val textColor: Int
    val titleColor: Int
    /**
     * Null when the theme supplies no uri.
     */
    val logoUri: Uri?
    val logoTheme: SponsorLogoTheme
    /**
     * Nullable, as is accentProvider: null when the theme has no such image.
     */
    val backgroundProvider: ImageTheme?
    val accentProvider: ImageTheme?
    val secondaryColor: Int
    val primaryColor: Int
    /**
     * Implementations derive this from a theme angle rather than storing it directly.
     */
    val gradientOrientation: GradientDrawable.Orientation
    val elevation: Int
    val marginSize: Int
    val paddingSize: Int
    val cornerRadius: Int
}
