/*
 * Describes an analytics screen event for expanding or collapsing a description: the key is chosen
 * from the expanded flag, and the extras carry the data object's serial, type, subtype, id and
 * name. Both getters compute their value on every read, so the extras reflect the data object's
 * current values.
 */
package app.interests.sections.toggle

import app.analytics.usecase.ScreenParams
import com.selbero.azimov.content.DataObject

class DescriptionToggleEvent(
    private val expanded: Boolean,
    private val dataObject: DataObject,
) : ScreenParams {
    override val key: String
        get() =
            if (expanded) {
                "description_expand.v1"
            } else {
                "description_collapse.v1"
            }

    override val extras: Map<String, Any>
        get() =
            mapOf(
                "originalSerial" to dataObject.serial(),
                "objectType" to dataObject.type(),
                "objectSubType" to dataObject.subType(),
                "objectId" to dataObject.id(),
                "objectName" to dataObject.name(),
            )
}
