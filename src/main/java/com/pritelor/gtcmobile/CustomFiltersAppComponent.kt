/*
 * Overrides the base schedule component's session filter so that it reads items from the combined
 * provider, which means filters see items after the transformer has run.
 */
package com.pritelor.gtcmobile

import app.core.model.Product
import app.lazy.WeakLazy
import com.pritelor.library.feature.schedule.DefaultScheduleAppComponent
import com.pritelor.library.feature.schedule.filters.SessionFiltersUseCase

class CustomFiltersAppComponent(product: Product) : DefaultScheduleAppComponent(product) {

    override val allSessionsFilter: SessionFiltersUseCase by WeakLazy.create {
        // Built from the inherited scheduleProvider and scheduleItemTransformer, so this filter
        // shares the same sources as the base component.
        SessionFiltersUseCase(
            "NvidiaSessionFilters",
            CombinedTemporalItemsUseCase(scheduleProvider, scheduleItemTransformer),
            filterStore,
            scheduleStore,
            sessionRepository
        )
    }
}
