/*
 * Forwards every getter to one lazily created RecommendationsAppComponentImpl. It is built from
 * ProductBase.getInstance() on the first getter call, not at construction.
 */
package com.app.proxy.recommendations

import app.info.ProductBase
import app.recommendations.api.ApiRegistry
import app.recommendations.app.RecommendationsAppComponent
import app.recommendations.app.RecommendationsSettings
import app.recommendations.domain.FilteredRecommendationsApi
import app.recommendations.domain.RecommendationEventSender
import app.recommendations.domain.RecommendationsSaver
import app.recommendations.domain.SyncRecommendationsUseCase
import recommendations.app.RecommendationsAppComponentImpl

/**
 * The recommendations component the proxy product registers while its components are set up.
 * It is built before the product instance is published, so the recommendations it serves are
 * those of [RecommendationsAppComponentImpl] over the product, created on first use.
 */
open class ProxyRecommendationsAppComponent : RecommendationsAppComponent {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
     * delegate.
     */
    private val delegate: RecommendationsAppComponent by lazy {
        RecommendationsAppComponentImpl(ProductBase.getInstance())
    }

    /**
     * Does nothing, so registering this component never touches the product instance or builds the
     * delegate.
     */
    override fun init() = Unit

    /**
     * Every getter from here on returns what the shared delegate returns.
     */
    override fun getSettings(): RecommendationsSettings = delegate.getSettings()

    override fun getDataStore(): ApiRegistry = delegate.getDataStore()

    override fun getSyncScheduler(): SyncRecommendationsUseCase = delegate.getSyncScheduler()

    override fun getRecommendationsApi(): RecommendationEventSender = delegate.getRecommendationsApi()

    override fun getRecommendationsRepository(): RecommendationsSaver = delegate.getRecommendationsRepository()

    override fun getRecommendationsUseCase(): FilteredRecommendationsApi = delegate.getRecommendationsUseCase()
}
