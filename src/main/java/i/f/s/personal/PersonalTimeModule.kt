package i.f.s.personal

import app.core.AppComponent
import i.f.s.personal.time.PersonalTimeSource

/**
 * Component that provides the source of personal times.
 */
interface PersonalTimeModule: AppComponent {
    /**
     * Returns the source used to load personal times for this component.
     */
    fun getTimeSource(): PersonalTimeSource
}
