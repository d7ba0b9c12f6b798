/*
 * Wires the reminders feature together: a local data source, an alarm scheduler, and a repository
 * that combines them, plus the use case, the action provider and the notification channel setup.
 * The repository is built once, on first access, and then shared; every other getter creates a
 * fresh object on each call. The getters are open so a subclass can replace any piece. Because the
 * composed getters call the overridable ones, such overrides also reach the repository and the
 * scheduler. init creates the notification channel only on Android O and later.
 */
package app.reminders

import android.content.Context
import android.os.Build
import analytics.AnalyticsComponent
import app.core.AppComponent
import app.core.ext.get
import app.info.AppInfoProvider
import app.core.model.Product
import reminders.action.ReminderActionProvider
import app.reminder.ui.DefaultReminderActionConfig
import app.reminder.ui.ReminderActionConfig
import app.reminders.data.ReminderRepository
import reminders.data.local.LocalDataReminderSource
import reminders.data.local.ReminderRepository as LocalReminderSource
import reminders.data.local.RemindersTable
import reminders.data.local.ScheduleDatabaseSource
import reminders.data.local.UserDatabaseSource
import com.pritelor.reminders.feature.domain.ReminderUseCase
import reminders.semantics.DefaultReminderSemantics
import reminders.semantics.ReminderSemantics
import reminders.notification.NotificationHelper
import reminders.notification.ReminderAlarmScheduler
import reminders.notification.AlarmScheduler as ReminderService
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.threeten.bp.Instant

open class RemindersComponent(
    private val context: Context,
    private val product: Product
) : AppComponent {
    /**
     * Lazy, so the database streams and the scheduler are built only when the repository is first
     * requested. The scope uses a SupervisorJob, so one failing child coroutine does not cancel
     * its siblings.
     */
    private val lazyReminderRepository by lazy {
        ReminderRepository(
            getRemindersSource(),
            getReminderService(),
            CoroutineScope(Dispatchers.Default + SupervisorJob())
        )
    }

    override fun init() {
        // Notification channels exist only from API 26 (O), so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(
                context,
                "com.pritelor.reminders",
                context.getString(R.string.reminders_channel_name),
                context.getString(R.string.reminders_channel_description)
            )
        }
    }

    open fun getReminderActionConfig(): ReminderActionConfig {
        return DefaultReminderActionConfig()
    }

    open fun getReminderActionProvider(): ReminderActionProvider {
        return ReminderActionProvider(context, this)
    }

    open fun getReminderRepository(): ReminderRepository {
        return lazyReminderRepository
    }

    open fun getReminderSemantics(): ReminderSemantics {
        return DefaultReminderSemantics()
    }

    open fun getReminderService(): ReminderService {
        return ReminderAlarmScheduler(
            context,
            getReminderActionConfig(),
            getReminderSemantics(),
            product[AppInfoProvider::class]
        )
    }

    open fun getReminderUseCase(): ReminderUseCase {
        return ReminderUseCase(
            getReminderRepository(),
            product[AnalyticsComponent::class].analyticsTrackUseCase
        )
    }

    open fun getRemindersSource(): LocalReminderSource {
        val userDatabase = UserDatabaseSource()
            .subscribeOn(Schedulers.io())
            .map {
                // The reminders table is attached before the database is passed downstream, so
                // every subscriber receives a database that already has it.
                it.attachTable(RemindersTable)
                it.getDatabase()
            }
            .replay(1)
            .refCount()
        val scheduleDatabase = ScheduleDatabaseSource()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()
        return LocalDataReminderSource(
            userDatabase,
            scheduleDatabase,
            getReminderActionConfig(),
            { Instant.now() }
        )
    }
}
