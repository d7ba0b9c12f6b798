/*
 * Resolves texts, images and flags for the web-survey screens. Texts come from Settings under a
 * SEMANTICS key, images from Theme.instance by name, and flags from CONFIG keys. Every getter
 * computes its value on each read and stores nothing, so a changed setting or theme shows on the
 * next access. All members are open, so a subclass can override single values.
 */
package app.weltera

import android.graphics.drawable.Drawable

import com.selbero.azimov.Settings
import com.selbero.azimov.content.Theme

/**
 * Handy access to
 *  `semantics` assets and
 *  `config` attributes for web surveys.
 */
open class WelteRaResources {
  
  /**
   * Each text getter passes its Settings key together with the Strings constant of the same name.
   */
  open val pendingTabTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_pending_tab_title",
      Strings.SEMANTICS_weltera_pending_tab_title
  )

  open val completedTabTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_completed_tab_title",
      Strings.SEMANTICS_weltera_completed_tab_title
  )

  /**
   * Each image getter asks Theme.instance for the named image and returns its drawable on every
   * read.
   */
  open val pendingEmptyImage: Drawable
    get() {
      return Theme.instance.getImage("weltera_pending_empty_image").getDrawable()
    }
  open val pendingEmptyTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_pending_empty_title",
      Strings.SEMANTICS_weltera_pending_empty_title
  )
  open val pendingEmptySubtitle: String get() = Settings.getString(
      "SEMANTICS_weltera_pending_empty_subtitle",
      Strings.SEMANTICS_weltera_pending_empty_subtitle
  )

  open val completedEmptyImage: Drawable
    get() {
      return Theme.instance.getImage("weltera_completed_empty_image").getDrawable()
    }
  open val completedEmptyTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_completed_empty_title",
      Strings.SEMANTICS_weltera_completed_empty_title
  )
  open val completedEmptySubtitle: String get() = Settings.getString(
      "SEMANTICS_weltera_completed_empty_subtitle",
      Strings.SEMANTICS_weltera_completed_empty_subtitle
  )

  open val errorImage: Drawable
    get() {
      return Theme.instance.getImage("weltera_error_image").getDrawable()
    }
  open val errorTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_error_title",
      Strings.SEMANTICS_weltera_error_title
  )
  open val errorSubtitle: String get() = Settings.getString(
      "SEMANTICS_weltera_error_subtitle",
      Strings.SEMANTICS_weltera_error_subtitle
  )
  /**
   * The error and login sets add a button title; bind hides the button when that title is empty.
   */
  open val errorButtonTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_error_button_title",
      Strings.SEMANTICS_weltera_error_button_title
  )

  open val loginImage: Drawable
    get() {
      return Theme.instance.getImage("weltera_login_image").getDrawable()
    }
  open val loginTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_login_title",
      Strings.SEMANTICS_weltera_login_title
  )
  open val loginSubtitle: String get() = Settings.getString(
      "SEMANTICS_weltera_login_subtitle",
      Strings.SEMANTICS_weltera_login_subtitle
  )
  open val loginButtonTitle: String get() = Settings.getString(
      "SEMANTICS_weltera_login_button_title",
      Strings.SEMANTICS_weltera_login_button_title
  )

  /**
   * This flag is false unless the config sets it.
   */
  open val isOpenExternally: Boolean
      get() {
        return Settings.getBoolean(
            "CONFIG_android_weltera_open_externally", false)
      }
  /**
   * The completed tab is shown unless the config turns it off.
   */
  open val isShowCompletedTab: Boolean
    get() {
      return Settings.getBoolean("CONFIG_weltera_show_completed_tab",
          true)
    }
}
