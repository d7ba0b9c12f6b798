/*
 * Builds the app's navigation menu as reactive streams. Store items are paired with their role
 * rows and dropped when the role check fails. The survivors are numbered in one list, grouped
 * under the store sections and turned into menu items. In debug mode, diagnostic items and a
 * Diagnostics section are appended. getDefaultNavigationItem flattens the same grouping to choose
 * a starting item. The three store streams are created once per instance and shared by every call.
 */
package app.navigation.domain

import android.net.Uri
import app.beacon.BeaconDelegateManager
import app.info.FeatureFlags
import app.navigation.data.NavigationItem
import app.navigation.data.NavigationRole
import app.navigation.data.NavigationSection
import app.navigation.data.NavigationStore
import app.navigation.json.JsonMenuItem
import app.user.Role
import app.user.RoleRepository
import com.selbero.azimov.services.AttendeeManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.flowables.GroupedFlowable

/**
 * debugMode is read each time a debug transformer is applied, so once per
 * getNavigationItemsInSections call; a null beaconManager counts as beacons not enabled.
 */
open class NavigationUseCase internal constructor(
    private val navigationStore: NavigationStore,
    private val roleStore: RoleRepository,
    private val attendeeApi: AttendeeManager,
    private val beaconManager: BeaconDelegateManager?,
    private val debugMode: () -> Boolean = { FeatureFlags.getInstance().getDebugModeOrBuild() }
) {
    // Lazy, so the store is not queried until a menu is first built; later calls reuse this same
    // flowable.
    private val navItems by lazy { navigationStore.items().observe() }
    private val navRoles by lazy { navigationStore.roles().observe() }
    private val navSections by lazy { navigationStore.sections().observe() }

    fun getDefaultNavigationItem(): Maybe<NavMenuItem> {
        // cache lets the filter and the fallback share one subscription instead of rebuilding the
        // whole section pipeline twice.
        val itemsInSections = getNavigationItemsInSections()
            .concatMap { it }
            .concatMap { it }
            .cache()
        // Fall back to the first item when none is marked as the default selection
        return itemsInSections
            .filter { item -> JsonMenuItem.queryParam(item.uri, "default_selection") != null }
            .firstElement()
            .switchIfEmpty(itemsInSections.firstElement())
    }

    /* Get all navigation items grouped within Sections */
    fun getNavigationItemsInSections(): Flowable<GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>> {
        // Passed to filterByRole, which subscribes to it again for each item's role check.
        val roles = roleStore.observeRoles()
        // toList gathers every surviving item before indexing, so indexes count across all
        // sections: if the second of three items is hidden, the third gets index 1. cache keeps
        // each section's filter from re-running the role checks.
        val itemsBySection = navItems
            .compose(debugItems())
            .groupBy(
                { it },
                { (id) -> navRoles.filter { (itemId) -> itemId == id } }
            )
            .compose { filterByRole(it, roles) }
            .toList()
            .toFlowable()
            .flatMap { indexItems(it) }
            .groupBy { (_, item) -> item.sectionId }
            .cache()
        // concatMap keeps sections in store order, with the debug section last.
        return navSections
            .compose(debugSection())
            .concatMap { section ->
                val menuSection = toMenuSection(section)
                // An item whose section id matches no section is never emitted.
                itemsBySection
                    .filter { it.key == section.id }
                    .groupBy(
                        { menuSection },
                        { it.map { (index, item) -> toMenuItem(item, index) } }
                    )
            }
    }

    // An item is kept when it has no roles, or when the logged in attendee has one of its roles
    private fun filterByRole(
        items: Flowable<GroupedFlowable<NavigationItem, Flowable<NavigationRole>>>,
        roles: Flowable<Role>
    ): Flowable<NavigationItem> =
        items.concatMap { groupedFlowable ->
            groupedFlowable.key?.let { item ->
                val navRoles = groupedFlowable.flatMap { roles -> roles }.cache()
                // While attendeeApi.hasDownloaded() is false, every role row is filtered out; an
                // item that has roles then fails the isEmpty fallback and is hidden. An item with
                // roles 5 and 7 is kept once if the role stream holds 7.
                navRoles
                    .filter { attendeeApi.hasDownloaded() }
                    .flatMap { (_, roleId) ->
                        roles.filter { it.id == roleId }
                            .firstElement()
                            .toFlowable()
                            .map { item }
                    }
                    .firstElement()
                    .toFlowable()
                    .switchIfEmpty(
                        navRoles.isEmpty()
                            .toFlowable()
                            .filter { it }
                            .map { item }
                    )
            } ?: Flowable.empty()
        }

    // The extra items are appended after the store items, so they still pass through the role
    // filter and receive the highest indexes.
    private fun debugItems(): (Flowable<NavigationItem>) -> Flowable<NavigationItem> {
        return { upstream ->
            when (debugMode()) {
                false -> upstream

                true -> {
                    val debugItems = mutableListOf(
                        NavigationItem(
                            -1,
                            -1,
                            "",
                            title = "Diagnostics",
                            uri = Uri.parse("/debug")
                        )
                    )

                    // Which second entry is added depends on whether the beacon manager reports
                    // itself enabled.
                    if (beaconManager?.isEnabled() == true) {
                        debugItems.add(
                            NavigationItem(
                                -2,
                                -1,
                                "",
                                title = "Beacon Diagnostics",
                                uri = Uri.parse("/beacon_debug")
                            )
                        )
                    } else {
                        debugItems.add(
                            NavigationItem(
                                -2,
                                -1,
                                "",
                                title = "Beacon Status",
                                uri = Uri.parse("/beacon_debug_status")
                            )
                        )
                    }

                    upstream.concatWith(Flowable.fromIterable(debugItems))
                }
            }
        }
    }

    private fun debugSection(): (Flowable<NavigationSection>) -> Flowable<NavigationSection> {
        return { upstream ->
            when (debugMode()) {
                false -> upstream

                // Appended after the store sections, so it is emitted last.
                true -> upstream.concatWith(Flowable.just(NavigationSection(-1, "Diagnostics")))
            }
        }
    }

    private fun indexItems(list: List<NavigationItem>)
            : Flowable<Pair<Int, NavigationItem>> =
        Flowable.create({
            // Emits one index-item pair per element; for [a, b, c] this gives (0,a), (1,b), (2,c).
            // BUFFER holds pairs the subscriber is not yet ready for.
            repeat((0 until list.size).count()) { next ->
                it.onNext(next to list[next])
            }
            it.onComplete()
        }, BackpressureStrategy.BUFFER)

    private fun toMenuItem(item: NavigationItem, index: Int) = NavMenuItem(
        item.id,
        item.icon,
        item.title,
        item.uri.buildUpon()
            .also { builder ->
                if (item.uri.getQueryParameter("title").isNullOrEmpty()) {
                    // Only fills a missing or empty title: "/agenda" with title Agenda becomes
                    // "/agenda?title=Agenda", while "/agenda?title=X" is left as it is.
                    builder.appendQueryParameter("title", item.title)
                }
            }.build(),
        item.extra,
        index
    )

    private fun toMenuSection(section: NavigationSection) = NavMenuSection(
        section.id,
        section.name,
        section.title
    )
}
