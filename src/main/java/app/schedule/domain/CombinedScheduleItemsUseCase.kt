package app.schedule.domain

import actions.usecase.ActionsUseCase
import io.reactivex.Observable
import schedule.api.ScheduleItemTransformer
import schedule.api.ScheduleProvider
import schedule.api.model.ScheduleItemWithLabel

class CombinedScheduleItemsUseCase(
    private val allTemporalItemsUseCase: ScheduleProvider,
    private val allExtraDataUseCase: ScheduleItemTransformer,
    private val actionsUseCaseProvider: () -> ActionsUseCase<ScheduleItemWithLabel>
)  : ScheduleProvider {
    /**
     * Extra data is attached before actions are applied, and the provider is called afresh each
     * time loadSchedules runs.
     */
    override fun loadSchedules(): Observable<List<ScheduleItemWithLabel>> =
        allTemporalItemsUseCase.loadSchedules()
            .compose(allExtraDataUseCase)
            .compose(actionsUseCaseProvider())
}
