/*
 * Turns database change notifications into an RxJava Observable of the open SQLite database. Each
 * subscription builds a Listener that registers with AppInfo, is handed to the observer as its
 * Disposable, and at once emits the current database if present and open. Each later
 * onDatabaseChanged callback emits again, and disposing removes the listener.
 */
package reminders.data.local

import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.DatabaseManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteDatabase

/**
 * [Observable] that emits the [SQLiteDatabase]
 * on [AppInfo.Listener.onDatabaseChanged]
 */
internal class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = Listener(observer)

        // RxJava requires onSubscribe before any onNext.
        observer.onSubscribe(listener)

        listener.emitDatabase()
    }

    /**
     * Private [Disposable] that handles events from
     * [AppInfo] and emits the [SQLiteDatabase]
     * to the [observer].
     */
    private class Listener(private val observer: Observer<in SQLiteDatabase>) :
        AtomicBoolean(), Disposable, AppInfo.Listener {

        init {
            AppInfo.addListener(this)
        }

        /**
         * Emits nothing when no database or SQLite handle exists, or it is closed; no error is
         * signalled.
         */
        fun emitDatabase() {
            DatabaseManager.getDatabase()
                ?.sqLiteDatabase
                ?.takeIf { it.isOpen }
                ?.let {
                    observer.onNext(it)
                }
        }

        override fun dispose() {
            // getAndSet limits removal to the first dispose call, even under concurrent calls.
            if (!getAndSet(true)) {
                AppInfo.removeListener(this)
            }
        }

        override fun isDisposed(): Boolean {
            return get()
        }

        override fun onDatabaseChanged() {
            emitDatabase()
        }
    }
}
