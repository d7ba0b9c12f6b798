package com.selbero.azimov.services

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * A manager class to help us coordinate the various thread pools we maintain. This is just a wrapper class around the
 * various [ThreadPoolExecutor] instances that manage individual thread queues:
 *
 * - disk: Just a single thread, with a timeout of five seconds.
 * - network: There is one thread per processor available, with a timeout of 30 seconds.
 * - crash executor: A single thread with a timeout of 30 seconds. This executor is lazily loaded.
 */
class ThreadManager private constructor(@JvmField internal val poolExecutor: ThreadPoolExecutor) {

  /**
   * Same pool as poolExecutor, exposed only through the ExecutorService interface for callers
   * outside the module.
   */
  val executor: ExecutorService = poolExecutor

  companion object {

    /** How many cores we want to use. */
    private val availableCores = Runtime.getRuntime().availableProcessors()

    /** The number of threads we want to spin up for network connections. */
    private val networkThreads = availableCores.coerceAtLeast(minimumValue = 1)

    /** The number of threads we want to spin up for computation. **/
    private val computationThreads = (availableCores / 2).coerceAtLeast(minimumValue = 1)

    /**
     * A lazy reference to the crash executor.
     */
    private val crashPool = lazy {
      // Created on first getCrashExecutor() call, so no crash thread exists until something asks
      // for it. Kotlin lazy is synchronized, so concurrent first calls still build a single pool.
      ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), EbThreadFactory("crash"))
    }

    /**
     * Each manager is built on first access and then shared. Every call returns the same instance,
     * so do not shut down its executor.
     */
    private val diskManager = lazy {
      ThreadManager(
        ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, LinkedBlockingQueue(), EbThreadFactory("disk"))
      )
    }

    private val networkManager = lazy {
      ThreadManager(
        ThreadPoolExecutor(
          networkThreads, networkThreads, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), EbThreadFactory(prefix = "network")
        ).apply { allowCoreThreadTimeOut(true) }
      )
    }

    /**
     * A single thread over an unbounded FIFO queue runs tasks one at a time in submission order.
     * Callers may rely on this ordering.
     */
    private val serialManager = lazy {
      ThreadManager(ThreadPoolExecutor(1, 1, 5L, TimeUnit.SECONDS, LinkedBlockingQueue(), EbThreadFactory("serial")))
    }

    /**
     * Upper bound is half the cores, never below 1. For example, 8 cores gives 4 and 1 core gives
     * 1.
     */
    private val computationManager = lazy {
      ThreadManager(
        ThreadPoolExecutor(
          0, computationThreads, 5L, TimeUnit.SECONDS, LinkedBlockingQueue(), EbThreadFactory(prefix = "computation")
        )
      )
    }

    @JvmStatic
    fun getComputation() = computationManager.value

    @JvmStatic
    fun getCrashExecutor(): Executor = crashPool.value

    @JvmStatic
    fun getDisk() = diskManager.value

    @JvmStatic
    fun getSerial() = serialManager.value

    @JvmStatic
    fun getNetwork() = networkManager.value

    // return the default; serial
    @JvmStatic
    fun getDefault() = serialManager.value
  }

  /**
   * Execute the task.
   */
  fun execute(task: Runnable) {
    // The returned Future is dropped. An exception thrown by the task is stored in that Future and
    // is not rethrown on the worker thread.
    executor.submit(task)
  }

  /**
   * Execute the closure.
   */
  fun execute(task: () -> Unit) {
    // The closure is wrapped so it reaches the Runnable overload of submit rather than the
    // Callable one.
    executor.submit(TaskRunnable(task))
  }

  /**
   * Return a [Scheduler] for use with [io.reactivex.Observable].
   */
  val scheduler: Scheduler
    get() = Schedulers.from(executor)

  /**
   * Represents a thread factory that names the threads with an "eb." prefix and resets daemon status and priority.
   */
  private class EbThreadFactory(prefix: String) : ThreadFactory {

    private val threadCounter = AtomicInteger(1)
    private val namePrefix: String
    private val group: ThreadGroup

    init {
      namePrefix = "eb.$prefix#"

      val securityManager: SecurityManager? = System.getSecurityManager()

      // Uses the security manager's group when one is installed, otherwise the group of the thread
      // that built the factory.
      group = securityManager?.threadGroup ?: Thread.currentThread().threadGroup
    }

    override fun newThread(runnable: Runnable): Thread {
      // Names count up per factory from 1, for example "eb.disk#1" and then "eb.disk#2". A stack
      // size of 0 means the platform default.
      val worker = Thread(group, runnable, namePrefix + threadCounter.getAndIncrement(), 0L)

      // A new thread inherits daemon status and priority from its creator. Both are reset here so
      // workers do not depend on whichever thread first triggers creation.
      if (worker.isDaemon) {
        worker.isDaemon = false
      }

      if (worker.priority != Thread.NORM_PRIORITY) {
        worker.priority = Thread.NORM_PRIORITY
      }

      return worker
    }
  }
}
