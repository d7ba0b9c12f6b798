/*
 * Reports a favorite toggle as an analytics event under the v2 name, with the action as a word and
 * a readable type taken from the object's detail display type.
 */
package com.selbero.azimov.agenda

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType

class FavoriteTrackEventV2(private val dataObject: DataObject, private val favorited: Boolean) : TrackEvent {

  override val name = "favorite_toggle.v2"

  override val properties: Map<String, Any?>
    get() {
      return mutableMapOf(
        "title" to dataObject.name(),
        "type" to getDataObjectType(),
        "action_value" to if (favorited) {
          "favorite"
        } else {
          "unfavorite"
        },
        "originalSerial" to dataObject.getOriginalSerial(),
        "objectId" to dataObject.getId(),
        "objectSubType" to dataObject.detailDisplayType
      )
    }

  private fun getDataObjectType(): String {
    val eventNameBuilder = StringBuilder()
    val detailDisplayType = dataObject.detailDisplayType

    // For an et_ type, drops the text up to the first underscore and turns the other underscores
    // into spaces, so "et_live_show" becomes "live show"; other types fall back to the canonical
    // type.
    if (detailDisplayType.startsWith("et_")) {
      val typeString = detailDisplayType.substring(detailDisplayType.indexOf("_") + 1)
      eventNameBuilder.append(typeString.replace("_", " "))
    } else {
      eventNameBuilder.append(dataObject.canonicalType)
    }

    return eventNameBuilder.toString()
  }

  companion object

}
