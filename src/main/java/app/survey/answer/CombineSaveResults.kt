package app.survey.answer

import io.reactivex.functions.BiFunction

/**
 * Combines [AnswerResult.Success] and [AnswerResult.Error]
 * The first error takes precedence; successes are merged into one list.
 * @return Always [AnswerResult.Error] or [AnswerResult.Success]
 */
internal object CombineSaveResults : BiFunction<AnswerResult, AnswerResult, AnswerResult> {
  /**
   * Errors short-circuit: once the accumulator is an Error it stays that one, so the first error
   * wins. Two successes with 2 and 3 answers give one success with 5.
   */
  override fun apply(first: AnswerResult, second: AnswerResult): AnswerResult {
    return when {
      first is AnswerResult.Error -> first
      second is AnswerResult.Error -> second
      first is AnswerResult.Success
          && second is AnswerResult.Success -> AnswerResult.Success(mutableListOf<SurveyAnswer>().apply {
        addAll(first.surveyAnswers)
        addAll(second.surveyAnswers)
      })
      else -> AnswerResult.Error(IllegalStateException("Unknown error saving SurveyAnswers"))
    }
  }
}
