/*
 * Groups four separate checks. The first covers the push inbox presenter's relative age labels.
 * The second covers the BeaconSample store's expiry and lookup, reached through static add and
 * find calls. The third covers how the detail state reducer merges partial data into the previous
 * state. The last covers the first routing stage for event links. Each test builds its own inputs
 * and asserts on the single result of each call.
 */
package msg

import android.content.Context
import app.lanbemex.view.model.DetailData
import app.lanbemex.view.model.NavigationState
import app.lanbemex.view.model.NavigationViewModel
import app.lanbemex.view.model.Selection
import app.push.inbox.UnreadIndicatorColor
import app.router.EventSelectionStages
import app.routing.errors.RouteMatchNotFoundException
import app.view.state.DetailState
import app.view.state.PartialDetailState
import com.selbero.azimov.content.beacon.BeaconSample
import java.net.URI
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import push.messages.view.PushInboxPresenter
import push.messages.view.ResourceTextProvider
import router.data.RoutingContext
import router.data.RoutingState

@RunWith(RobolectricTestRunner::class)
class MessagingMapsJobsTest {

  @Test
  fun inboxShowsMessageAgeInTheLargestWholeUnit() {
    val context = RuntimeEnvironment.getApplication() as Context
    val presenter = PushInboxPresenter(ResourceTextProvider(context.resources), UnreadIndicatorColor(context))
    val now = 1_000_000_000_000L
    // Builds a message time the given number of minutes before the fixed now, so each assertion
    // names only an age.
    val ago = { minutes: Long -> presenter.getDisplayTime(Date(now - TimeUnit.MINUTES.toMillis(minutes)), now) }

    assertEquals("Now", ago(0))
    assertEquals("59m", ago(59))
    // 23 h 59 min is shown as 23h: the unit count is truncated, not rounded up to a day.
    assertEquals("23h", ago(23 * 60 + 59))
    // One minute short of seven days still shows 6d, so days run until a full week.
    assertEquals("6d", ago(7 * 24 * 60 - 1))
    // Weeks count up to 52w; from exactly 365 days on, the label switches to the open-ended 1y+.
    assertEquals("52w", ago(365 * 24 * 60 - 1))
    assertEquals("1y+", ago(365 * 24 * 60))
    // A message sent "in the future" (clock skew) counts as just now.
    assertEquals("Now", presenter.getDisplayTime(Date(now + 60_000), now))
  }

  @Test
  fun beaconFindGivesNewestFreshSampleAndDropsExpiredOnes() {
    val now = System.currentTimeMillis()
    BeaconSample.add(BeaconSample(1.0, 1.0, 0, now - 120_000))
    // The sample is 120 s old; with 60 as the second argument it counts as expired, and find
    // returns null.
    assertNull(BeaconSample.find(0, 60))
    // The expired sample was dropped: a longer expiry no longer finds it.
    assertNull(BeaconSample.find(0, 3600))

    val earlier = BeaconSample(2.0, 2.0, 1, now - 10_000)
    val newest = BeaconSample(3.0, 3.0, 2, now - 1_000)
    BeaconSample.add(newest)
    BeaconSample.add(earlier)
    // With the bound at one minute ago, both samples qualify, and find returns the one with the
    // latest time even though it was added first.
    assertSame(newest, BeaconSample.find(now - 60_000, 60))
    // With the bound at now, both samples are older than it, so none qualifies.
    assertNull(BeaconSample.find(now, 60))
  }

  @Test
  fun detailReducerKeepsEarlierFieldsAndClearsCancelledNavigation() {
    val planned = NavigationViewModel(state = NavigationState.PLANNING)
    val first = PartialDetailState.Data(
        DetailData(feature = "v1", mapState = 2, selection = Selection(featureId = 7L), navigation = planned)
    ).reduce(DetailState(true))

    // This partial carries only mapState. The reducer keeps the fields the new data leaves unset
    // and takes the ones it sets.
    val second = PartialDetailState.Data(DetailData(mapState = 3)).reduce(first)
    assertFalse(second.isLoading)
    assertEquals("v1", second.data!!.feature)
    assertEquals(3, second.data!!.mapState)
    assertEquals(7L, second.data!!.selection!!.featureId)
    // The selection keeps its featureId from the first data, but isSelected reads false after the
    // merge.
    assertFalse(second.data!!.selection!!.isSelected)
    assertEquals(NavigationState.PLANNING, second.data!!.navigation!!.state)
    assertFalse(second.data!!.mapChanged)

    val cancelled = PartialDetailState.Data(DetailData(navigation = NavigationViewModel(state = NavigationState.CANCEL)))
        .reduce(second)
    // A navigation in the CANCEL state is not merged in; instead it removes the stored navigation.
    assertNull(cancelled.data!!.navigation)
    // Loading discards the data altogether rather than carrying it over.
    assertNull(PartialDetailState.Loading().reduce(cancelled).data)
  }

  @Test
  fun eventLinkWithoutEventCodeFailsTheRoute() {
    val stage = EventSelectionStages.firstStage()
    // Without an eventCode in its data, the stage emits a Failed state holding
    // RouteMatchNotFoundException rather than signalling an Rx error.
    val noCode = stage.action(RoutingContext(URI("app:///event/"))).blockingFirst()
    assertTrue((noCode.state as RoutingState.Failed).error is RouteMatchNotFoundException)

    val withCode = RoutingContext(URI("app:///event/e1"), data = mapOf("eventCode" to "e1"))
    // With eventCode present, the stage passes the very same context on unchanged.
    assertSame(withCode, stage.action(withCode).blockingFirst())
  }
}
