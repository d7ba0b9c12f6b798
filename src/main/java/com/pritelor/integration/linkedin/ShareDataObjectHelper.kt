package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.annotation.Keep
import app.core.ext.ProductComponents
import app.core.model.Product
import com.pritelor.integration.linkedin.view.SharePostDialog
import com.pritelor.integration.linkedin.view.model.ShareContent
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.ShareContent as ShareMetadata

/**
 * Help sharing a data object
 *
 */
@Keep
class ShareDataObjectHelper {

  // region methods

  /**
   * Share a data object using LinkedIn
   *
   * @param activity the activity calling the share
   * @param dataObject the data object to share
   */
  @Keep
  fun share(activity: Activity, dataObject: DataObject) {
    // The application context is used for the metadata, while the activity itself is still needed
    // for the share text and to show the dialog.
    val metadata = ShareMetadata(activity.applicationContext, dataObject)

    val title = metadata.title
    val description = metadata.description
    val text = dataObject.toShareText(activity)
    val url = metadata.titleLink
    // The account repository and share type both come from the app-wide LinkedIn component, not
    // from this helper.
    val component = ProductComponents.getAppComponent(Product.getInstance(), LinkedInComponent::class)

    SharePostDialog(ShareContent().apply {
      this.title = title
      this.description = description
      this.text = text
      this.url = url
    }).show(activity, component.getAccountRepository(), component.getShareType())
  }

  // endregion
}
