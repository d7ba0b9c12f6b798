/*
 * observe yields each stored row as its own Flowable element, not a single list. Collect the
 * elements to get the whole list.
 */
package app.navigation.data

import io.reactivex.Flowable

/**
 * Where the navigation menu is stored: its entries, their role links and its sections, each a
 * query that reads them when observed.
 */
interface NavigationStore {

    /** A stored list, read anew on every subscription to [observe]. */
    interface Query<T> {
        fun observe(): Flowable<T>
    }

    fun items(): Query<NavigationItem>

    fun roles(): Query<NavigationRole>

    fun sections(): Query<NavigationSection>
}
