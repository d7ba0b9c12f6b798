/*
 * Streams the user DatabaseHolder singleton to RxJava subscribers. Each Listener emits on
 * subscribe, after every AppInfo database update, and on every AttendeeManager.SyncFlags event
 * posted to the Otto EventBus. Whatever getInstance returns is emitted, with no null or open
 * check.
 */
package interests.data

import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class UserDatabaseSource : Observable<DatabaseHolder>() {

    override fun subscribeActual(observer: Observer<in DatabaseHolder>) {
        Listener(observer).run {
            observer.onSubscribe(this)
            nextDatabase()
        }
    }

    class Listener(private val observer: Observer<in DatabaseHolder>) : Disposable,
            AtomicBoolean(), AppInfo.OnDatabaseUpdateCompleteListener {

        /**
         * Both registrations, and their removal in dispose, go through AppUtils.runOnMainThread.
         */
        init {
            AppUtils.runOnMainThread {
                EventBus.register(this)
                AppInfo.addListener(this)
            }
        }

        override fun isDisposed(): Boolean = this.get()

        override fun dispose() {
            // Only the first dispose schedules unregistration.
            if (!getAndSet(true)) {
                AppUtils.runOnMainThread {
                    EventBus.unregister(this)
                    AppInfo.removeListener(this)
                }
            }
        }

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        /**
         * Otto matches subscribers by parameter type, so this runs for any posted SyncFlags event.
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
            nextDatabase()
        }

        internal fun nextDatabase() {
            val database = DatabaseHolder.getInstance()
            observer.onNext(database)
        }
    }
}
