package app.schedule.domain

import app.info.ObjectIdentifier
import io.reactivex.Flowable

/**
 * Get all category links to allow for searching of categories linked to a schedule item
 */
interface CategoryLinksUseCase {
    /**
     * Get all category links grouped by the id of the linked item
     */
    val categoryLinks: Flowable<Map<String, List<ObjectIdentifier>>>
}
