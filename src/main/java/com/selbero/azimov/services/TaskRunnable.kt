package com.selbero.azimov.services

/**
 * Wraps a closure so it can be submitted as a [Runnable].
 *
 * @param task The closure to invoke.
 */
internal class TaskRunnable(private val task: () -> Unit) : Runnable {
  /**
   * Any exception from the closure propagates unchanged to the caller of run().
   */
  override fun run() = task()
}
