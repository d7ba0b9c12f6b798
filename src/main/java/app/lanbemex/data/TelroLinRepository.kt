package app.lanbemex.data

import app.telrolin.domain.MapProject
import io.reactivex.Single

/**
 * Implementations report load failures inside TelroLinResult rather than as stream errors.
 */
interface TelroLinRepository {
    fun getTelroLin(mapProject: MapProject): Single<TelroLinResult>
}
