/*
 * Emits the DatabaseHolder instance to a subscriber as soon as it subscribes. It emits again when
 * AppInfo reports a finished database update or the event bus delivers an
 * AttendeeManager.SyncFlags event. Each subscription's Listener registers with both the event bus
 * and AppInfo through AppUtils.runOnMainThread. It unregisters from both the same way when it is
 * disposed.
 */
package app.registration.data.local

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
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        listener.nextDatabase()
    }

    class Listener(
        private val observer: Observer<in DatabaseHolder>
    ) : AtomicBoolean(), Disposable, AppInfo.OnDatabaseUpdateCompleteListener {

        init {
            AppUtils.runOnMainThread {
                EventBus.register(this)
                AppInfo.addListener(this)
            }
        }

        internal fun nextDatabase() {
            val data = DatabaseHolder.getInstance()
            observer.onNext(data)
        }

        override fun dispose() {
            // The AtomicBoolean flag schedules unregistration only on the first dispose call, so
            // repeated calls do nothing.
            if (!getAndSet(true)) {
                AppUtils.runOnMainThread {
                    EventBus.unregister(this)
                    AppInfo.removeListener(this)
                }
            }
        }

        override fun isDisposed(): Boolean = get()

        override fun onDatabaseUpdateComplete() {
            nextDatabase()
        }

        /**
         * Every SyncFlags event triggers a fresh emission, whatever its contents, because the
         * parameter is never read.
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {
            nextDatabase()
        }
    }
}
