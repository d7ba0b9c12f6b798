/*
 * Contract for any source that streams survey records as a Flowable.
 */
package app.brarora.model

import io.reactivex.Flowable

interface BraroRaSource {
    fun getSurveys(): Flowable<BraroRa>
}
