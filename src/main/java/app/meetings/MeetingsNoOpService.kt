/*
 * Fills the module's service slot with a service that does nothing when started.
 */
package app.meetings

import com.selbero.azimov.services.AppService

class MeetingsNoOpService : AppService() {

    override fun start() {
        // no-op
    }
}
