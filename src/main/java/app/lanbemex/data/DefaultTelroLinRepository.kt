package app.lanbemex.data

import app.lanbemex.data.local.LocalTelroLinDataSource
import telrolin.remote.RemoteTelroLinDataSource
import app.telrolin.domain.MapProject
import io.reactivex.Single

class DefaultTelroLinRepository(
    private val localTelroLinDataSource: LocalTelroLinDataSource,
    private val remoteTelroLinDataSource: RemoteTelroLinDataSource
) : TelroLinRepository {

    override fun getTelroLin(mapProject: MapProject): Single<TelroLinResult> =
        if (mapProject.creationDate == null) {
            remoteTelroLinDataSource.getLatestTelroLin(mapProject)
                .onErrorResumeNext { Single.just(TelroLinResult.Error(it)) }
        } else {
            // fall back to the remote source when the local copy can't be loaded
            localTelroLinDataSource.getTelroLin(mapProject)
                .onErrorResumeNext {
                    // A failed remote retry becomes TelroLinResult.Error, so the Single never
                    // errors.
                    remoteTelroLinDataSource.getTelroLin(mapProject)
                        .onErrorResumeNext { error -> Single.just(TelroLinResult.Error(error)) }
                }
        }
}
