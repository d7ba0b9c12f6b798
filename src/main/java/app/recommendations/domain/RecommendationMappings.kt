/*
 * Extension conversions between ObjectType and ObjectTypeDTO that copy type and subtype unchanged,
 * for a single value or a list.
 */
package app.recommendations.domain

import app.info.ObjectType

fun ObjectType.asObjectTypeDTO(): ObjectTypeDTO = ObjectTypeDTO(this.type, this.subtype)

fun ObjectTypeDTO.asRecommendationObjectType() = ObjectType(type, subtype)

fun List<ObjectTypeDTO>.asRecommendationObjectTypes() = map { ObjectType(it.type, it.subtype) }
