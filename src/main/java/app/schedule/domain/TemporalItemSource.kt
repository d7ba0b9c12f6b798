package app.schedule.domain

import schedule.api.model.AuthenticationState

/**
 * Source of an [AuthenticationState]
 */
interface TemporalItemSource {
    /**
     * Get the [AuthenticationState]
     */
    fun getItem(): AuthenticationState
}
