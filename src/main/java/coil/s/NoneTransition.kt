package coil.s

import coil.request.ImageResult
import coil.request.ErrorResult
import coil.request.SuccessResult

object NoneTransition : Transition {
  override suspend fun transition(
    target: TransitionTarget,
    result: ImageResult,
  ) {
    // The drawable is set at once; a result that is neither a success nor an error leaves the target
    // untouched.
    when (result) {
      is SuccessResult -> target.onSuccess(result.drawable)
      is ErrorResult -> target.onError(result.drawable)
    }
  }

  override fun toString(): String = "coil.transition.NoneTransition"
}
