/*
 * Packs a data object and its link action into screen parameters under a fixed key.
 */
package app.schedule.action.model

import app.analytics.usecase.ScreenParams
import app.schedule.actions.link.data.LinkActionModel
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType

class LinkActionPayload(dataObject: DataObject, actionModel: LinkActionModel): ScreenParams {

    /**
     * The key is the same for every instance, whatever the object or link.
     */
    override val key: String = "link_action.v1"

    /**
     * Computed once at construction; values may be null, and the link contributes only its type
     * name and URL.
     */
    override val extras: Map<String, Any?>? = mapOf(
        "originalSerial" to dataObject.serial,
        "objectId" to dataObject.id,
        "linkType" to actionModel.type.name,
        "objectType" to dataObject.canonicalType,
        "objectSubType" to dataObject.subType,
        "title" to dataObject.name,
        "url" to actionModel.url
    )
}
