/*
 * Checks how EventUrlMatcher splits app links: a link to the event host yields the event code, the
 * remaining path with its query, and each query parameter, with a repeated one given as a list.
 */
package app.url.matcher

import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventUrlMatcherTest {
  private val matcher = EventUrlMatcher()

  @Test
  fun eventLinkGivesEventCodePathAndQuery() {
    val result = matcher.match(URI("azimov://event/conf24/session/12?serial=7&tag=a&tag=b"))
    assertTrue(result.matched)
    assertEquals("conf24", result.params["eventCode"])
    assertEquals("/session/12?serial=7&tag=a&tag=b", result.params["rawPath"])
    assertEquals("7", result.params["serial"])
    assertEquals(listOf("a", "b"), result.params["tag"])
  }

  @Test
  fun otherHostOrBareEventDoesNotMatchButKeepsScheme() {
    // A miss still reports the link's scheme as appCode, and an event link with no path after its
    // code does not match.
    val other = matcher.match(URI("azimov://schedule/today"))
    assertFalse(other.matched)
    assertEquals("azimov", other.params["appCode"])
    assertFalse(matcher.match(URI("azimov://event/conf24")).matched)
  }
}
