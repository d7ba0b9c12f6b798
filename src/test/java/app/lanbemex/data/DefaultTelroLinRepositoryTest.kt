/*
 * Pins down the order in which DefaultTelroLinRepository picks a map source. With no creation date
 * it loads the latest remote map and never asks for an exact one. Otherwise it tries the local
 * source first and asks the remote for the exact map only when local fails. A failure on that last
 * step comes back as an Error result rather than as a thrown error. The in-test remote counts
 * exact-map calls, so each test can prove which path ran.
 */
package app.lanbemex.data

import app.telrolin.domain.MapProject
import app.telrolin.local.TelroLinSource
import com.prisaza.dm.android.utils.TelroLin
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import telrolin.remote.RemoteTelroLinDataSource

class DefaultTelroLinRepositoryTest {

    /**
     * One map instance is the payload of every expected Success.
     */
    private val map = TelroLin(null as android.content.Context?)

    private fun project(creationDate: Long?) = MapProject("http://maps.test/v2", "acme", "hall", creationDate, true)

    private class Remote(val latest: Single<TelroLinResult>, val exact: Single<TelroLinResult>) : RemoteTelroLinDataSource {
        // Counts only calls for the exact map; calls for the latest map are not counted.
        var exactCalls = 0
        override fun getLatestTelroLin(map: MapProject) = latest
        override fun getTelroLin(map: MapProject): Single<TelroLinResult> { exactCalls++; return exact }
    }

    private fun local(result: Single<TelroLinResult>) = object : TelroLinSource {
        override fun getTelroLin(mapProject: MapProject) = result
    }

    @Test
    fun withoutCreationDateTheLatestRemoteMapIsLoaded() {
        val remote = Remote(Single.just(TelroLinResult.Success(map)), Single.error(IllegalStateException()))
        val repository = DefaultTelroLinRepository(local(Single.error(IllegalStateException())), remote)

        assertEquals(TelroLinResult.Success(map), repository.getTelroLin(project(null)).blockingGet())
        assertEquals(0, remote.exactCalls)
    }

    @Test
    fun installedMapIsUsedBeforeTheRemoteOne() {
        val remote = Remote(Single.error(IllegalStateException()), Single.error(IllegalStateException()))
        val repository = DefaultTelroLinRepository(local(Single.just(TelroLinResult.Success(map))), remote)

        assertEquals(TelroLinResult.Success(map), repository.getTelroLin(project(1000L)).blockingGet())
        assertEquals(0, remote.exactCalls)
    }

    @Test
    fun failedRemoteRetryBecomesAnErrorResult() {
        val failure = java.io.IOException("offline")
        val remote = Remote(Single.error(failure), Single.error(failure))
        val repository = DefaultTelroLinRepository(local(Single.error(IllegalArgumentException())), remote)

        val result = repository.getTelroLin(project(1000L)).blockingGet()

        // Local failed, so the exact remote map was tried once, and its failure is the Error's
        // reason by identity.
        assertEquals(1, remote.exactCalls)
        assertTrue(result is TelroLinResult.Error && result.reason === failure)
    }
}
