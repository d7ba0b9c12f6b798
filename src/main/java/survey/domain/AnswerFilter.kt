/*
 * RxJava predicate that keeps only answer results of the Error subtype.
 */
package survey.domain

import app.survey.answer.AnswerResult
import io.reactivex.functions.Predicate

object AnswerFilter : Predicate<AnswerResult> {
    override fun test(result: AnswerResult): Boolean = result is AnswerResult.Error
}
