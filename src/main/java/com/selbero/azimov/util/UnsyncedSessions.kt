/*
 * Counts favorites through a store query and reports that count only while an external user is
 * signed in.
 */
package com.selbero.azimov.util

import com.selbero.azimov.content.store.VenueLoaderFactory
import com.selbero.azimov.services.SyncPrefs

/**
 * Counts the session favorites set on the device that the server does not have yet (for the
 * feedback's diagnostics).
 */
object UnsyncedSessions {

    /**
     * use closes the query result after its count is read, even when reading throws.
     */
    @JvmStatic
    fun count(): Int = VenueLoaderFactory.queryFavorites().use { it.count }

    /**
     * The unsynced favorites that go to the attendee's external account: all of them while the
     * attendee is signed in through one, else none.
     */
    @JvmStatic
    fun externalCount(): Int = if (SyncPrefs.hasExternalUser()) count() else 0
}
