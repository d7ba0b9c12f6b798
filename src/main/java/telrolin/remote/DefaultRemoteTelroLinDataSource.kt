/*
 * Supplies maps for a MapProject as RxJava Singles, downloading and installing them when needed.
 * getLatestTelroLin prefers the newest installed map that matches customer, project and live flag,
 * and installs the server's copy instead when that differs; it reads the server list only when
 * nothing is installed. getTelroLin always asks the server for the map whose parsed update time
 * equals the project's creation date. Both routes finish through downloadAndInstallTelroLin, and
 * the no-connection and no-match cases go to forwardErrorToDisposable.
 */
package telrolin.remote

import android.accounts.NetworkErrorException
import app.telrolin.domain.MapProject
import app.lanbemex.data.TelroLinResult
import app.lanbemex.data.MapTimeParser
import app.lanbemex.forwardErrorToDisposable
import com.prisaza.dm.android.utils.TelroLin
import com.prisaza.dm.android.utils.MapDownloader
import com.selbero.azimov.Controller
import com.selbero.azimov.util.ConnectionChecker
import com.selbero.azimov.util.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import java.io.InterruptedIOException

class DefaultRemoteTelroLinDataSource(
    private val timeParser: MapTimeParser = MapTimeParser()) : RemoteTelroLinDataSource {

    /**
     * Emits once: success with the given map when the install returns true, otherwise a
     * NetworkErrorException. An interrupted download counts as failure, and other exceptions
     * propagate to the calling create block.
     */
    private fun downloadAndInstallTelroLin(source: SingleEmitter<TelroLinResult>, telroLin: TelroLin, baseUrl: String) {
        val success = try {
            MapDownloader.downloadAndInstallMap(
                Controller.getContext(),
                baseUrl,
                telroLin
            )
        } catch (e: InterruptedIOException) {
            Logger.log("DefaultRemoteTelroLinDataSource", "Downloading interrupted.")
            false
        }

        if (success) source.onSuccess(TelroLinResult.Success(telroLin))
        else forwardErrorToDisposable(source, NetworkErrorException("Failed to download"))
    }

    override fun getLatestTelroLin(mapProject: MapProject): Single<TelroLinResult> {
        return Single.create { source ->
            val mapDownloader = MapDownloader(
                Controller.getContext(), mapProject.baseUrl, mapProject.customer, mapProject.isLive)

            // The newest match wins: among matching installed maps dated 1 and 3, the one dated 3
            // is picked, and no match gives null.
            val onDisk = TelroLin.getInstalledMaps(Controller.getContext())
                .filter { it.customerName == mapProject.customer &&
                        it.projectName == mapProject.project &&
                        it.isLive == mapProject.isLive }
                .maxByOrNull { it.creationDate }

            // If there is a map on disk, return it or its update
            if (onDisk != null) {
                // This runs before any connectivity check, so an installed map is checked even
                // offline, and an equal result means the disk copy is current.
                val onServer = mapDownloader.checkForUpdate(onDisk)
                // Force check for updates
                if (onDisk == onServer) source.onSuccess(TelroLinResult.Success(onDisk))
                else downloadAndInstallTelroLin(source, onServer, mapProject.baseUrl)
                return@create
            }

            // Checked only when nothing is installed, since the next step needs the server list.
            if (!ConnectionChecker.isConnected()) {
                forwardErrorToDisposable(source, NetworkErrorException("No internet"))
                return@create
            }

            // There is no map on disk
            val map = mapDownloader.fetchAvailableMaps()
                ?.filter { it.projectName == mapProject.project }
                ?.maxByOrNull { it.creationDate }

            if (map != null) {
                downloadAndInstallTelroLin(source, map, mapProject.baseUrl)
                return@create
            }

            forwardErrorToDisposable(source, IllegalArgumentException("No map exists with given values"))
        }
    }

    override fun getTelroLin(mapProject: MapProject): Single<TelroLinResult> {
        return Single.create { source ->

            if (!ConnectionChecker.isConnected()) {
                forwardErrorToDisposable(source, NetworkErrorException("No internet"))
                return@create
            }

            try {

                // Pick the server map of the project whose update time matches the requested one
                val map = MapDownloader(
                    Controller.getContext(), mapProject.baseUrl, mapProject.customer, mapProject.isLive)
                    .fetchAvailableMaps()
                    ?.firstOrNull { telroLin ->

                        telroLin.projectName == mapProject.project &&
                                timeParser.parse(telroLin.updated) == mapProject.creationDate
                    }

                if (map != null) {
                    downloadAndInstallTelroLin(source, map, mapProject.baseUrl)
                    return@create
                }

                forwardErrorToDisposable(source, IllegalArgumentException("No map exists with given values"))

            } catch (e: IOException) {
                forwardErrorToDisposable(source, e)
            } catch (e: IllegalArgumentException) {
                forwardErrorToDisposable(source, e)
            }
        }
    }

    companion object

}
