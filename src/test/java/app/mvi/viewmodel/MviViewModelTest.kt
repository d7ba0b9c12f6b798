/*
 * Checks that MviViewModel maps each intent to a partial state and reduces it onto the previous
 * state, starting from the initial state and the initial intent. The counter starts at 10, the
 * initial Add(1) gives 11, and Add(5) then gives 16.
 */
package app.mvi.viewmodel

import app.mvi.intent.MviIntent
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test

class MviViewModelTest {

    private data class Add(val amount: Int) : MviIntent

    private data class Total(val value: Int) : MviState

    private class Added(private val amount: Int) : MviPartialState<Total>() {
        override fun reduce(previousState: Total) = Total(previousState.value + amount)
    }

    private class CounterViewModel : MviViewModel<Add, Total, Added>() {
        override fun mapIntent(intent: Add): Observable<Added> = Observable.just(Added(intent.amount))
        override fun getInitialIntent() = Add(1)
        override fun getInitialState() = Total(10)
    }

    @Test
    fun intentsAreReducedOntoTheInitialState() {
        val viewModel = CounterViewModel()
        // the initial intent is reduced onto the initial state first
        assertEquals(Total(11), viewModel.state.filter { it.value != 10 }.blockingFirst())
        viewModel.onIntent(Add(5))
        // Filtering for values above 11 skips any earlier states, and the timeout keeps the test
        // from hanging if no reduction arrives.
        assertEquals(Total(16), viewModel.state.filter { it.value > 11 }.timeout(5, TimeUnit.SECONDS).blockingFirst())
    }
}
