/*
 * Hands the current SQLCipher database to each subscriber, then pushes it again whenever a
 * database update completes, a profile-visible or SyncFlags event arrives on the event bus, or the
 * restrictions-run preference turns true. Each subscription gets its own DatabaseListener. The
 * listener registers with the event bus, AppInfo and shared preferences on the main thread, acts
 * as the Disposable, and unregisters from all three once on disposal. No completion or error is
 * ever signalled here.
 */
package app.cache.schedule.columns

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import com.selbero.azimov.content.AppInfo
import com.selbero.azimov.content.DatabaseManager
import com.selbero.azimov.content.Prefs
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.AppUtils
import com.squareup.otto.Subscribe
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import net.sqlcipher.database.SQLiteDatabase
import java.util.concurrent.atomic.AtomicBoolean

/**
 *
 * Schedule database observable
 *
 */
open class ScheduleDatabaseObservable : Observable<SQLiteDatabase>() {

    /**
     * Listener
     *
     * @param observer
     */
    internal class DatabaseListener(private val observer: Observer<in SQLiteDatabase>)
        : AtomicBoolean(),
            Disposable,
            AppInfo.OnDatabaseUpdateCompleteListener,
            OnSharedPreferenceChangeListener {

        /**
         * Registration is posted to the main thread, so triggers can only arrive after it runs;
         * the first value comes from subscribeActual instead.
         */
        init {

            AppUtils.runOnMainThread(Runnable {
                EventBus.register(this)
                AppInfo.addDatabaseUpdateListener(this)
                Prefs.getInstance().getSharedPrefs().registerOnSharedPreferenceChangeListener(this)

            })
        }

        /**
         * Emit the database
         */
        fun emitDatabase() {

            // Emits only when both the manager's database wrapper and its sqLiteDatabase are
            // non-null; otherwise the call is silently skipped.
            DatabaseManager.getDatabase()?.run {

                sqLiteDatabase?.run {

                    observer.onNext(this)
                }
            }
        }

        /**
         * getAndSet(true) returns false only for the first call, so the unregistrations are posted
         * once even under repeated or concurrent dispose calls; the expression body builds a
         * lambda and invokes it immediately.
         */
        override fun dispose() = {

            if (!getAndSet(true)) {

                AppUtils.runOnMainThread(Runnable {

                    EventBus.unregister(this)
                    AppInfo.removeDatabaseUpdateListener(this)

                    Prefs.getInstance().getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this)
                })
            }

        }()

        override fun isDisposed(): Boolean = get()

        override fun onDatabaseUpdateComplete() {

            emitDatabase()
        }

        /**
         * Listen for login events
         *
         * @param onAttendeeLogin
         */
        @Subscribe
        fun onAttendeeLogin(onAttendeeLogin: AttendeeManager.ProfileVisibleEvent) {

            emitDatabase()
        }

        /**
         * Listen for logout events; emits the database again once the restrictions have been processed
         *
         * @param onAttendeeLogout
         */
        @Subscribe
        fun onAttendeeLogout(onAttendeeLogout: AttendeeManager.SyncFlags) {

            val preferences = Prefs.getInstance().getSharedPrefs()

            // If restrictions have not fully run, a one-shot listener waits for the flag to turn
            // true, emits again and removes itself; the emit below still happens right away.
            if (!preferences.getBoolean("pref_has_run_restrictions_full", false)) {

                preferences.registerOnSharedPreferenceChangeListener(object : OnSharedPreferenceChangeListener {

                    override fun onSharedPreferenceChanged(pref: SharedPreferences, s: String?) {

                        val key = s ?: return

                        if (key == "pref_has_run_restrictions_full" &&

                                pref.getBoolean("pref_has_run_restrictions_full", false)) {

                            pref.unregisterOnSharedPreferenceChangeListener(this)
                            emitDatabase()
                        }
                    }
                })
            }

            emitDatabase()
        }

        /**
         * Shared preference listener that emits db when the restricted events have been processed
         *
         * @param sharedPreferences
         * @param s
         */
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, s: String?) {

            // A null key is ignored; only a change of the restrictions flag to true emits, so
            // setting it false does nothing.
            val key = s ?: return

            if (key == "pref_has_run_restrictions_full" &&

                    sharedPreferences.getBoolean("pref_has_run_restrictions_full", false)) {

                emitDatabase()
            }

        }
    }

    override fun subscribeActual(observer: Observer<in SQLiteDatabase>) {

        val listener = DatabaseListener(observer)

        // onSubscribe must precede any onNext, so the listener is handed over as the Disposable
        // before the first emit, which runs on the subscribing thread.
        observer.onSubscribe(listener)
        listener.emitDatabase()
    }

    companion object
}
