/*
 * Common shape for the GPS and beacon providers: one stream of location results.
 */
package app.telrolin.location

import app.lanbemex.location.LocationResultDTO
import io.reactivex.Flowable

interface LocationSource {

    val locationStream: Flowable<LocationResultDTO>

}
