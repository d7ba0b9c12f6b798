/*
 * Wraps the given object unchanged in a single survey link of kind "entity", tagged with the
 * caller's survey type.
 */
package survey.related

import io.reactivex.Observable
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyLinkDTO

class EntitySurveyLinkFactory() : SurveyLinkFactory {

    override fun buildSurveyLink(
        surveyType: String,
        linkedObjectDTO: LinkedObjectDTO
    ): Observable<SurveyLinkDTO> {
        return Observable.just(
            SurveyLinkDTO(
                "entity", surveyType, linkedObjectDTO
            )
        )
    }
}
