package app.schedule.domain

import actions.usecase.ActionsUseCase
import app.schedule.api.domain.AllExtraDataUseCase
import app.schedule.api.domain.AllTemporalItemsUseCase
import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

class CombinedScheduleItemsUseCase(
    private val allTemporalItemsUseCase: AllTemporalItemsUseCase,
    private val allExtraDataUseCase: AllExtraDataUseCase,
    private val actionsUseCaseProvider: () -> ActionsUseCase<TemporalScheduleItem>
)  : AllTemporalItemsUseCase {
    /**
     * Extra data is attached before actions are applied, and the provider is called afresh each
     * time getAllItems runs.
     */
    override fun getAllItems(): Observable<List<TemporalScheduleItem>> =
        allTemporalItemsUseCase.getAllItems()
            .compose(allExtraDataUseCase)
            .compose(actionsUseCaseProvider())
}
