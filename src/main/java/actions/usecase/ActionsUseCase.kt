/*
 * Wraps an Rx stream of item lists so that each emitted list carries per-item action maps kept up
 * to date from several sources. apply turns the upstream into a flow, diffs consecutive lists by
 * id and broadcasts the diffs. Added ids trigger default and load lookups, changed and removed ids
 * become requests, and reactive updates and actions pushed through onNext join them. All requests
 * pass one at a time through an actor that owns an ActionState, and its per-item updates are
 * combined with the latest diff to rebuild the list. The class is also the Observer for invoked
 * actions and a Disposable over the subscriptions handed to it.
 */
package actions.usecase

import actions.api.ActionModel
import actions.api.ActionType
import actions.api.registry.ActionMapRegistry
import app.info.Identifiable
import app.info.ObjectIdentifier
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.broadcast
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxObservable

/*
 * Base UseCase to handle Actions combined with items.
 */
open class ActionsUseCase<T : Identifiable>(
    protected open val actionTypes: Set<ActionType>,
    protected open val actionDefaultUseCase: ActionDefaultUseCase,
    protected open val actionLoadUseCase: ActionLoadUseCase,
    protected open val actionReactiveUseCase: ActionReactiveUseCase,
    protected open val dispatcher: CoroutineDispatcher = Dispatchers.Default,
    protected open val nanoTime: () -> Long = { System.nanoTime() }
) : ObservableTransformer<List<T>, List<T>>, Observer<ActionModel>, Disposable {

    // Unlimited capacity, so trySend from onNext succeeds whenever the channel is open; apply
    // closes it when its run ends and replaces it on the next run, hence var.
    protected var actionInvocationUpdates: Channel<ActionModel> = Channel(Channel.UNLIMITED)

    // Holds the subscriptions given to onSubscribe so that dispose releases them together.
    private val disposables = CompositeDisposable()

    // Map removed item ids of the diff stream to requests
    protected open fun removeActions(diff: ReceiveChannel<Diff<T>>): Flow<Request> {
        // The first diff has removed set to null, so it yields nothing here; later diffs yield a
        // request only when at least one id disappeared.
        return diff
            .consumeAsFlow()
            .mapNotNull { it.removed }
            .filter { it.isNotEmpty() }
            .map { Request.Removed(it) }
    }

    // Map changed item ids of the diff stream to requests
    protected open fun updatedActions(diff: ReceiveChannel<Diff<T>>): Flow<Request> {
        // Covers ids present in both the previous and the next list; the first diff has no changed
        // set and yields nothing.
        return diff
            .consumeAsFlow()
            .mapNotNull { it.changed }
            .filter { it.isNotEmpty() }
            .map { Request.Changed(it) }
    }

    // Each invoked action is stamped with nanoTime as it is taken from the channel, so ActionState
    // can order it against reactive and loaded actions.
    protected open fun invocationActions(): Flow<Request> {
        return actionInvocationUpdates
            .consumeAsFlow()
            .map { Request.Invocation(this@ActionsUseCase.nanoTime.invoke(), it) }
    }

    // BUFFER keeps every reactive update, and each is stamped when it reaches this flow;
    // ActionState drops one whose stamp is older than the last stamp recorded for the same item
    // and type.
    protected open fun reactiveActions(): Flow<Request.Reactive> {
        return actionReactiveUseCase
            .getUpdates(actionTypes)
            .toFlowable(BackpressureStrategy.BUFFER)
            .asFlow()
            .map { Request.Reactive(this@ActionsUseCase.nanoTime.invoke(), it) }
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun isDisposed() = disposables.isDisposed

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    /*
     * Combine an Observable of list with the emitted list diff of Actions.
     */
    override fun apply(upstream: Observable<List<T>>): ObservableSource<List<T>> {
        // With no action types nothing could be resolved, so the upstream is returned untouched
        // and no coroutine starts.
        return if (this.actionTypes.isNotEmpty()) {
            // One coroutine at a time, so the diff broadcast's producer runs only once apply has
            // opened every subscription to it: none of them misses the first diff.
            rxObservable(dispatcher.limitedParallelism(1) + CoroutineName("ActionsUseCase")) {
                // A previous run closes the channel when it ends, so a fresh one is created for
                // this run; onNext drops actions while the channel is closed.
                if (this@ActionsUseCase.actionInvocationUpdates.isClosedForSend) {
                    this@ActionsUseCase.actionInvocationUpdates = Channel(Channel.UNLIMITED)
                }
                // Calls the CoroutineScope extension below; LATEST keeps only the newest list when
                // the flow side falls behind, and each resulting list is sent to the Rx
                // subscriber.
                apply(
                    upstream
                        .toFlowable(BackpressureStrategy.LATEST)
                        .asFlow()
                )
                    .collect { send(it) }

                // Runs only after the combined flow completes, ending this run for onNext.
                this@ActionsUseCase.actionInvocationUpdates.close()
            }
        } else {
            upstream
        }
    }

    // Every coroutine launched here is a child of the rxObservable scope, so it is cancelled
    // together with that scope.
    protected open fun CoroutineScope.apply(upstream: Flow<List<T>>): Flow<List<T>> {
        // Consecutive equal id-to-item maps are skipped; with associateBy a repeated id keeps its
        // last item at the position of its first.
        val diff = upstream
            .map { items -> items.associateBy { it.id } }
            .distinctUntilChanged()
            .scanReduce({ value -> Diff(value.toMutableMap(), added = value.keys) }) { accumulator, value ->
                val previousIds = accumulator.itemIds()
                // Example: previous ids {a, b} and next {b, c} give added {c}, changed {b},
                // removed {a}; the first emission has every id added and the other sets null.
                Diff(
                    value.toMutableMap(),
                    added = value.keys.filter { it !in previousIds }.toSet(),
                    changed = value.keys.filter { it in previousIds }.toSet(),
                    removed = previousIds.filter { accItem ->
                        // Check if items in the accumulator are missing from the next emission
                        value.keys.none { it == accItem }
                    }.toSet()
                )
            }
            .broadcastIn(this)

        // Receives one update map per request from the actor, or null after a removal.
        val actionUpdates = Channel<Map<ObjectIdentifier, Iterable<ActionModel?>>?>(Channel.BUFFERED)
        // Unlimited capacity keeps the five senders from suspending, and the single loop means
        // ActionState is only touched here, one request at a time in arrival order.
        val actionModels = actor<Request>(capacity = Channel.UNLIMITED) {
            val state = ActionState(actionTypes)
            for (request in channel) {
                // The result is sent even when empty, which makes combine re-emit the current
                // list.
                actionUpdates.send(state.applyRequest(request))
            }
        }

        // Collect the requests of every source into the request actor
        launch { invocationActions().collect { actionModels.send(it) } }
        launch { reactiveActions().collect { actionModels.send(it) } }
        // Each source opens its own subscription to the diff broadcast, so every diff reaches
        // added, removed and changed handling as well as the combine below.
        launch { addActions(diff.openSubscription()).collect { actionModels.send(it) } }
        launch { removeActions(diff.openSubscription()).collect { actionModels.send(it) } }
        launch { updatedActions(diff.openSubscription()).collect { actionModels.send(it) } }

        // The leading empty map lets the first diff produce a list before any action arrives;
        // afterwards each emission applies the most recent update map to the most recent diff, and
        // conflate gives a slow collector only the newest list.
        return combine(
            actionUpdates
                .consumeAsFlow()
                .filterNotNull()
                .onStart { emit(emptyMap()) },
            diff.openSubscription().consumeAsFlow()
        ) { actions, current -> current.applyUpdates(actions) }
            .conflate()
    }

    /*
     * Map diffs to the default or load data stream requests
     */
    protected open fun addActions(diff: ReceiveChannel<Diff<T>>): Flow<Request> {
        // Only non-empty added sets are used; per-id default lookups and one load for all ids run
        // concurrently, and default results are grouped so one Default request covers up to 100
        // lookup results.
        return diff
            .consumeAsFlow()
            .mapNotNull { it.added }
            .filter { it.isNotEmpty() }
            .flatMapMerge { ids ->

                val defaults = ids.asFlow()
                    .flatMapMerge { id ->
                        actionDefaultUseCase
                            .getDefaultActions(this@ActionsUseCase.actionTypes, id)
                            .toFlowable()
                            .asFlow()
                    }
                    .windowedFlatten(100)
                    .map { Request.Default(it) }

                // The load result is stamped when it arrives, so it is ignored for any item and
                // type with a newer stamp: a reactive action stamped 200 survives a load stamped
                // 150.
                val load = actionLoadUseCase
                    .getActions(this@ActionsUseCase.actionTypes, ids.toList())
                    .map { Request.Base(this@ActionsUseCase.nanoTime.invoke(), it) }
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .asFlow()

                // Default requests never overwrite a value already set, so loaded actions replace
                // defaults whichever arrives first.
                merge(
                    defaults,
                    load
                )
            }
    }

    // Like scan, but the first value is transformed instead of folded into an initial value
    private fun <T, R> Flow<T>.scanReduce(
        initialTransform: (T) -> R,
        operation: suspend (accumulator: R, value: T) -> R
    ): Flow<R> = flow {
        // hasValue, not a null check on accumulator, decides whether to fold, so a null R still
        // counts as a value.
        var hasValue = false
        var accumulator: R? = null
        this@scanReduce.collect { value ->
            @Suppress("UNCHECKED_CAST")
            val next = if (hasValue) operation(accumulator as R, value) else initialTransform(value)
            hasValue = true
            accumulator = next
            // Every input yields exactly one output, including the first.
            emit(next)
        }
    }

    // Broadcast the values of this flow to every subscriber of the returned channel; the
    // producer is dispatched in the scope once the first subscriber opens it
    private fun <T> Flow<T>.broadcastIn(scope: CoroutineScope): BroadcastChannel<T> =
        scope.broadcast(capacity = Channel.BUFFERED, start = CoroutineStart.LAZY) {
            // Each value goes to every subscription open at that moment; a subscription opened
            // later misses it.
            collect { send(it) }
        }

    // Emit the collected lists flattened, once per window of the given number of lists
    private fun <T> Flow<List<T>>.windowedFlatten(size: Int): Flow<List<T>> = flow {
        // count counts input lists, not elements: with size 100, 250 lists emit after the 100th
        // and 200th lists, and the last 50 when upstream completes.
        val window = mutableListOf<T>()
        var count = 0
        this@windowedFlatten.collect { items ->
            window.addAll(items)
            count++
            if (count >= size) {
                // The window is copied before clearing, so the emitted list is not altered
                // afterwards.
                emit(window.toList())
                window.clear()
                count = 0
            }
        }
        // A partial window is flushed only on completion; an empty upstream emits nothing.
        if (count > 0) {
            emit(window.toList())
        }
    }

    // Holds the id-to-item map of one upstream list and which ids were added, changed or removed
    // against the previous list.
    protected class Diff<T>(
        private val items: MutableMap<ObjectIdentifier, T> = mutableMapOf(),
        val added: Set<ObjectIdentifier>? = null,
        val changed: Set<ObjectIdentifier>? = null,
        val removed: Set<ObjectIdentifier>? = null
    ) {
        fun itemIds(): Set<ObjectIdentifier> {
            // Returns a copy, so the caller's set is unaffected by later writes to items.
            return synchronized(this.items) { this.items.keys.toSet() }
        }

        /**
         * Rewrites items in place, so later calls on the same Diff start from the already updated
         * items.
         */
        fun applyUpdates(actions: Map<ObjectIdentifier, Iterable<ActionModel?>?>): List<T> {
            // Apply post action changes to next item results
            actions.forEach { (id, values) ->
                val current = this.items[id]
                // Items that are not an ActionMapRegistry, and ids not in this list, are left
                // alone.
                if (current is ActionMapRegistry) {
                    @Suppress("UNCHECKED_CAST")
                    val updated = current.setActions(
                        values?.filterNotNull()?.associateBy { it.type } ?: emptyMap()
                    ) as? T
                    // A null action list becomes an empty map; if setActions returns something
                    // that is not a T, the previous item is kept.
                    if (updated != null) {
                        this.items[id] = updated
                    }
                }
            }
            // Order follows insertion into the map, which is the upstream order of each id's first
            // appearance.
            return this.items.values.toList()
        }
    }

    // Time fields hold nanoTime stamps that ActionState compares per item and action type; the
    // other variants carry no time.
    protected sealed class Request {

        // Default actions updated changed items with default actions
        data class Default(val actionModels: List<ActionModel>) : Request()

        // Actions should be loaded for unresolved actions
        data class Base(val time: Long, val actionModels: List<ActionModel>) : Request()

        // Actions enabled for the given reactive stream actions
        data class Reactive(val time: Long, val actionModel: ActionModel) : Request()

        // Actions enabled for single invoked action call
        data class Invocation(val time: Long, val actionModel: ActionModel) : Request()

        // Items were removed from the list
        data class Removed(val ids: Set<ObjectIdentifier>) : Request()

        // Items were changed, but not removed from the list
        data class Changed(val ids: Set<ObjectIdentifier>) : Request()
    }

    // Completion of the invoked-action source is ignored; the channel stays open until apply's run
    // ends.
    override fun onComplete() {}

    // Errors from the invoked-action source are ignored as well.
    override fun onError(e: Throwable) {}

    // Add incoming broadcasted actions to channel
    override fun onNext(t: ActionModel) {
        if (!actionInvocationUpdates.isClosedForSend)
            // trySend never suspends, so this is safe to call from an Rx thread; actions arriving
            // after close are ignored.
            actionInvocationUpdates.trySend(t)
    }

    /*
    * Map Action requests to the action values per item.
    *
    * Determines the latest action state value for the payload and requested action type.
    */
    protected data class ActionState(
        private val actionTypes: Set<ActionType>
    ) {
        /**
         * Per item, the latest action for each type, null where none has arrived yet.
         */
        private val actionsByItem: MutableMap<ObjectIdentifier, MutableMap<ActionType, ActionModel?>> = mutableMapOf()

        /**
         * Stamp of the last accepted timed request per item and type, used to drop older reactive
         * and load results.
         */
        private val lastTimes: MutableMap<Pair<ObjectIdentifier, ActionType>, Long> = mutableMapOf()

        /**
         * Template with every configured type mapped to null, copied for each new item; types {A,
         * B} give {A=null, B=null}.
         */
        private val defaultActions: MutableMap<ActionType, ActionModel?> = mutableMapOf<ActionType, ActionModel?>()
            .also { init ->
                this.actionTypes.forEach { init[it] = null }
            }

        /* Set new latest action values for the requested item */
        fun applyRequest(request: Request): Map<ObjectIdentifier, Iterable<ActionModel?>>? {

            // updatedActions collects, per touched item, the values of its action map for the
            // actor to send.
            val newActions = mutableListOf<ActionModel>()
            val updatedActions: MutableMap<ObjectIdentifier, Iterable<ActionModel?>> = mutableMapOf()

            when (request) {
                is Request.Invocation -> {
                    val action = request.actionModel
                    val key = action.payload to action.type
                    // New invoked actions reset the timing
                    newActions.add(action)
                    // Invoked actions are always accepted and set the stamp, so an older reactive
                    // or load result for the same key is dropped afterwards.
                    this.lastTimes[key] = request.time
                }
                is Request.Reactive -> {
                    val action = request.actionModel
                    val key = action.payload to action.type
                    // A missing stamp counts as Long.MIN_VALUE, so the first result for a key is
                    // always accepted; equal stamps are accepted too.
                    val last = this.lastTimes[key] ?: Long.MIN_VALUE
                    if (last <= request.time) {
                        newActions.add(action)
                        this.lastTimes[key] = request.time
                    }
                }
                is Request.Default -> {
                    // Defaults only fill a slot that is still null or belongs to an unknown item,
                    // and they set no stamp.
                    request.actionModels.forEach { action ->
                        // Missing actions from the items should be updated with default reactions
                        if (this.actionsByItem[action.payload]?.get(action.type) == null) {
                            newActions.add(action)
                        }
                    }
                }
                is Request.Base -> {
                    // Load actions only apply changes if they are newer
                    request.actionModels.forEach { action ->
                        val key = action.payload to action.type
                        val last = this.lastTimes[key] ?: Long.MIN_VALUE
                        if (last <= request.time) {
                            newActions.add(action)
                            this.lastTimes[key] = request.time
                        }
                    }
                }
                is Request.Changed -> {
                    // Changed items get their current maps re-sent, with an all-null map created
                    // for unseen items, so combine reapplies actions to the new item instances.
                    request.ids.forEach { key ->
                        this.actionsByItem[key].also {
                            if (it == null) {
                                val actions = this.defaultActions.toMutableMap()
                                this.actionsByItem[key] = actions
                                updatedActions[key] = actions.values
                            } else {
                                updatedActions[key] = it.values
                            }
                        }
                    }
                }
                is Request.Removed -> {
                    request.ids.forEach {
                        this.actionsByItem.remove(it)
                    }
                    // Every stamp is dropped, not only those of the removed ids; the keys are
                    // copied first so removal does not iterate the live key set.
                    this.lastTimes.keys.toSet().forEach {
                        this.lastTimes.remove(it)
                    }
                    // null is filtered out before combine, so a removal emits no list of its own;
                    // the next diff already lacks the removed items.
                    return null
                }
            }

            // An action for an unknown item starts from the all-null template, so each item's map
            // has a slot for every configured type plus any other type that arrives.
            newActions.forEach { action ->
                val key = action.payload
                this.actionsByItem
                    .also { mapping ->
                        mapping[key].also {
                            if (it == null) {
                                val actions = this.defaultActions.toMutableMap()
                                actions[action.type] = action
                                mapping[key] = actions
                                updatedActions[key] = actions.values
                            } else {
                                it[action.type] = action
                                updatedActions[key] = it.values
                            }
                        }
                    }
            }

            // May be empty, for example when a reactive result was older than the stored stamp.
            return updatedActions
        }
    }
}
