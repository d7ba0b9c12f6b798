/*
 * Declares a login component that exposes an attendee component as its settings component.
 */
package app.login

import app.core.AppComponent
import app.auth.component.AttendeeComponent

interface LoginComponent : AppComponent {
    val settingsComponent: AttendeeComponent
}
