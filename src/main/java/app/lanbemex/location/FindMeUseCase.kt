/*
 * Contract for getting the device location as a continuous stream or a one-shot answer.
 */
package app.lanbemex.location

import io.reactivex.Flowable
import io.reactivex.Single

interface FindMeUseCase {

    val location: Flowable<LocationResultDTO>

    val singleLocation: Single<LocationResultDTO>
}
