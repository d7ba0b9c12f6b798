/*
 * Declares how a linked object and a survey type become a stream of survey links.
 */
package survey.related

import io.reactivex.Observable
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyLinkDTO

interface SurveyLinkFactory {
    fun buildSurveyLink(surveyType: String, linkedObjectDTO: LinkedObjectDTO): Observable<SurveyLinkDTO>
}
