package app.recommendations.api

import app.recommendations.ObjectType

/**
 * Lookup of recommendation providers by name.
 */
interface ApiRegistry {
    /**
     * Returns null when no provider is registered under the name.
     */
    fun getApi(name: String): SuggestProvider<*>?

    fun fetchRecommendations(source: String, objectTypes: List<ObjectType>): k.a.m_2<List<ApiRecommendation>>

    fun registerApi(name: String, api: SuggestProvider<*>)
}
