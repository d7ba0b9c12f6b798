/*
 * Base for coroutine actors in which the subclass's handle processes sent messages one at a time,
 * in order, inside an actor on the given scope. close queues a sentinel behind pending messages
 * and waits for cleanup.
 */
package store.actor

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

@Suppress("DeferredIsResult")
abstract class RealActor<T>(scope: CoroutineScope) {

  private val closeCompleted = CompletableDeferred<Unit>()
  private val didClose = AtomicBoolean()

  private val inboundChannel: SendChannel<Any?> =
    @Suppress("EXPERIMENTAL_API_USAGE")
    scope.actor<Any?> {
      try {
        for (t in channel) {
          if (t === token) {
            doClose()
            break
          } else {
            handle(t as T)
          }
        }
      } catch (error: Throwable) {
        doClose()
        throw error
      }

      doClose()
    }

  /**
   * The flag makes cleanup run once across the token, loop-end and error paths; finally still
   * closes the channel and releases close() if onClosed throws.
   */
  private fun doClose() {
    if (didClose.compareAndSet(false, true)) {
      try {
        onClosed()
      } finally {
        inboundChannel.close()
        closeCompleted.complete(Unit)
      }
    }
  }

  open fun onClosed() {}

  abstract suspend fun handle(msg: T)

  suspend fun send(msg: T) {
    inboundChannel.send(msg)
  }

  /**
   * If the channel is already closed, the send fails and close returns without waiting.
   */
  suspend fun close() {
    try {
      inboundChannel.send(token)
      closeCompleted.await()
    } catch (ignored: ClosedSendChannelException) {
    }
  }

  companion object {
    // Sentinel message that tells the actor loop to shut down.
    @JvmStatic
    private val token: Any = Any()

    fun getToken(): Any {
      return token
    }
  }
}
