/*
 * Drives a venue selection screen by turning its load and filter intents into view states. Loading
 * intents start a venue fetch for a map region, and filter intents carry search text. Both become
 * partial states, which StateReducer folds one after another onto the state passed to bindIntents.
 * The resulting states are rendered on the main thread until detachView disposes the subscription.
 */
package com.pritelor.lanbemex.view.venue

import app.telrolin.domain.MapRegionDTO
import app.navigation2.VenueListResultDTO
import app.navigation2.VenueListUseCase
import app.venue.presenter.BaseVenueSelectPresenter
import app.venue.presenter.VenueSelectView
import app.venue.presenter.VenueSelectViewState
import app.lanbemex.view.model.VenueFilter
import app.lanbemex.view.model.VenueList
import app.view.state.PartialVenueSelectViewState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class DefaultVenueSelectPresenter(private val venueSelectorUseCase: VenueListUseCase) :
    BaseVenueSelectPresenter() {

    private val compositeDisposable = CompositeDisposable()

    override fun bindIntents(initialState: VenueSelectViewState) {
        // Nothing is bound while no view is attached.
        view?.let { detailView ->
            val intentsObservable = Observable.merge(
                getVenueListIntent(detailView),
                getVenueFilterIntent(detailView)
            )

            // scan emits the seed first, so the view renders initialState at once, and
            // distinctUntilChanged skips equal states. A stream error renders a fresh state
            // holding only that error and ends the subscription.
            val subscription = intentsObservable
                .scan(initialState, StateReducer)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { state ->
                        view?.render(state)
                    },
                    { error ->
                        view?.render(
                            VenueSelectViewState(
                                error = error
                            )
                        )
                    }
                )

            compositeDisposable.add(subscription)
        }
    }

    override fun detachView() {
        super.detachView()
        // Once disposed, the composite also disposes anything added later, so a later bindIntents
        // on this presenter would be cut off at once.
        compositeDisposable.dispose()
    }

    private fun getVenueListIntent(venueSelectView: VenueSelectView): Observable<PartialVenueSelectViewState> {
        // flatMap starts one fetch per loading intent without cancelling earlier ones, so each
        // emits Loading and then its result, and overlapping fetches may interleave.
        return venueSelectView.loadingIntent.flatMap { data ->
            venueSelectorUseCase
                .fetchVenues(MapRegionDTO(data.id))
                .map(VenueResultMapper)
                .toObservable()
                .startWith(PartialVenueSelectViewState.Loading())
        }
    }

    object VenueResultMapper : Function<VenueListResultDTO, PartialVenueSelectViewState> {
        /**
         * Error results become an Error partial state rather than a stream error, so the
         * subscription keeps running.
         */
        override fun apply(result: VenueListResultDTO): PartialVenueSelectViewState =
            when (result) {
                is VenueListResultDTO.Success -> PartialVenueSelectViewState.Data(
                    VenueList(venues = result.venueList)
                )
                is VenueListResultDTO.Error -> PartialVenueSelectViewState.Error(result.reason)
            }
    }

    private fun getVenueFilterIntent(venueSelectView: VenueSelectView): Observable<PartialVenueSelectViewState> =
        venueSelectView.filterIntent.map(FilterTextMapper)


    object FilterTextMapper : Function<VenueFilter, PartialVenueSelectViewState> {
        // Only searchText is set on the list; how it merges with loaded venues is left to the
        // partial state's reduce.
        override fun apply(it: VenueFilter): PartialVenueSelectViewState =
            PartialVenueSelectViewState.Data(VenueList(searchText = it.filterText))
    }

    // Folds each partial state into the previous view state.
    object StateReducer : BiFunction<VenueSelectViewState, PartialVenueSelectViewState, VenueSelectViewState> {
        override fun apply(
            state: VenueSelectViewState,
            partialState: PartialVenueSelectViewState
        ): VenueSelectViewState = partialState.reduce(state)

    }

}
