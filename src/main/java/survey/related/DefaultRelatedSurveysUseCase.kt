/*
 * Gathers the surveys related to an entity, event or session. Each link factory turns the object
 * into survey links, and the repository answers each link with a result. The combined stream is
 * shared by two branches: one folds every success into a single Success list, and the other passes
 * errors through unchanged.
 */
package survey.related

import io.reactivex.Observable
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyResultDTO
import survey.domain.SurveyRepository

class DefaultRelatedSurveysUseCase(
    private val surveyUseCase: SurveyRepository,
    vararg surveyLinkFactories: SurveyLinkFactory =
        arrayOf<SurveyLinkFactory>(
            EntitySurveyLinkFactory(),
            CategorySurveyLinkFactory(),
            EventSurveyLinkFactory()
        )
) : RelatedSurveysUseCase {


    private val surveyLinkFactoryStream: Observable<SurveyLinkFactory> =
        Observable.fromArray(*surveyLinkFactories)

    override fun getSurveys(linkedObjectDTO: LinkedObjectDTO): Observable<SurveyResultDTO> {
        // Any other type throws right away at call time, before any stream is built.
        val surveyType = when (linkedObjectDTO.type) {
            "entity" -> "entity"
            "event" -> "event"
            "session" -> "session"
            else -> throw IllegalArgumentException("Unknown survey type ${linkedObjectDTO.type}")
        }

        // autoConnect(2) holds the upstream until both merge branches have subscribed, so neither
        // branch misses early repository results.
        val sharedSource =
            surveyLinkFactoryStream
                .flatMap { it.buildSurveyLink(surveyType, linkedObjectDTO) }
                .flatMap { surveyUseCase.getSurveys(it, listOf(linkedObjectDTO)) }
                .publish()
                .autoConnect(2)

        return Observable.merge(
            sharedSource.filter { it is SurveyResultDTO.Success }
                .ofType(SurveyResultDTO.Success::class.java)
                .flatMap {
                    Observable.fromIterable(it.surveys)
                }.toList().toObservable()
                .map {
                    SurveyResultDTO.Success(it)
                },
            sharedSource.filter { it is SurveyResultDTO.Error }
        )
    }

}
