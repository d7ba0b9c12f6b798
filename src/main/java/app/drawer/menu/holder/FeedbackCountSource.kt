/*
 * Observable source that reads the size of FeedbackAnswers.answers(false) when subscribed, emits
 * it once and completes. The shared instance holds no state, so each subscription reads the count
 * afresh.
 */
package app.drawer.menu.holder

import com.selbero.azimov.content.userdata.FeedbackAnswers
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class FeedbackCountSource : ObservableOnSubscribe<Int> {
    override fun subscribe(source: ObservableEmitter<Int>) {
        val size = FeedbackAnswers.answers(false).size
        source.onNext(size)
        source.onComplete()
    }

    companion object {
        val instance = FeedbackCountSource()
    }
}
