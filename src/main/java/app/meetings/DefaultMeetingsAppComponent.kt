/*
 * Builds the meetings feature's objects: init creates one repository from the remote list
 * provider, a database-backed local store and an IO coroutine scope, and the other properties wrap
 * that repository in new objects on every read, so init must run before them.
 */
package app.meetings

import com.pritelor.library.feature.meetings.data.DefaultMeetingRepository
import com.pritelor.library.feature.meetings.data.MeetingRepository
import meeting.data.MeetingDataSource
import meeting.data.MeetingListSource
import app.meetings.local.LocalMeetingStore
import meetings.domain.MeetingExtraDataSource
import meetings.domain.AllMeetingsUseCase
import meetings.domain.ScheduleMeetingTransformer
import i.f.o.a.f.semantics.MeetingsSemantics
import i.f.o.a.f.semantics.MeetingsSemanticsImpl
import schedule.api.ExtraDataLoader
import app.schedule.domain.TemporalItemsUseCase
import com.selbero.azimov.content.database.DatabaseHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import net.sqlcipher.database.SQLiteDatabase

open class DefaultMeetingsAppComponent(
    private val meetingServiceProvider: () -> MeetingListSource
) : MeetingsAppComponent {

    /**
     * Assigned only in init, so reading it, or any getter that uses it, before init throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var meetingRepository: MeetingRepository

    override val meetingExtraDataSource: ExtraDataLoader
        get() = MeetingExtraDataSource(meetingRepository)

    override fun init() {
        // SupervisorJob keeps one failed child coroutine from cancelling the scope and its other
        // children.
        meetingRepository = DefaultMeetingRepository(
            meetingServiceProvider,
            localMeetingSource,
            CoroutineScope(Dispatchers.IO.plus(SupervisorJob()))
        )
    }

    protected open val config: MeetingsConfig
        get() = DefaultTimeZoneProvider()

    /**
     * Read once by init, and a new store is built each time it is read.
     */
    open val localMeetingSource: MeetingDataSource
        get() = LocalMeetingStore(DatabaseSupplier)

    override val semantics: MeetingsSemantics
        get() = MeetingsSemanticsImpl()

    override val allMeetingsUseCase: TemporalItemsUseCase
        get() = AllMeetingsUseCase(
            meetingRepository,
            config,
            ScheduleMeetingTransformer()
        )

    // Hands out the shared database each time it is asked for.
    private object DatabaseSupplier : () -> SQLiteDatabase {
        // Fetches the database from the holder on each call rather than keeping one, so the store
        // gets whatever the holder returns at that moment.
        override fun invoke(): SQLiteDatabase = DatabaseHolder.getInstance().getDatabase()
    }
}
