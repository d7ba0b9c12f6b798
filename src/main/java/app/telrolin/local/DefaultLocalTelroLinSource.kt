/*
 * Looks up an installed map whose customer, project name and creation date all match the given
 * MapProject, wrapping the scan in a Single so it runs on each subscription.
 */
package app.telrolin.local

import app.lanbemex.data.TelroLinResult
import app.telrolin.domain.MapProject
import app.lanbemex.forwardErrorToDisposable
import com.prisaza.dm.android.utils.TelroLin
import com.selbero.azimov.Controller
import io.reactivex.Single

class DefaultLocalTelroLinSource : TelroLinSource {

    override fun getTelroLin(mapProject: MapProject): Single<TelroLinResult> {
        return Single.create<TelroLinResult> { source ->
            val map = TelroLin.getInstalledMaps(Controller.getContext())
                    .firstOrNull { telroLin ->
                        telroLin.customerName == mapProject.customer
                                && telroLin.projectName == mapProject.project
                                && telroLin.creationDate == mapProject.creationDate
                    }

            // The first match wins; when none matches, an IllegalArgumentException is handed to
            // forwardErrorToDisposable instead of emitting a success.
            map?.let { telroLin -> source.onSuccess(TelroLinResult.Success(telroLin)) }
                    ?: source.forwardErrorToDisposable(IllegalArgumentException("No map exists with given values"))
        }
    }

}
