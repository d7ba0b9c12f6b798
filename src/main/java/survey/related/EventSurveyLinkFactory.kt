/*
 * Ignores the linked object: Observable.just emits one SurveyLinkDTO pairing the fixed "all" with
 * the requested survey type, then completes at once.
 */
package survey.related

import io.reactivex.Observable
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyLinkDTO

/**
 * Links the surveys shown for every object of the survey type ("all" links), whatever the object;
 * exactly one link per call.
 */
class EventSurveyLinkFactory : SurveyLinkFactory {

    override fun buildSurveyLink(
        surveyType: String,
        linkedObjectDTO: LinkedObjectDTO
    ): Observable<SurveyLinkDTO> {
        return Observable.just(SurveyLinkDTO("all", surveyType))
    }
}
