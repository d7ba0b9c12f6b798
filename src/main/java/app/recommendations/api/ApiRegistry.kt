/*
 * Contract for looking up recommendation providers by name, registering new ones, and fetching
 * recommendations for a source and object types.
 */
package app.recommendations.api

import app.info.ObjectType
import io.reactivex.Maybe

interface ApiRegistry {
    fun getApi(name: String): SuggestProvider<*>?

    fun fetchRecommendations(source: String, objectTypes: List<ObjectType>): Maybe<List<ApiRecommendation>>

    fun registerApi(name: String, api: SuggestProvider<*>)
}
