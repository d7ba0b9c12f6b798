/*
 * Contract for resolving a MapProject to a TelroLin result asynchronously.
 */
package app.telrolin.local

import app.lanbemex.data.TelroLinResult
import app.telrolin.domain.MapProject
import io.reactivex.Single

interface TelroLinSource {

    fun getTelroLin(mapProject: MapProject): Single<TelroLinResult>

}
