/*
 * Supplies a project's map as a Single, either the newest one or the one matching its creation
 * date.
 */
package telrolin.remote

import app.telrolin.domain.MapProject
import app.lanbemex.data.TelroLinResult
import io.reactivex.Single

interface RemoteTelroLinDataSource {
    fun getLatestTelroLin(map: MapProject): Single<TelroLinResult>
    fun getTelroLin(map: MapProject): Single<TelroLinResult>
}
