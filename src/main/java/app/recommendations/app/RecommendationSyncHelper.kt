/*
 * Starts a one-off recommendations sync in the background and only logs how it ends. It takes the
 * sync use case from the recommendations module of the product instance, runs it with a new
 * LoginInteractor on the io scheduler, and writes SUCCESS or the error to the log.
 */
package app.recommendations.app

import android.annotation.SuppressLint
import app.core.model.Product
import app.recommendations.domain.LoginInteractor
import com.selbero.azimov.util.Logger
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers

internal class RecommendationSyncHelper {

    companion object {
        private const val TAG = "RecommendationSyncHelper"
    }

    /**
     * The returned Disposable is not kept, so callers cannot cancel the sync.
     */
    @SuppressLint("CheckResult")
    fun syncRecommendations() {
        Product.getInstance()
            .getModule(RecommendationsAppComponent::class.java)
            .getSyncScheduler()
            .syncRecommendations(LoginInteractor())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                Logger.log(TAG, "syncRecommendations: SUCCESS")
            }, {
                Logger.log(TAG, "syncRecommendations: ERROR: $it")
                // Each merged failure gets its own log line with its index, for example index 0
                // and 1 when two sources failed.
                if (it is CompositeException) {
                    it.exceptions.forEachIndexed { index, throwable ->
                        Logger.log(TAG, "    exception $index: $throwable")
                    }
                }
            })
    }
}
