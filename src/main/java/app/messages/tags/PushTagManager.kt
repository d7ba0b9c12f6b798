/*
 * Keeps push tags in step with device facts, app info and the attendee's favorites. Construction
 * registers the instance on the event bus, and start() then subscribes to app info and to favorite
 * changes and records the device tags. Favorite events are snapshotted into FavChange sets and
 * turned into add and remove calls off the main thread.
 */
package app.messages.tags

import android.os.Build
import app.core.ext.get
import app.info.AppInfo
import app.info.AppInfoProvider
import app.core.model.Product
import com.squareup.otto.Subscribe
import com.selbero.azimov.content.DataObject
import com.selbero.azimov.content.canonicalType
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.agenda.FavoriteChange
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import java.util.TimeZone

class PushTagManager(private val pushTagService: PushTagService) {

    /**
     * Disposables for subscriptions from this manager
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Subject for listening to favorite changes
     */
    private val favChangeSubject = BehaviorSubject.create<Set<FavChange>>()

    /**
     * Equality covers both fields, so toSet() drops identical repeats but keeps one object
     * reported both ways.
     */
    private data class FavChange(val dataObject: DataObject, val isFavorite: Boolean) {

    }

    /**
     * Triggered when the attendee logs out
     */
    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
        // Otto calls this for every posted SyncFlags event, and each one resets the interest
        // group.
        pushTagService.setTagGroup(INTEREST, null)
    }

    /**
     * Triggered when a favorite changes
     */
    @Subscribe
    fun onFavoriteChange(change: FavoriteChange) {
        // isFavorite is read here at event time, not later on the computation thread.
        val favChanges = change.favoriteInfos
            .map { FavChange(it.dataObject, it.dataObject.isFavorite) }
            .toSet()

        // The BehaviorSubject keeps only the latest set, so one change posted before start() still
        // reaches setFavTags.
        favChangeSubject.onNext(favChanges)
    }

    /**
     * Runs after the property initializers above, so both exist before a bus event can arrive.
     */
    init {
        AppUtils.runOnMainThread {
            EventBus.instance.register(this)
        }
    }

    /**
     * Starts the tag manager. This records some default tags, sets up subscriptions, etc
     */
    fun start() {
        val productBase = Product.getInstance()
        val appInfoProvider = productBase[AppInfoProvider::class]

        // Each start() call adds new subscriptions, so calling it twice writes every tag twice.
        disposables.add(
            appInfoProvider.getAppInfoObservable()
                .observeOn(Schedulers.io())
                .hide()
                .subscribe(this::setAppInfoTags)
        )

        disposables.add(
            favChangeSubject.observeOn(Schedulers.computation())
                .hide()
                .subscribe(this::setFavTags)
        )

        setInitialTags()
    }

    /**
     * Triggered when we receive a new [AppInfo] object
     */
    private fun setAppInfoTags(appInfo: AppInfo) {
        pushTagService.setTag("event_code", appInfo.eventCode)
        pushTagService.setTag("xomo_pid", appInfo.eventCode)
    }

    /**
     * Sets initial set of default tags
     */
    private fun setInitialTags() {
        pushTagService.addTags(setOf("device/android", "manufacturer/${Build.MANUFACTURER}", "model/${Build.MODEL}"))
        pushTagService.setTag("timezone", TimeZone.getDefault().id)
        // For example en_US; a locale with no country gives en_.
        pushTagService.setTag("locale", "${Locale.getDefault().language}_${Locale.getDefault().country}")
    }

    /**
     * Sets favorite tags for a given set of tag changes
     */
    private fun setFavTags(favChanges: Set<FavChange>) {
        val addFavCategoryTags = mutableSetOf<String>()
        val removeFavCategoryTags = mutableSetOf<String>()

        favChanges.forEach { change ->
            val dataObject = change.dataObject

            val internalCat = "$INTEREST/${dataObject.canonicalType}/internal/${dataObject.internalId}"
            // A favorite whose canonicalType is session, with internalId 42 and externalId S1,
            // adds interest/session/internal/42 and interest/session/external/S1; without an
            // externalId only the internal tag is made.
            val externalCat = dataObject.externalId?.let { "$INTEREST/${dataObject.canonicalType}/external/$it" }

            if (change.isFavorite) {
                addFavCategoryTags.add(internalCat)

                if (externalCat != null) {
                    addFavCategoryTags.add(externalCat)
                }
            } else {
                removeFavCategoryTags.add(internalCat)

                if (externalCat != null) {
                    removeFavCategoryTags.add(externalCat)
                }
            }
        }

        // Adds run before removes, so an object in both sets gets its tags added and then removed;
        // empty sets skip the call.
        if (addFavCategoryTags.isNotEmpty()) {
            pushTagService.addTags(addFavCategoryTags)
        }

        if (removeFavCategoryTags.isNotEmpty()) {
            pushTagService.removeTags(removeFavCategoryTags)
        }
    }


    companion object {
        private const val INTEREST = "interest"
    }

}
