/*
 * Reads and writes surveys, their items and their links in an SQLCipher database, and returns each
 * operation as a Flowable of SurveyResult built inside deferCreate. The database handle arrives
 * through the constructor's observable and is cached in a field. Each public call reads that
 * field, and if it is still null or closed the call completes without emitting. getSurveys first
 * queries the surveys, then queries their items grouped by survey id, and merges the two.
 * saveSurveys writes surveys, then items, then links inside one transaction.
 */
package app.survey.db

import android.content.ContentValues
import app.core.ext.QueryHelper
import app.core.ext.closeQuietly
import app.surveys.util.deferCreate
import app.surveys.util.generateSequence
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException
import survey.data.LinkItem
import survey.data.Survey
import survey.data.SurveyDataSource
import survey.data.SurveyItem
import survey.data.SurveyItemTransformer
import survey.data.SurveyLink
import survey.data.SurveyResult

class LocalDataSource(
    private val databaseObservable: Observable<SQLiteDatabase>,
    private val surveyItemTransformer: SurveyItemTransformer,
) : SurveyDataSource {

    /**
     * Stays null until the observable emits, and each later emission replaces it; calls made
     * before the first emission emit nothing and just complete.
     */
    private var database: SQLiteDatabase? = null

    init {
        databaseObservable
            .subscribeOn(Schedulers.io())
            .subscribe {
                database = it
            }
    }

    /**
     * Because this is a LEFT JOIN, a survey with no link row has null link columns. With no
     * objectRef, that survey passes the IS NULL conditions and is returned. With an objectRef, it
     * needs a matching, visible link row.
     */
    private fun buildLinkQuery(surveyLink: SurveyLink): SqlQuery {
        return SqlQuery.Builder().run {

            from("survey LEFT JOIN ${LinkTable.tableName} ON survey.id = ${LinkTable.tableName}.${LinkTable.surveyIdColumn}")
            select(SurveyTable.columnNames)
            where(" survey.active = ? ", 1)
            where(" AND visible = ? ", 1)
            where(" AND link_type = ? ", surveyLink.linkType)
            where(" AND type = ? ", surveyLink.type)
            // A null linkParent adds no condition at all, so surveys with any link_parent match;
            // it does not filter for NULL.
            surveyLink.linkParent?.let { where(" AND link_parent = ? ", it) }
            if (surveyLink.objectRef != null) {
                where(" AND ${LinkTable.objectTypeColumn} = ? ", surveyLink.objectRef.objectType)
                where(" AND ${LinkTable.objectIdColumn} = ? ", surveyLink.objectRef.objectId)
                where(" AND ${LinkTable.tableName}.${LinkTable.visibleColumn} = ? ", 1)
            } else {
                // These conditions carry no bind argument.
                append(" AND ${LinkTable.objectTypeColumn} IS NULL ")
                append(" AND ${LinkTable.objectIdColumn} IS NULL ")
            }

            build()
        }
    }

    /**
     * For linkType "all" the link table is not joined, so any objectRef is ignored. getSurveys
     * only calls this for "all"; any other type throws.
     */
    private fun buildAllLinkQuery(surveyLink: SurveyLink): SqlQuery =
        if ("all" == surveyLink.linkType) {
            SqlQuery.Builder().run {
                from("survey")
                select(SurveyTable.columnNames)
                where(" active = ? ", 1)
                where(" AND visible = ? ", 1)
                where(" AND link_type = ? ", surveyLink.linkType)
                where(" AND type = ? ", surveyLink.type)
                surveyLink.linkParent?.let { where(" AND link_parent = ? ", it) }
                build()
            }
        } else {
            throw IllegalArgumentException("Attempting to build a link query for all with type ${surveyLink.linkType}")
        }

    /**
     * Ordering by survey id and then position keeps each grouped list in getGroupedSurveyItems in
     * position order. An empty list adds no id filter, so every active item would be returned.
     */
    private fun buildSurveyItemQuery(surveys: List<String>): SqlQuery =
        SqlQuery.Builder()
            .run {
                from(SurveyItemTable.tableName)
                select(SurveyItemTable.columnNames)
                where("${SurveyItemTable.activeColumn} = ?", 1)
                orderBy("${SurveyItemTable.surveyIdColumn}, ${SurveyItemTable.positionColumn}")

                if (surveys.isNotEmpty()) {
                    // Builds one bind placeholder per id so the ids are passed as arguments to the
                    // IN clause.
                    val placeholders = AppUtils.buildPlaceholders(surveys.size)
                    where(" AND ${SurveyItemTable.surveyIdColumn} in ($placeholders)", *surveys.toTypedArray())
                }

                build()
            }

    override fun saveSurveys(links: List<LinkItem>, surveys: List<Survey>): Flowable<SurveyResult> {
        return deferCreate {

            val db = this.database

            // A null or closed database ends the stream with onComplete only; the subscriber sees
            // no result.
            if (db != null && db.isOpen) {

                db.beginTransaction()

                try {

                   // replaceOrThrow replaces any existing row with a conflicting key, so saving a
                   // survey again overwrites it rather than duplicating it.
                   surveys.asSequence()
                        .map { it.toContentValues() }
                        .forEach { values ->
                            db.replaceOrThrow("survey", null, values)
                        }

                    surveys.asSequence()
                        .flatMap { getRawSurveyItems(it) }
                        .forEach { values ->
                            db.replaceOrThrow(SurveyItemTable.tableName, null, values)
                        }

                    links.asSequence()
                        .map { it.toContentValues() }
                        .forEach { values ->
                            db.replaceOrThrow(LinkTable.tableName, null, values)
                        }

                    // When the subscriber has cancelled, the emission is skipped but the
                    // transaction still commits.
                    if (!it.isCancelled) {
                        it.onNext(SurveyResult.SurveyResultSuccess(surveys))
                    }
                    db.setTransactionSuccessful()
                } catch (e: SQLiteException) {
                    Logger.error("$db", "SQLException:  ${e.message}")
                    if (!it.isCancelled) {
                        it.onNext(SurveyResult.Error(e))
                    }
                } finally {
                    db.endTransaction()
                }

                // Completion follows both the success and the error emission.
                it.onComplete()

            } else {
                it.onComplete()
            }
        }
    }

    /**
     * The index is the item's position in survey.items. Items for which toRaw returns null are
     * dropped but still count toward the index, so items at 0 and 2 keep those values when item 1
     * is dropped.
     */
    private fun getRawSurveyItems(survey: Survey) =
        survey.items
            .asSequence()
            .mapIndexedNotNull { index, item ->
                surveyItemTransformer.toRaw(index, survey.id, item)
            }
            .map { it.toContentValues() }

    /**
     * If the query fails, this returns an empty map, so every survey ends up with no items rather
     * than an error.
     */
    private fun getGroupedSurveyItems(db: SQLiteDatabase, surveys: List<String>): Map<String, List<SurveyItem>> {

        var cursor: Cursor? = null
        var groupedItems: Map<String, List<SurveyItem>> = emptyMap()
        db.beginTransaction()

        try {

            cursor = QueryHelper.runQuery(db, buildSurveyItemQuery(surveys))

            val result = mutableMapOf<String, MutableList<SurveyItem>>()

            cursor.generateSequence()
                .map { cursor.toSurveyItem() }
                .forEach { item ->
                    val surveyItems = result.getOrPut(item.surveyId) { mutableListOf() }
                    surveyItemTransformer.fromRaw(item)?.let {
                        surveyItems.add(it)
                    }
                }

            groupedItems = result

            db.setTransactionSuccessful()

        } catch (e: SQLiteException) {
            Logger.error("$db", "SQLException:  ${e.message}")
        } finally {
            db.endTransaction()
            cursor?.closeQuietly()
        }

        return groupedItems
    }

    override fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> =
        deferCreate {

            val db = this.database

            if (db != null && db.isOpen) {

                val surveys =
                    mutableListOf<Survey>()

                var cursor: Cursor? = null
                db.beginTransaction()

                try {

                    // Only the link type decides which query runs; buildAllLinkQuery would throw
                    // for any type other than "all".
                    cursor = if ("all" == surveyLink.linkType) {
                        QueryHelper.runQuery(db, buildAllLinkQuery(surveyLink))
                    } else {
                        QueryHelper.runQuery(db, buildLinkQuery(surveyLink))
                    }

                    surveys.addAll(
                        cursor
                            .generateSequence()
                            .map { cursor.toSurvey(emptyMap()) }
                            .toList()
                    )

                    db.setTransactionSuccessful()
                } catch (e: SQLiteException) {
                    // A failed survey query is only logged; the surveys list stays empty and an
                    // empty success is emitted.
                    Logger.error("$db", "SQLException:  ${e.message}")
                } finally {
                    db.endTransaction()
                    cursor?.closeQuietly()
                }

                // Skipping the item query for no surveys avoids the unfiltered query that an empty
                // id list would produce.
                val groupedItems = if (surveys.isNotEmpty()) {
                    getGroupedSurveyItems(db, surveys.map { it.id })
                } else {
                    emptyMap()
                }

                val result = if (surveys.isNotEmpty()) {
                    SurveyResult.SurveyResultSuccess(
                        surveys.map {
                            // A survey with no grouped items gets an empty list instead of null.
                            it.copy(items = groupedItems[it.id] ?: emptyList())
                        }
                    )
                } else {
                    SurveyResult.SurveyResultSuccess(emptyList())
                }

                // Unlike saveSurveys, no Error result is ever emitted here; failures show up as
                // empty lists.
                if (!it.isCancelled) {
                    it.onNext(result)
                }

                it.onComplete()

            } else {
                it.onComplete()
            }
        }
}
