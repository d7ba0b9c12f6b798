/*
 * Declares the lookup that returns survey results related to one linked object.
 */
package survey.related

import io.reactivex.Observable
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyResultDTO

interface RelatedSurveysUseCase {
    fun getSurveys(linkedObjectDTO: LinkedObjectDTO): Observable<SurveyResultDTO>
}
