/*
 * Maps a numeric entity, session or entity-type id to its linked category objects.
 */
package survey.related

import survey.domain.LinkedObjectDTO

interface CategoryResolver {
    fun entityCategories(id: Long): List<LinkedObjectDTO>
    fun sessionCategories(id: Long): List<LinkedObjectDTO>
    fun entityTypeCategories(id: Long): List<LinkedObjectDTO>
}
