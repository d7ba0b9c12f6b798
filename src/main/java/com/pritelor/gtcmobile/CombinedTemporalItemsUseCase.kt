/*
 * Wraps one ScheduleProvider so that its stream of labelled schedule items passes through a
 * ScheduleItemTransformer before any subscriber sees it.
 */
package com.pritelor.gtcmobile

import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel
import io.reactivex.Observable

/**
 * Applies the extra data transformer to all temporal schedule items
 */
class CombinedTemporalItemsUseCase(
    private val allTemporalItemsUseCase: ScheduleProvider,
    private val allExtraDataUseCase: ScheduleItemTransformer
): ScheduleProvider {

    override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> {
        // compose applies the transformer to the whole upstream Observable, so every emitted list
        // goes through it.
        return allTemporalItemsUseCase.loadSchedules()
            .compose(allExtraDataUseCase)
    }
}
