/*
 * RxJava predicate that keeps only SurveyResult values of the Error subtype.
 */
package survey.domain

import io.reactivex.functions.Predicate
import survey.data.SurveyResult

object RemoteSurveyFilter : Predicate<SurveyResult> {
    override fun test(result: SurveyResult): Boolean = result is SurveyResult.Error
}
