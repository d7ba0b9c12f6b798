/*
 * Tests the router's building blocks one by one. Scopes match a URL path to a route, and pipelines
 * run ordered stages over a matched context. CompositeRouter picks a router by URL matcher, and
 * the RoutingContext helpers change state. Most tests run synchronously on contexts and
 * Observables. DefaultRouter hands its results on through the main looper, so those tests call
 * awaitResult to pump the Robolectric main looper until the handler runs.
 */
package app.router

import app.routing.errors.InvalidRoutingContextStateException
import app.routing.errors.RouteMatchNotFoundException
import app.routing.scope.DebugRouteScope
import app.routing.scope.SingleRouteScope
import com.selbero.azimov.Loader
import app.url.matcher.DefaultUrlMatcher
import app.url.matcher.EventUrlMatcher
import app.url.matcher.UrlMatcher
import io.reactivex.Observable
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import router.data.PipelineStage
import router.data.Route
import router.data.RoutingContext
import router.data.RoutingState
import router.data.failed
import router.data.finished
import router.data.routing

@RunWith(RobolectricTestRunner::class)
class RoutingRulesTest {

  /**
   * The route's function returns its input, so routing with it changes nothing.
   */
  private val route = Route("/detail", "detail", { it })

  /** Records what it is handed and answers with a finished context. */
  private class RecordingRouter : Router {
    val received = mutableListOf<RoutingContext>()
    override fun route(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {
      received += routingContext
      // Calls the handler at once, so the result is set by the time route returns.
      handler(routingContext.finished())
    }

    override fun route(url: String, contextData: Map<String, Any>, handler: (RoutingContext) -> Unit) =
        route(RoutingContext(URI(url), data = contextData), handler)
  }

  @Test
  fun scopeMatchesPrefixPlusRoutePathOnly() {
    val scope = DefaultScope("/event", routes = listOf(route))

    val matched = scope.match(RoutingContext(URI("app:///event/detail")))
    assertEquals(RoutingState.Matched, matched.state)
    // The matched context carries the route and the scope that matched it, under these two keys.
    assertSame(route, matched.data[DefaultScope.ROUTE_KEY])
    assertSame(scope, matched.data[DefaultScope.SCOPE_KEY])

    val other = scope.match(RoutingContext(URI("app:///event/detail/more")))
    // An extra segment fails with RouteMatchNotFoundException instead of matching on the prefix.
    assertTrue((other.state as RoutingState.Failed).error is RouteMatchNotFoundException)
  }

  @Test
  fun singleRouteScopeTakesEveryPathUnderItsPrefix() {
    val scope = SingleRouteScope("/debug", route = route)

    // Matching is by string prefix, not by path segment: "/debugger/x" starts with "/debug", so it
    // matches.
    val matched = scope.match(RoutingContext(URI("app:///debugger/x")))
    assertEquals(RoutingState.Matched, matched.state)
    assertSame(route, matched.data[DefaultScope.ROUTE_KEY])
    assertTrue(scope.match(RoutingContext(URI("app:///schedule"))).state is RoutingState.Failed)
  }

  @Test
  fun pipelineRunsStagesInOrderAndSkipsThemAfterAFailure() {
    val seen = mutableListOf<String>()
    // Each stage records its name and the pipelineStage value it sees, then either fails the
    // context or adds its name as a true flag.
    val stage = { name: String, fail: Boolean ->
      PipelineStage(name) { c ->
        seen += "$name:${c.data["pipelineStage"]}"
        Observable.just(if (fail) c.failed(IllegalStateException(name)) else c.update(mapOf(name to true)))
      }
    }
    val pipeline = DefaultPipeline("test", listOf(stage("a", false), stage("b", true), stage("c", false)))
    // Wraps a fresh context in the Matched state, since the pipeline accepts only matched
    // contexts.
    val matched = RoutingContext(RoutingContext(URI("app:///x")), RoutingState.Matched)

    val out = pipeline.pipe(Observable.just(matched)).toList().blockingGet().single()

    // "a:a" shows the pipeline puts the running stage's name under pipelineStage; c never ran,
    // because b failed first.
    assertEquals(listOf("a:a", "b:b"), seen)
    assertEquals("b", (out.state as RoutingState.Failed).error!!.message)
    // Data added before the failure survives, while c's key is absent.
    assertEquals(true, out.data["a"])
    assertNull(out.data["c"])
  }

  @Test
  fun pipelineRejectsAContextThatWasNotMatched() {
    var ran = false
    // The stage sets ran, so the test can tell whether it was ever called.
    val pipeline = DefaultPipeline("test", listOf(PipelineStage("s") { ran = true; Observable.just(it) }))

    val out = pipeline.pipe(Observable.just(RoutingContext(URI("app:///x")))).blockingFirst()

    // An unmatched context fails with InvalidRoutingContextStateException before any stage runs.
    assertTrue((out.state as RoutingState.Failed).error is InvalidRoutingContextStateException)
    assertTrue(!ran)
  }

