/*
 * Emits the open SQLCipher database to each subscriber when it subscribes, and again each time
 * AppInfo reports a completed database update. Each subscription gets its own Listener, which
 * registers with AppInfo when it is built and unregisters when it is disposed.
 */
package app.registration.data.local

import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.AppInfo
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import net.sqlcipher.database.SQLiteDatabase

class ScheduleDatabaseSource : Observable<SQLiteDatabase>() {

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {
        val listener = Listener(observer)
        observer.onSubscribe(listener)
        listener.emitDatabaseIfOpen()
    }

    private class Listener(
        private val observer: Observer<in SQLiteDatabase>
    ) : AtomicBoolean(), Disposable, AppInfo.OnDatabaseUpdateCompleteListener {

        init {
            AppInfo.addListener(this)
        }

        fun emitDatabaseIfOpen() {
            // If there is no database or its connection is closed, nothing is emitted.
            DatabaseManager.getDatabase()?.sqLiteDatabase?.takeIf { it.isOpen }?.let {
                observer.onNext(it)
            }
        }

        override fun dispose() {
            // getAndSet lets only the first dispose call remove the listener, so later calls do
            // nothing.
            if (!getAndSet(true)) {
                AppInfo.removeListener(this)
            }
        }

        override fun isDisposed(): Boolean = get()

        override fun onDatabaseUpdateComplete() {
            emitDatabaseIfOpen()
        }
    }
}
