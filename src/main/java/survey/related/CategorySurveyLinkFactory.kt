/*
 * Turns an entity or session object into a stream of category survey links. On subscription the
 * object's type picks a resolver lookup, and each category found is emitted. Each one is then
 * wrapped in a link of kind "category" that carries the caller's survey type. Any other type, or
 * an id that does not parse as a Long, emits nothing and just completes.
 */
package survey.related

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import survey.domain.LinkedObjectDTO
import survey.domain.SurveyLinkDTO

class CategorySurveyLinkFactory(
    private val defaultCategoryResolver: CategoryResolver = DefaultCategoryResolver()
) : SurveyLinkFactory {

    override fun buildSurveyLink(
        surveyType: String,
        linkedObjectDTO: LinkedObjectDTO
    ): Observable<SurveyLinkDTO> {
        return Observable.create(object : ObservableOnSubscribe<LinkedObjectDTO> {
            override fun subscribe(emitter: ObservableEmitter<LinkedObjectDTO>) {
                // For any other type the when yields null, so the safe call skips the loop and
                // only onComplete runs.
                when (linkedObjectDTO.type) {
                    "entity" -> findEntityCategories(linkedObjectDTO)
                    "session" -> findSessionCategories(linkedObjectDTO)
                    else -> null
                }?.forEach {
                    // Disposal is checked before each item, so a subscriber that disposes partway
                    // through the list stops receiving categories.
                    if (!emitter.isDisposed) {
                        emitter.onNext(it)
                    }
                }
                emitter.onComplete()
            }
        }).map { SurveyLinkDTO("category", surveyType, it) }
    }

    private fun findSessionCategories(it: LinkedObjectDTO): List<LinkedObjectDTO> {
        // A non-numeric id such as "abc" gives null here and falls back to an empty list instead
        // of throwing.
        return it.id.toLongOrNull()?.let {
            defaultCategoryResolver.sessionCategories(it.toLong())
        } ?: emptyList()
    }

    private fun findEntityCategories(it: LinkedObjectDTO): List<LinkedObjectDTO> {
        return it.id.toLongOrNull()?.let {
            defaultCategoryResolver.entityCategories(it.toLong())
        } ?: emptyList()
    }
}
