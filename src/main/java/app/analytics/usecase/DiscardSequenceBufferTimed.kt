package app.analytics.usecase

import java.util.concurrent.TimeUnit

import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.QueueDrainObserver
import io.reactivex.internal.queue.MpscLinkedQueue
import io.reactivex.internal.util.QueueDrainHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

/**
 * Sequence buffer operator.
 *
 * Items are buffered while they match the start of the defined sequence, each match restarts
 * the timeout. If an item breaks the sequence, the buffer is flushed downstream.
 * If the timeout gets reached, the buffer is flushed downstream.
 * Upon the whole sequence being matched, the buffered items are discarded.
 */
internal class DiscardSequenceBufferTimed<T : Any>
constructor(
  private val timeout: Long,
  private val timeUnit: TimeUnit,
  private val sequence: List<T>,
  private val scheduler: Scheduler = Schedulers.computation()
) : ObservableOperator<T, T> {

  /**
   * Each subscription gets its own observer and its own scheduler worker, so timers of two
   * subscribers never share a worker.
   */
  override fun apply(observer: Observer<in T>): Observer<in T> {
    return DiscardSequenceBufferTimedObserver(
        actual = observer,
        timeout = timeout,
        timeUnit = timeUnit,
        sequence = sequence,
        worker = scheduler.createWorker()
    )
  }

  /**
   * The MPSC queue lets onNext, the timer callback and onComplete hand items to the serialized
   * drain from different threads.
   */
  private class DiscardSequenceBufferTimedObserver<T : Any>(
    actual: Observer<in T>,
    private val timeout: Long,
    private val timeUnit: TimeUnit,
    private val sequence: List<T>,
    private val worker: Scheduler.Worker
  ) : QueueDrainObserver<T, T, T>(actual, MpscLinkedQueue<T>()), Disposable, Runnable {

    private var upstream: Disposable? = null
    private var timer: Disposable? = null
    /**
     * Holds the items matched so far; it is non-null only while a partial match is waiting for
     * more items or for the timeout.
     */
    private var buffer: ArrayList<T>? = null

    override fun onSubscribe(s: Disposable) {
      if (DisposableHelper.validate(upstream, s)) {
        upstream = s
        downstream.onSubscribe(this)
      }
    }

    override fun onNext(t: T) {
      if (done) {
        return
      }

      // Stop the timer as new T shows up on the stream
      timer?.dispose()

      synchronized(this) {
        (buffer ?: ArrayList()).apply {
          add(t)
          // The buffer is detached up front so every branch that does not re-attach it ends with
          // no pending items.
          buffer = null

          // The newest item sits at lastIndex, which is also its position in the sequence; for
          // example the third buffered item is checked against sequence[2].
          val endIndex = lastIndex
          when {
            // A partial match keeps the items and restarts the timeout; with a sequence of three,
            // this branch covers buffer sizes one and two.
            size < sequence.size && this[endIndex] == sequence[endIndex] -> {
              // Start the delay timer, await for more items
              buffer = this
              timer = worker.schedule(this@DiscardSequenceBufferTimedObserver, timeout,
                  timeUnit)
            }
            // A full match drops every buffered item, so nothing of the matched sequence reaches
            // downstream.
            size == sequence.size && this[endIndex] == sequence[endIndex] -> {
              // The whole sequence has been reached, discard the buffer
            }
            else -> {
              // The sequence is broken, flush the buffer
              forEach {
                // emit -> post T -> onNext T
                fastPathEmit(it, false, this@DiscardSequenceBufferTimedObserver)
              }
            }
          }
        }
      }
    }

    /**
     * Called by the drain helpers to deliver a queued or fast-path item to downstream.
     */
    override fun accept(
      observer: Observer<in T>,
      t: T
    ) {
      observer.onNext(t)
    }

    override fun onError(t: Throwable) {
      if (done) {
        RxJavaPlugins.onError(t)
        return
      }
      // Set before notifying downstream so later signals are ignored or routed to the global error
      // handler.
      done = true
      downstream.onError(t)

      cancelTimers()
    }

    override fun onComplete() {
      if (done) {
        return
      }
      done = true

      // The worker is disposed here, so no timeout can fire after completion and race the final
      // flush below.
      cancelTimers()

      val buffer: ArrayList<T>?
      buffer = synchronized(this@DiscardSequenceBufferTimedObserver) {
        val b = this.buffer
        this.buffer = null
        b
      }

      buffer?.let {
        for (b in it) {
          queue.offer(b)
        }
      }

      // Only the thread that wins enter drains; if another emission is in progress, it picks up
      // the queued items.
      if (enter()) {
        QueueDrainHelper.drainLoop(queue, downstream, false, this,
            this)
      }
    }

    override fun dispose() {
      if (!cancelled) {
        cancelled = true

        upstream?.dispose()

        cancelTimers()

        // Dropping the buffer under the lock keeps a concurrent onNext or run from seeing stale
        // items after disposal.
        synchronized(this) {
          buffer = null
        }
      }
    }

    override fun isDisposed(): Boolean {
      return cancelled
    }

    /**
     * Timeout callback: the partial match was not completed in time, so its items are emitted in
     * their original order.
     */
    override fun run() {
      if (cancelled || done) {
        return
      }
      val buffer: ArrayList<T>?
      buffer = synchronized(this@DiscardSequenceBufferTimedObserver) {
        val b = this.buffer
        this.buffer = null
        b
      }
      buffer?.forEach {
        // emit -> post T -> onNext T
        fastPathEmit(it, false, this@DiscardSequenceBufferTimedObserver)
      }
    }

    /**
     * Disposing the worker also cancels any timer scheduled on it; the explicit timer disposal
     * covers the current one.
     */
    private fun cancelTimers() {
      timer?.dispose()
      worker.dispose()
    }
  }
}
