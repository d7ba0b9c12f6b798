/*
 * Wraps a single Otto Bus created with ThreadEnforcer.ANY, so it applies no thread check.
 * register, unregister and post are exposed as static methods for Java callers.
 */
package com.selbero.azimov.content

import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/**
 * The app's one event bus: screens, components and sync jobs register for the events they handle
 * with @Subscribe and post events to every registered subscriber. Posts may come from any thread.
 */
object EventBus {
    @JvmField
    val instance: Bus = Bus(ThreadEnforcer.ANY, "app")

    /**
     * A screen registers when its activity is created and, once it enabled the bus, again on each
     * start; a subscriber already registered stays registered once.
     */
    @JvmStatic
    fun register(subscriber: Any) {
        // Otto throws IllegalArgumentException when the same object registers twice; catching it
        // makes a repeated registration a no-op.
        try {
            instance.register(subscriber)
        } catch (alreadyRegistered: IllegalArgumentException) {
        }
    }

    /**
     * A subscriber built off the main thread registers through a post; one disposed before that post
     * ran has nothing to unregister yet.
     */
    @JvmStatic
    fun unregister(subscriber: Any) {
        // Otto throws IllegalArgumentException for an object that is not registered; catching it
        // lets callers unregister unconditionally.
        try {
            instance.unregister(subscriber)
        } catch (notRegistered: IllegalArgumentException) {
        }
    }

    @JvmStatic
    fun post(event: Any) {
        instance.post(event)
    }
}
