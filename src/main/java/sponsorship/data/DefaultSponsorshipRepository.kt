/*
 * Caches sponsorship data in a BehaviorSubject, loading it first from the local source and
 * refreshing it from the remote source once the stored expiry time has passed. While the subject
 * has no value, getSponsorships subscribes to app info, and each emission loads local data,
 * publishes it and then runs the remote check. Once the subject has a value, calls only run the
 * remote check. Both loads run as coroutines, and each logs its failures through its own exception
 * handler.
 */
package sponsorship.data

import app.info.AppInfo
import app.info.AppInfoProvider
import com.selbero.azimov.util.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.sponsorship.data.local.LocalSponsorshipSource
import app.sponsorship.data.model.SponsorshipData
import app.sponsorship.source.RemoteSponsorshipSource

open class DefaultSponsorshipRepository(
  protected val remoteSource: RemoteSponsorshipSource,
  protected val localSource: LocalSponsorshipSource,
  private val coroutineScope: CoroutineScope,
  private val appInfoProvider: AppInfoProvider
) : SponsorshipRepository {

  /**
   * Replays the latest data to new subscribers, and its hasValue tells getSponsorships whether a
   * load has already published.
   */
  protected val subject: BehaviorSubject<SponsorshipData> = BehaviorSubject.create()
  /**
   * Epoch millis after which a remote refresh is due; the initial zero is always in the past.
   */
  protected val dataExpiry = AtomicLong(0L)
  private val disposables = CompositeDisposable()

  override fun getSponsorships(): Observable<SponsorshipData> {
    // Each call made before the first publish adds another app-info subscription.
    if (!subject.hasValue()) {
      val appInfoDisposable = appInfoProvider.getAppInfoObservable()
          .map(SponsorshipTitleMapper)
          .subscribe {
            sendSponsorships()
          }
      disposables.add(appInfoDisposable)
    } else {
      checkRemote()
    }
    return subject.distinctUntilChanged()
  }

  companion object {
    private const val LOG_TAG = "DefaultSponsorshipRepository"
  }

  /**
   * Refresh cached sponsorship data when the expiry time passes.
   *
   * This is a background task and any errors that occur will be swallowed and logged.
   */
  protected open fun checkRemote() {
    if (dataExpiry.get() < System.currentTimeMillis()) {
      val handler = BackgroundSyncExceptionHandler(CoroutineExceptionHandler)
      coroutineScope.launch(handler) {
        // A null remote result ends the refresh and leaves the expiry and cached data unchanged.
        val remoteSponsorship = remoteSource.get() ?: return@launch
        dataExpiry.set(remoteSponsorship.expiry)
        localSource.set(remoteSponsorship)
        // Publishes what the local source returns after the write, not the remote object itself.
        subject.onNext(localSource.get())
      }
    }
  }

  protected open fun sendSponsorships() {
    val handler = PrefsLoadExceptionHandler(CoroutineExceptionHandler)
    coroutineScope.launch(handler) {
      val sponsorships = localSource.get()
      // Setting the expiry before checkRemote lets a still-fresh local copy skip the remote fetch.
      dataExpiry.set(sponsorships.expiry)
      subject.onNext(sponsorships)
      checkRemote()
    }
  }

  private object SponsorshipTitleMapper : Function<AppInfo, String> {

    override fun apply(appInfo: AppInfo): String {
      // Gives the app info's event code, or an empty string when it is null.
      return appInfo.eventCode.orEmpty()
    }
  }

  private class BackgroundSyncExceptionHandler(
    key: CoroutineContext.Key<CoroutineExceptionHandler>
  ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Logger.log(LOG_TAG, "Caught exception during background sync: ${exception.message}")
    }
  }

  private class PrefsLoadExceptionHandler(
    key: CoroutineContext.Key<CoroutineExceptionHandler>
  ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
      Logger.log(LOG_TAG, "Caught exception retrieving sponsorships from prefs: ${exception.message}")
    }
  }
}
