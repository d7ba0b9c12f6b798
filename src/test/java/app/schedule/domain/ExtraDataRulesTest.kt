/*
 * Exercises the chain that attaches extra data to schedule items.
 * SessionStatusDataExtensionUseCase maps stored session_status rows to SessionStatusModel values,
 * using the status JSON in ScheduleConfig. DataExtensionExtraDataSource asks the DataSource only
 * for the keys it has use cases for, then fills in an entry for every requested id.
 * ExtraDataEnricher merges the resulting ExtraData batches into the items of an upstream list as
 * each batch arrives.
 */
package app.schedule.domain

import app.cache.schedule.DataSource
import app.info.ObjectIdentifier
import app.schedule.data.model.Category
import app.schedule.data.model.CategoryLink
import app.schedule.data.model.DataExtensionModel
import app.schedule.data.model.Session
import app.schedule.data.model.SessionsFilter
import app.schedule.model.SessionStatusModel
import app.schedule.settings.ScheduleConfig
import app.schedule.model.DefaultScheduleSessionItem
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import schedule.api.ExtraDataLoader
import schedule.api.model.ScheduleItemWithLabel
import org.junit.Assert.assertEquals
import org.junit.Test
import schedule.api.model.ExtraData

class ExtraDataRulesTest {

    private class Config(private val status: String) : ScheduleConfig {
        override fun getTimezone() = "UTC"
        override fun getActionBarLayout() = ""
        override fun isAgendaGapsVisible() = false
        override fun isAgendaForceLogin() = false
        override fun isHideFilters() = false
        override fun getSessionStatus() = status
    }

    /**
     * Fake DataSource that remembers the keys of the last queryByKeys call and always answers with
     * the given rows; all other queries emit nothing.
     */
    private class Rows(private val rows: List<DataExtensionModel>) : DataSource {
        var askedKeys: List<String>? = null
        override fun queryEvents(filter: SessionsFilter) = Flowable.empty<List<Session>>()
        override fun queryAllEvents() = Flowable.empty<List<Session>>()
        override fun queryVenues() = Flowable.empty<List<CategoryLink>>()
        override fun queryCategories() = Flowable.empty<List<Category>>()
        override fun queryCategoryLinks() = Flowable.empty<List<Category>>()
        override fun queryAllVenues() = Flowable.empty<List<CategoryLink>>()
        override fun queryByKeys(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>> {
            askedKeys = keys
            return Flowable.just(rows)
        }
    }

    /**
     * Status config that knows only the live value, with its display text and colour.
     */
    private val statusConfig = Config("""{"live":{"text":"Live now","text_color":"#ff0000"}}""")

    private fun session(id: String) = ObjectIdentifier(ScheduleKeys.sessionKey, id)

    @Test
    fun sessionStatusKeepsOnlyValuesKnownToConfig() {
        val status = SessionStatusDataExtensionUseCase(statusConfig)
        // Row 1 matches a configured status and becomes an ExtraData for session 1 under the
        // session key. Row 2 names a value absent from the config and is dropped. An unparsable
        // config yields an empty list rather than an error.
        val result = status.loadExtraData(listOf(
            DataExtensionModel("1", "session_status", "live"),
            DataExtensionModel("2", "session_status", "unknown")))
        assertEquals(listOf(ExtraData(session("1"), "session_status", SessionStatusModel("Live now", "#ff0000"))), result)
        assertEquals(emptyList<ExtraData>(), SessionStatusDataExtensionUseCase(Config("not json")).loadExtraData(
            listOf(DataExtensionModel("1", "session_status", "live"))))
    }

    @Test
    fun sessionStatusWithTheEmptyDefaultSettingGivesNoStatus() {
        // An empty status setting is treated like one that knows no values, so even a known status
        // name maps to nothing.
        assertEquals(emptyList<ExtraData>(), SessionStatusDataExtensionUseCase(Config("")).loadExtraData(
            listOf(DataExtensionModel("1", "session_status", "live"))))
    }

    @Test
    fun everyIdGetsEveryKeyWithLoadedValuesReplacingNull() {
        // The other row has no registered use case, so it is never turned into ExtraData.
        val rows = Rows(listOf(DataExtensionModel("1", "session_status", "live"), DataExtensionModel("1", "other", "x")))
        val source = DataExtensionExtraDataSource(mapOf("session_status" to SessionStatusDataExtensionUseCase(statusConfig)), rows)

        val result = source.getExtraData(listOf(session("1"), session("2"))).blockingFirst()

        // Only the map's key reaches queryByKeys. Session 2 has no row, yet it still gets an entry
        // for every key, with null as the value.
        assertEquals(listOf("session_status"), rows.askedKeys)
        assertEquals(listOf(
            ExtraData(session("1"), "session_status", SessionStatusModel("Live now", "#ff0000")),
            ExtraData(session("2"), "session_status", null)), result)
    }

    @Test
    fun enricherAttachesLoadedExtraDataAndNullClearsIt() {
        val day = ZonedDateTime.of(2026, 3, 2, 0, 0, 0, 0, ZoneOffset.UTC)
        val talk = DefaultScheduleSessionItem(session("1"), "Talk", day, day.plusHours(9), day.plusHours(10), null, emptyList())
        // The subject lets the test push loader batches after subscription and check each emission
        // step by step.
        val batches = PublishSubject.create<List<ExtraData>>()
        val loader = object : ExtraDataLoader {
            override fun getExtraData(objectIdentifier: List<ObjectIdentifier>): Observable<List<ExtraData>> = batches
        }
        // Wraps the loader in ExtraDataEnricher, used as an ObservableTransformer over the
        // one-item list.
        val out = Observable.just(listOf<ScheduleItemWithLabel>(talk)).compose(ExtraDataEnricher(listOf(loader))).test()

        // nothing collected yet: the list passes unchanged
        out.assertValuesOnly(listOf(talk))
        // The empty batch produces no new emission. A loaded value yields a copy of the item
        // carrying it in extraData, and a later null for the same key removes that key, leaving an
        // empty map. That makes three values in all.
        batches.onNext(emptyList())
        batches.onNext(listOf(ExtraData(session("1"), "session_status", "live")))
        batches.onNext(listOf(ExtraData(session("1"), "session_status", null)))
        out.assertValuesOnly(listOf(talk), listOf(talk.copy(extraData = mapOf("session_status" to "live"))),
            listOf(talk.copy(extraData = emptyMap())))
    }
}
