package app.screen.tos

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * Configuration for Terms of Service feature.
 *
 * By default, the TOS feature is enabled if the `terms_of_service_enabled` boolean resource is `true`.
 * Subclasses may override this.
 */
open class TosConfig {
  /**
   * Read on every access, so the resource is looked up again each time.
   */
  open val isEnabled: Boolean
    get() = Controller.getContext().resources.getBoolean(R.bool.terms_of_service_enabled)
}
