/*
 * Describes a reminder action as an analytics screen event: a fixed key plus a map of the action,
 * the new status and the target object's identifiers.
 */
package app.reminders.payload

import app.analytics.usecase.ScreenParams
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType
import reminders.action.ReminderType
import reminders.feature.data.model.Reminder

class ReminderActionPayload(dataObject: DataObject, reminder: Reminder) : ScreenParams {
    private val type = "reminder_action.v1"
    /**
     * Built once at construction, so the values are read at that moment and not on each access. A
     * null status becomes the string "null".
     */
    private val params = mapOf(
            "action" to ReminderType.name,
            "actionValue" to "${reminder.status}".decapitalize(),
            "objectId" to dataObject.id,
            "originalSerial" to dataObject.originalSerial,
            "objectType" to dataObject.canonicalType,
            "objectSubType" to dataObject.subType
    )
    override val key: String get() = type
    override val extras: Map<String, Any?> get() = params
}
