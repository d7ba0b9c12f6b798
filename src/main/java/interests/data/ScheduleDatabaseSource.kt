/*
 * Exposes the open SQLCipher schedule database as an RxJava stream. Each subscriber gets its own
 * Listener, which emits once on subscribe and again after every database-update notice from
 * AppInfo until it is disposed. The Listener is both the subscriber's Disposable, with its
 * AtomicBoolean as the disposed flag, and the AppInfo callback.
 */
package interests.data

import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.AppInfo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.sqlcipher.database.SQLiteDatabase
import java.util.concurrent.atomic.AtomicBoolean

class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        Listener(observer).run {
            observer.onSubscribe(this)
            emitDatabase()
        }
    }

    private class Listener(private val observer: Observer<in SQLiteDatabase>) : Disposable,
            AtomicBoolean(), AppInfo.OnDatabaseUpdateCompleteListener {

        /**
         * Registration happens during construction, before onSubscribe hands the Listener to the
         * observer.
         */
        init {
            AppInfo.addListener(this)
        }

        override fun isDisposed(): Boolean = this.get()

        override fun dispose() {
            // getAndSet lets only the first dispose call remove the listener, so repeated disposes
            // do nothing more.
            if(!getAndSet(true)) {
                AppInfo.removeListener(this)
            }
        }

        override fun onDatabaseUpdateComplete() {
            emitDatabase()
        }

        // Emits only when a database is available and open
        fun emitDatabase() {
            observer.onNext(DatabaseManager.getDatabase()?.sqLiteDatabase?.takeIf {
                it.isOpen
            } ?: return)
        }
    }
}
