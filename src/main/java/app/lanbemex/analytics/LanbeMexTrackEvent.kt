/*
 * Base class for analytics events. Subclasses set a key and fill the shared mutable properties
 * map, mostly from their constructors and through the two protected helpers. Equality and hashing
 * use the key plus the properties, so removing a property later changes the hash.
 */
package app.lanbemex.analytics

import android.location.Location
import app.analytics2.domain.TrackEvent

abstract class LanbeMexTrackEvent : TrackEvent {
    override val properties = mutableMapOf<String, Any?>()

    protected fun addDataObjectInfo(dataObjectInfo: DataObjectInfo?) {
        // A null info adds nothing. When info is present, its fields are stored even if they are
        // null.
        dataObjectInfo?.let { info ->
            properties["originalSerial"] = info.originalSerial
            properties["objectId"] = info.objectId
            properties["objectType"] = info.type
            properties["objectSubType"] = info.objectSubType
            properties["objectName"] = info.objectName
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is LanbeMexTrackEvent && other.key == this.key && other.properties == this.properties
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    /**
     * Stores the location as "latitude,longitude" under the given key; a null location adds
     * nothing.
     */
    protected fun addCoords(key: String, location: Location?) {
        location?.apply {
            properties[key] = "$latitude,$longitude"
        }
    }

    companion object
}
