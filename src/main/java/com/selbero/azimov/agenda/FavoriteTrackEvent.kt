/*
 * Packages a content object's favorite toggle as an analytics event, reading the object's fields
 * again each time the properties are read.
 */
package com.selbero.azimov.agenda

import com.pritelor.analytics2.domain.TrackEvent
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType

class FavoriteTrackEvent(private val dataObject: DataObject, private val favorited: Boolean) : TrackEvent {

  override val name = "favorite_toggle.v1"

  override val properties: Map<String, Any?>
    get() {
      return mutableMapOf<String, Any?>().apply {
        put("favoriteType", "favorite")
        put("objectType", dataObject.canonicalType)
        put("objectSubType", dataObject.detailDisplayType)
        put("objectId", dataObject.getId())
        put("title", dataObject.name())
        // Encodes the toggle as a number: favorited gives 1 and unfavorited gives 0.
        put("value", if (favorited) 1 else 0)
      }
    }

  companion object

}
