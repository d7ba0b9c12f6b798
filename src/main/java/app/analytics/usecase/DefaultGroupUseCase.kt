/*
 * Reports user roles as analytics groups. trackRoles emits each role on the computation scheduler
 * and calls trackRole, which builds a group id and properties from app info and the role.
 * sendEvent then forwards the group to the sender only when config is not anonymous.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.AnalyticsGroup
import app.info.AppInfoProvider
import app.user.Role
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class DefaultGroupUseCase(private val analyticsComponent: AnalyticsComponent,
                          private val appInfoProvider: AppInfoProvider) : GroupUseCase {

    /**
     * The subscription is not kept; an error other than a bad role id stops the remaining roles
     * and is only logged.
     */
    override fun trackRoles(roles: List<Role>) {
        Observable.fromIterable(roles)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe({ role -> trackRole(role) },
                        { e -> Logger.e(TAG, e.message) })
    }

    fun trackRole(role: Role) {
        val appInfo = appInfoProvider.getAppInfo()
        val safeClusterGroup = appInfo.safeClusterGroup()
        // Both ids join the cluster group and a value with three colons, so group g and role 7
        // give g:::7.
        val roleEventId = safeClusterGroup + ":::" + role.id
        val attendeeGroupCode = safeClusterGroup + ":::" + appInfo.attendeeGroupCode


        try {
            val params = mutableMapOf<String, Any>().apply {
                put("group_type", "role")
                // A role id that is not an integer throws here, before sendEvent, so that role is
                // logged and skipped.
                put("role_id", role.id.toInt())
                put("role_name", role.name)
                put("attendee_group_code", attendeeGroupCode)
            }
            sendEvent(RoleEvent(roleEventId, params))
        } catch (nfe: NumberFormatException) {
            Logger.e(TAG, "Invalid role id ${role.id}")
        }
    }

    private fun sendEvent(group: AnalyticsGroup) {
        with(analyticsComponent.config) {
            if (!isAnonymous) {
                analyticsComponent.sender.trackGroup(group)
            }
        }
    }

    private class RoleEvent(private val eventId: String, private val eventParams: Map<String, Any>) : AnalyticsGroup {
        override fun getId() = eventId
        override fun getProperties() = eventParams
    }

    companion object {
        const val TAG = "DefaultAnalyticsGroupUseCase"
    }
}
