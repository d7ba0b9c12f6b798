package app.survey.answer

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.functions.BiFunction

/**
 * Reduces all save results into a single result, starting from an empty success.
 */
internal class SaveFailureTransformer(
  private val combine: BiFunction<AnswerResult, AnswerResult, AnswerResult>
) : FlowableTransformer<AnswerResult, AnswerResult> {
  /**
   * With an empty upstream the result is an empty success, so a source with no saves still reports
   * success.
   */
  override fun apply(upstream: Flowable<AnswerResult>): Flowable<AnswerResult> {
    return upstream.reduce(AnswerResult.Success(emptyList()), combine).toFlowable()
  }
}
