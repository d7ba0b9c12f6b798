/*
 * Declares one suspending call that hands an image result to a transition target.
 */
package coil.s

import coil.request.ImageResult

/**
 * Sets a request's result on its target, animated or not (CrossfadeTransition, NoneTransition).
 */
interface Transition {
  suspend fun transition(
    target: TransitionTarget,
    result: ImageResult,
  )
}
