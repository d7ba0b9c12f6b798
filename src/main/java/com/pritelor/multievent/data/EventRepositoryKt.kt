/*
 * Lets non-suspending code clear events by launching the suspend call in a caller-given scope.
 */
@file:JvmName("EventRepositoryKt")

package com.pritelor.multievent.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun EventRepository.clearEvents(scope: CoroutineScope) {
    scope.launch { clearEvents() }
}
