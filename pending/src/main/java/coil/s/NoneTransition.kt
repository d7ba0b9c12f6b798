package coil.s

import coil.p.ImageResult
import coil.p.f_2
import coil.p.m_2

object NoneTransition : Transition {
  override suspend fun transition(
    target: TransitionTarget,
    result: ImageResult,
  ) {
    // The drawable is set at once; a result that is neither m_2 nor f_2 leaves the target
    // untouched.
    when (result) {
      is m_2 -> target.a(result.a())
      is f_2 -> target.b(result.a())
    }
  }

  override fun toString(): String = "coil.transition.NoneTransition"
}
