/*
 * Describes a detail screen for analytics from the object the navigation entry points at. The
 * screen name is derived from that object's display type, and the traits carry its ids, subtype
 * and name.
 */
package com.selbero.azimov.analytics.screens

import android.app.Activity
import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType
import com.selbero.azimov.agenda.Nav
import java.lang.ref.WeakReference

/**
 * Details screen container
 */
class DetailsScreenView(
    val nav: Nav,
    override val weakActivity: WeakReference<Activity>
) : ScreenView {

    /**
     * Read from the navigation entry once, on first use, and kept from then on.
     */
    private val dataObject: DataObject? by lazy {
        this.nav.targetObject
    }

    override val name: String
        get() {
            return getEventName();
        }

    override val traits: Map<String, Any?>
        get() {
            // Every key is always present; each value is null when the navigation entry has no
            // target object.
            val params = mutableMapOf<String, Any?>();
            params["objectId"] = this.dataObject?.id;
            params["externalId"] = this.dataObject?.originalSerial;
            params["objectSubType"] = this.dataObject?.detailDisplayType;
            params["objectName"] = this.dataObject?.name();
            return params;
        }

    override val path: String
        get() {
            return nav.toUrlString(false)
        }

    override val title: String?
        get() {
            return nav.title;
        }

    /**
     * Returns an empty string when there is no target object.
     */
    private fun getEventName() : String {
        val item = dataObject
        if (item != null) {
            val eventNameBuilder = StringBuilder()
            val detailDisplayType = item.detailDisplayType
            // For a type such as "et_speaker_bio", the text after the first underscore is taken
            // ("speaker_bio"). Its underscores become spaces, giving "speaker bio details".
            if (detailDisplayType.startsWith("et_")) {
                var shortType = detailDisplayType.substring(detailDisplayType.indexOf("_") + 1)
                shortType = shortType.replace("_", " ")
                eventNameBuilder.append(shortType);
            } else {
                // Any other display type falls back to the object's canonical type, followed by "
                // details".
                eventNameBuilder.append(item.canonicalType)
            }

            eventNameBuilder.append(" details");

            return eventNameBuilder.toString();
        }

        return ""
    }

}
