/*
 * Throws RegistrationConflictException when the registration's session overlaps any other session
 * in the map. A registration with no entry under its object id returns without any check.
 */
package registration.feature.data

import app.registration.session.Session
import registration.model.Registration
import registration.model.RegistrationConflictException

open class SessionConflictChecker {
    open fun checkConflict(registration : Registration, sessions:Map<String, Session>){
        val currentSession = sessions[registration.objectIdentifier.id] ?: return
        sessions.values.forEach {
           // The comparisons are strict, so back-to-back sessions such as 9–10 and 10–11 do not
           // conflict.
           if(currentSession.id != it.id && currentSession.timeStart < it.timeStop && it.timeStart < currentSession.timeStop){
               throw RegistrationConflictException("Registration not available because there is a conflict with another session")
           }
        }
    }

    companion object {

    }
}
