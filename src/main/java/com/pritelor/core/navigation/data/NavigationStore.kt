/*
 * Exposes the stored drawer data as three RxJava Flowable streams, one per model; callers combine
 * them by their ids.
 */
package com.pritelor.core.navigation.data

import io.reactivex.Flowable

/**
 * The drawer navigation stored with the event: its items, their sections and the roles that may
 * see an item.
 */
interface NavigationStore {
    fun getNavigationItems(): Flowable<NavigationItem>

    fun getNavigationSections(): Flowable<NavigationSection>

    fun getNavigationRoles(): Flowable<NavigationRole>
}
