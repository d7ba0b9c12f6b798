/*
 * Exposes the DatabaseHolder instance as an RxJava Observable that re-emits it when AppInfo
 * reports a database change or the Otto bus posts AttendeeManager.SyncFlags. Each subscription
 * gets a Listener, passed to the observer as its Disposable, which emits the current instance
 * right away. Registration and unregistration with the bus and AppInfo go through
 * AppUtils.runOnMainThread.
 */
package reminders.data.local

import com.squareup.otto.Subscribe
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * [Observable] that emits the [DatabaseHolder]
 * on [AppInfo.Listener.onDatabaseChanged] and [AttendeeManager.SyncFlags]
 */
internal class UserDatabaseSource : Observable<DatabaseHolder>() {

    override fun subscribeActual(observer: Observer<in DatabaseHolder>) {
        val listener = Listener(observer)

        observer.onSubscribe(listener)

        listener.emitUserData()
    }

    /**
     * [Disposable] that handles events from
     * [AppInfo] and [AttendeeManager] and emits
     * the [DatabaseHolder.getInstance] to the
     * [observer].
     */
    class Listener(private val observer: Observer<in DatabaseHolder>) :
        AtomicBoolean(), Disposable, AppInfo.Listener {

        init {
            // Event bus and AppInfo registration both go through the main-thread helper, so change
            // events are delivered only once that block has run.
            AppUtils.runOnMainThread {
                EventBus.register(this)
                AppInfo.addListener(this)
            }
        }

        /**
         * Passes getInstance() straight on with no null or open check.
         */
        fun emitUserData() {
            observer.onNext(
                DatabaseHolder.getInstance()
            )
        }

        override fun dispose() {
            // The atomic flag lets only the first dispose call post the unregistration.
            if (!getAndSet(true)) {
                AppUtils.runOnMainThread {
                    EventBus.unregister(this)
                    AppInfo.removeListener(this)
                }
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }

        override fun onDatabaseChanged() {
            emitUserData()
        }

        /**
         * Otto invokes this for each posted SyncFlags; the argument is ignored and only its
         * arrival triggers a re-emission.
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
            emitUserData()
        }
    }
}
