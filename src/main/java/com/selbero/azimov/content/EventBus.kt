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

    @JvmStatic
    fun register(subscriber: Any) {
        instance.register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        instance.unregister(subscriber)
    }

    @JvmStatic
    fun post(event: Any) {
        instance.post(event)
    }
}
