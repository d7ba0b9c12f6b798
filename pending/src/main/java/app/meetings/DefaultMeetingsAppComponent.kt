package app.meetings

import app.meetings.api.LocalMeetingSource
import app.meetings.api.MeetingService
import app.meetings.data.MeetingRepository
import app.data.sync.MeetingRepositoryImpl
import app.meetings.local.LocalMeetingStore
import meetings.domain.MeetingExtraDataSource
import meetings.domain.MeetingTemporalItemsUseCase
import meetings.domain.ScheduleMeetingTransformer
import i.f.o.a.f.semantics.MeetingsSemantics
import i.f.o.a.f.semantics.MeetingsSemanticsImpl
import app.schedule.api.domain.ExtraDataSource
import app.schedule.domain.TemporalItemsUseCase
import com.selbero.azimov.content.db.DatabaseHolder
import kotlinx.coroutines.a2
import kotlinx.coroutines.e1
import kotlinx.coroutines.n0
import net.sqlcipher.database.SQLiteDatabase

/**
 * Builds the meetings pieces for one app; only meetingRepository is kept, every other property
 * makes a fresh object on each read.
 */
open class DefaultMeetingsAppComponent(
    private val meetingServiceProvider: () -> MeetingService
) : MeetingsAppComponent {

    /**
     * Unset until init() runs; reading meetingExtraDataSource or allMeetingsUseCase earlier throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var meetingRepository: MeetingRepository

    override val meetingExtraDataSource: ExtraDataSource
        get() = MeetingExtraDataSource(meetingRepository)

    /**
     * Calling init() again replaces the repository, so objects built earlier keep the old one.
     */
    override fun init() {
        // The repository gets its own coroutine scope with a fresh supervisor job, so one failing
        // child does not cancel the rest.
        meetingRepository = MeetingRepositoryImpl(
            meetingServiceProvider,
            localMeetingSource,
            n0.a(e1.b().plus(a2.a()))
        )
    }

    protected open val config: MeetingsConfig
        get() = DefaultTimeZoneProvider()

    open val localMeetingSource: LocalMeetingSource
        get() = LocalMeetingStore(DatabaseSupplier)

    override val semantics: MeetingsSemantics
        get() = MeetingsSemanticsImpl()

    override val allMeetingsUseCase: TemporalItemsUseCase
        get() = MeetingTemporalItemsUseCase(
            meetingRepository,
            config,
            ScheduleMeetingTransformer()
        )

    // Hands out the shared database each time it is asked for.
    private object DatabaseSupplier : () -> SQLiteDatabase {
        // Looked up on every call rather than captured, so the store always sees the current
        // database.
        override fun invoke(): SQLiteDatabase = DatabaseHolder.getInstance().getDatabase()
    }
}
