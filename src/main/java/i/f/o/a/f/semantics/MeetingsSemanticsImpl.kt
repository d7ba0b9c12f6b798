/*
 * Supplies the meeting row's top-right label from Settings, passing a string key together with a
 * string resource.
 */
package i.f.o.a.f.semantics

import app.core.library.feature.meetings.R
import com.selbero.azimov.Settings

/** The default implementation for MeetingsSemantics interface. */
class MeetingsSemanticsImpl : MeetingsSemantics {
  override fun getTopRightText(): String =
      Settings.getString(
          "SEMANTICS_meetings_top_right_text",
          R.string.SEMANTICS_meetings_top_right_text,
      )
}
