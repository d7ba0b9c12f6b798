/*
 * Checks that the network executor runs as many tasks at once as there are processors.
 */
package com.selbero.azimov.services

import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ThreadManagerTest {

    @Test
    fun networkTasksRunOnePerProcessorSideBySide() {
        val tasks = Runtime.getRuntime().availableProcessors()
        val running = CountDownLatch(tasks)
        repeat(tasks) {
            ThreadManager.getNetwork().execute {
                running.countDown()
                // Each task blocks until every task has counted down. The latch can therefore
                // reach zero only if all tasks run at the same time, and within 3 seconds.
                running.await(5, TimeUnit.SECONDS)
            }
        }

        assertTrue(running.await(3, TimeUnit.SECONDS))
    }
}
