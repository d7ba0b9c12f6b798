package com.pritelor.reminders.feature.domain

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import app.info.ObjectIdentifier
import app.reminders.data.ReminderRepository
import app.reminders.data.asDataObject
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import app.reminders.payload.ReminderActionPayload
import com.selbero.azimov.content.DataObject

/**
 * Toggles reminder status and reports the change; subclasses can override both the toggle and the
 * analytics hook.
 */
open class ReminderUseCase(
    private val reminderRepository: ReminderRepository,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val toDataObject: (objectIdentifier: ObjectIdentifier) -> DataObject? = ObjectIdentifier::asDataObject
) {
    /**
     * Toggle the reminder between on and off
     *
     * @param reminder The [Reminder] of which the status should be toggled
     * @return The [Reminder] returned by the repository, or [reminder] itself if it cannot be toggled
     */
    open suspend fun updateToNextValue(reminder: Reminder): Reminder {
        // A disabled reminder is returned untouched, so no analytics event and no repository write
        // happen.
        if (reminder.status == ReminderStatus.ReminderDisabled) {
            return reminder
        }

        // A null status also counts as not toggleable and returns the input unchanged.
        reminder.status ?: return reminder

        val newState = when(reminder.status) {
            ReminderStatus.ReminderOn -> ReminderStatus.ReminderOff
            ReminderStatus.ReminderOff -> ReminderStatus.ReminderOn
            else -> return reminder
        }
        // The copy carries the new status; the input reminder itself is never changed.
        val updatedReminder = reminder.copy(status = newState)

        // Track action occurred
        analytics(updatedReminder)

        // Set reminder state in repository
        return reminderRepository.setReminder(updatedReminder)
    }

    /**
     * Tracking is skipped when the identifier cannot be turned into a data object.
     */
    protected open fun analytics(reminder: Reminder) {
        toDataObject(reminder.objectIdentifier)?.let { dataObject ->
            analyticsTrackUseCase.track(ReminderActionPayload(dataObject, reminder))
        }
    }

}
