/*
 * Marker interface that declares no members for its implementers.
 */
package app.schedule.data.model

interface ScheduleItem
