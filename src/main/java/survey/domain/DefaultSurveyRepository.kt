/*
 * Builds a SurveyLink from the DTO link, fetches the surveys, and for each one reads the local
 * answers of the linked objects. Only the first emission of those answers is used, and an empty
 * stream counts as no answers. concatMap handles surveys one at a time, so results keep the
 * fetched order. They are collected into one list and merged into a single Success. An Error from
 * the fetch passes straight through, and the first Error from any survey replaces the whole
 * result. For example, with three surveys where the second one's answers fail, the result is that
 * Error alone.
 */
package survey.domain

import app.survey.answer.AnswerRepository
import app.survey.answer.AnswerResult
import app.survey.data.LinkedObject
import app.surveys.submit.SubmitDTOFactory
import io.reactivex.Observable
import survey.data.Survey
import survey.data.SurveyLink
import survey.data.SurveyResult

/**
 * Builds the surveys of a link with the answers stored for the given linked objects: each
 * survey's question items carry their answer, and its submit state comes from the stored
 * survey answer. The first error, from the surveys or from any survey's answers, is the result.
 */
class DefaultSurveyRepository(
    private val surveyRepository: survey.data.SurveyRepository,
    private val answerRepository: AnswerRepository,
    private val surveyItemMapper: SurveyItemMapper = SurveyItemMapper(),
    private val submitDTOFactory: SubmitDTOFactory = SubmitDTOFactory()
) : SurveyRepository {

    override fun getSurveys(link: SurveyLinkDTO, linkedObjects: List<LinkedObjectDTO>): Observable<SurveyResultDTO> {
        // A link without a linked object gives a SurveyLink whose ObjectRef is null.
        val surveyLink = SurveyLink(
            link.linkType,
            link.surveyType,
            link.linkedObject?.let { SurveyLink.ObjectRef(it.type, it.id) },
            link.linkParent
        )

        return surveyRepository.fetchSurvey(surveyLink)
            .toObservable()
            .flatMap { result ->
                when (result) {
                    is SurveyResult.Error -> Observable.just<SurveyResultDTO>(SurveyResultDTO.Error(result.reason))
                    is SurveyResult.SurveyResultSuccess -> Observable.fromIterable(result.surveys)
                        .concatMap { survey -> toSurveyResult(survey, linkedObjects) }
                        .toList()
                        .map { results ->
                            results.firstOrNull { it is SurveyResultDTO.Error }
                                ?: SurveyResultDTO.Success(results.flatMap { (it as SurveyResultDTO.Success).surveys })
                        }
                        .toObservable()
                }
            }
    }

    /**
     * A survey without stored answers is unanswered and not submitted.
     */
    private fun toSurveyResult(survey: Survey, linkedObjects: List<LinkedObjectDTO>): Observable<SurveyResultDTO> =
        answerRepository.getLocalAnswers(survey.id, linkedObjects.map { LinkedObject(it.type, it.id) })
            .firstElement()
            .toObservable()
            .defaultIfEmpty(AnswerResult.Success(emptyList()))
            .map { answers ->
                when (answers) {
                    is AnswerResult.Error -> SurveyResultDTO.Error(answers.reason)
                    is AnswerResult.Success -> {
                        // Only the first stored survey answer is used. Without one, every item
                        // gets a null answer and the submit state is built from null.
                        val surveyAnswer = answers.surveyAnswers.firstOrNull()
                        // mapNotNull drops items for which the mapper returns null, so the DTO may
                        // list fewer items than the survey has.
                        val items = survey.items.mapNotNull { item ->
                            val answer = surveyAnswer?.answers?.firstOrNull { it.surveyItemId == item.id }
                            // The item's answer is the first one whose surveyItemId equals the
                            // item's id, or null; the mapper decides what an unanswered item
                            // becomes.
                            surveyItemMapper.mapItem(survey.id, linkedObjects, item, answer)
                        }
                        // Each survey becomes a one-survey Success, so the caller can flatten all
                        // successes into one list.
                        SurveyResultDTO.Success(
                            listOf(
                                SurveyDTO(
                                    survey.id,
                                    survey.title,
                                    submitDTOFactory.createSubmitDTO(survey.id, linkedObjects, surveyAnswer),
                                    items
                                )
                            )
                        )
                    }
                }
            }
}