  @Test
  fun compositeRouterHandsTheMatchersParamsToTheFirstMatchingRouter() {
    val legacy = RecordingRouter()
    val event = RecordingRouter()
    // linkedMapOf keeps insertion order, so the event matcher is tried before the default one.
    val routers = linkedMapOf<UrlMatcher, Router>(EventUrlMatcher() to event, DefaultUrlMatcher() to legacy)
    var result: RoutingContext? = null

    // From this event URL the matcher takes eventCode conf24, the rawPath "/schedule?day=2" and
    // the query value day=2, merged with the caller's "from" entry.
    CompositeRouter(routers).route("azimov://event/conf24/schedule?day=2", mapOf("from" to "test")) { result = it }

    // The first matching router wins, so the default router never sees the URL.
    assertTrue(legacy.received.isEmpty())
    val handed = event.received.single()
    assertEquals("conf24", handed.data["eventCode"])
    assertEquals("/schedule?day=2", handed.data["rawPath"])
    assertEquals("2", handed.data["day"])
    assertEquals("test", handed.data["from"])
    // RecordingRouter's finished context reaches the caller's handler.
    assertEquals(RoutingState.Finished, result!!.state)
  }

  @Test
  fun compositeRouterFailsWithoutAMatchOrWithABadUrl() {
    val routers = mapOf<UrlMatcher, Router>(EventUrlMatcher() to RecordingRouter())
    val results = mutableListOf<RoutingContext>()

    // No matcher accepts this URL, so the failure is RouteMatchNotFoundException.
    CompositeRouter(routers).route("azimov://schedule/today", mapOf()) { results += it }
    CompositeRouter(routers).route("not a url", mapOf()) { results += it }

    assertTrue((results[0].state as RoutingState.Failed).error is RouteMatchNotFoundException)
    assertEquals(URI("app://error"), results[1].url)
    assertEquals("Invalid path", (results[1].state as RoutingState.Failed).error!!.message)
  }

  @Test
  fun finishedKeepsAFailureAndRoutingDropsTheStageName() {
    val failed = RoutingContext(URI("app:///x")).failed(IllegalStateException("no"))
    // finished returns a failed context as it is, so a failure never becomes Finished.
    assertSame(failed, failed.finished())

    val piped = RoutingContext(URI("app:///x"), data = mapOf("pipelineStage" to "s", "k" to 1))
    // routing sets the state to Routing, drops pipelineStage from the data and links the old
    // context as previousContext.
    val routed = piped.routing()
    assertEquals(RoutingState.Routing, routed.state)
    assertEquals(mapOf("k" to 1), routed.data)
    assertSame(piped, routed.previousContext)
  }

  /** Runs the main looper until the handler was called: the router hands results on there. */
  private fun awaitResult(results: List<RoutingContext>): RoutingContext {
    // Gives up after 5000 ms; results.single() then throws if the handler was never called.
    val until = System.currentTimeMillis() + 5000
    while (results.isEmpty() && System.currentTimeMillis() < until) {
      // Runs the tasks queued on the main looper, then sleeps briefly so work on other threads can
      // post its result.
      shadowOf(Looper.getMainLooper()).idle()
      Thread.sleep(10)
    }
    return results.single()
  }

  @Test
  fun aFailingPipelineStageReachesTheHandlerAsAFailure() {
    // The stage's Observable errors out instead of returning a failed context.
    val stage = PipelineStage("s") { Observable.error(IllegalStateException("boom")) }
    val scope = SingleRouteScope("/detail", listOf(DefaultPipeline("p", listOf(stage))), route)
    val results = mutableListOf<RoutingContext>()

    DefaultRouter(listOf(scope)).route("app:///detail", mapOf()) { results += it }

    // The error's message reaches the handler inside a Failed state instead of being thrown.
    assertEquals("boom", (awaitResult(results).state as RoutingState.Failed).error!!.message)
  }

  @Test
  fun inDebugModeOtherPathsRouteOnPastTheDebugScope() {
    // An empty prefix with a "*" route, so this scope takes any path the debug scope passes on.
    val catchAll = SingleRouteScope("", route = Route("*", "all", { it }))
    val results = mutableListOf<RoutingContext>()
    // Loader.isDebug is global; the finally block restores it so later tests do not run in debug
    // mode.
    Loader.isDebug = true
    try {
      DefaultRouter(listOf(DebugRouteScope(), catchAll)).route("app:///schedule", mapOf()) { results += it }
      // The debug scope does not claim /schedule, so routing continues to the catch-all scope and
      // finishes.
      assertEquals(RoutingState.Finished, awaitResult(results).state)
    } finally {
      Loader.isDebug = false
    }
  }
}
