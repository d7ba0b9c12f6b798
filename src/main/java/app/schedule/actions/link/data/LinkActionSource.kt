/*
 * Resolves link actions of one type from data extensions stored under that type's name. executeAll
 * and executeSync query the repository directly. getResultStream watches every id ever requested
 * and emits actions only for extensions that were added, removed or changed. Both paths convert
 * results through transformDataExtension. Each executeAll call feeds idSubject, so a running
 * result stream widens its query.
 */
package app.schedule.actions.link.data

import actions.api.ActionExecutor
import app.cache.schedule.DataSource
import app.info.ObjectIdentifier
import app.schedule.action.LinkActionType
import app.schedule.data.model.DataExtensionModel
import app.schedule.domain.ScheduleKeys
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

open class LinkActionSource(
    val type: LinkActionType,
    protected val repo: DataSource
) : ActionExecutor<LinkActionModel> {

    /**
     * Replays the latest requested id list so getResultStream keeps tracking every id ever passed to
     * executeAll.
     */
    protected open val idSubject = BehaviorSubject.create<List<ObjectIdentifier>>()

    override fun executeAll(objectIdentifiers: List<ObjectIdentifier>): Observable<List<LinkActionModel>> {
        // Pushing before querying lets a running getResultStream stream widen its id set to include
        // these ids.
        idSubject.onNext(objectIdentifiers)
        // The type name is the single key, so one query covers all requested ids.
        return repo.queryByKeys(listOf(type.name), objectIdentifiers)
                .toObservable()
                .map { it.map { de -> transformDataExtension(de) } }
    }

    /**
     * Ids merge into a growing set and are re-queried only when that set changes. switchMap drops
     * a pending query once a wider set arrives. Scan keeps the last map, so only differences reach
     * subscribers, one action at a time.
     */
    override fun getResultStream(): Observable<LinkActionModel> =
            idSubject.map(IdListToSet)
                    .scan(IdSetMerger)
                    .distinctUntilChanged()
                    .switchMap { ids ->
                        repo.queryByKeys(
                                listOf(type.name),
                                ids.toList()
                        ).toObservable()
                    }
                    .map(ExtensionsGrouper)
                    .scan(ExtensionChangeMerger)
                    .map { it.second.map { de -> transformDataExtension(de) } }
                    .flatMapIterable(ActionListIdentity)

    /**
     * Blocks until the first result arrives. An empty result falls back to execute's model, which
     * has no url.
     */
    override fun executeSync(objectIdentifier: ObjectIdentifier): LinkActionModel =
            repo.queryByKeys(listOf(type.name), listOf(objectIdentifier))
                .blockingFirst()
                .firstOrNull()?.let { transformDataExtension(it) }
                    ?: execute(objectIdentifier)

    /**
     * Builds a default model without touching the repository.
     */
    override fun execute(objectIdentifier: ObjectIdentifier): LinkActionModel =
            LinkActionModel(objectIdentifier, type, null, false)

    /**
     * The identifier is always rebuilt under ScheduleKeys.sessionKey, whatever name the requested
     * identifier had.
     */
    protected fun transformDataExtension(dataExtensionModel: DataExtensionModel): LinkActionModel =
            LinkActionModel(
                    payload = ObjectIdentifier(
                            objectType = ScheduleKeys.sessionKey,
                            id = dataExtensionModel.id
                    ),
                    url = if (!dataExtensionModel.value.isNullOrEmpty()) {
                        // A null or empty value becomes a null url, including one emptied by
                        // ExtensionChangeMerger for a removed entry.
                        dataExtensionModel.value
                    } else {
                        null
                    },
                    type = type,
                    isOpening = false
            )

}
