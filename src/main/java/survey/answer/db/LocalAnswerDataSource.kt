/*
 * Stores and reads survey answers in a local SQLCipher database, keyed by an answer_set row that
 * ties a survey id to its linked session, event, entity and category ids. The database arrives
 * asynchronously from the constructor's observable, and until it has arrived, or while it is
 * closed, each public method's Flowable completes without emitting. getAnswers reads the
 * answer_survey/answer_set join and then the answer rows; saveAnswer and saveSurveyAnswer first
 * find or insert the answer_set row, then write answer_survey and answer rows inside one
 * transaction. Every public method rejects an empty linked object list by throwing at call time,
 * before the Flowable is built.
 */
package survey.answer.db

import android.content.ContentValues
import app.core.ext.QueryHelper
import app.survey.data.LinkedObject
import app.survey.answer.AnswerItem
import app.survey.answer.AnswerDataSource
import app.survey.answer.AnswerResult
import app.survey.answer.SaveAnswerResult
import app.survey.answer.SurveyAnswer
import app.surveys.util.asBoolean
import app.surveys.util.asInt
import app.surveys.util.deferCreate
import app.surveys.util.generateSequence
import app.surveys.util.trimIndentNewline
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.SqlQuery
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase
import android.database.sqlite.SQLiteException

class LocalAnswerDataSource(
    private val databaseObservable: Observable<SQLiteDatabase>
) : AnswerDataSource {

    /**
     * Null until databaseObservable emits, and each later emission replaces it. The public methods
     * read it when their Flowable's block runs, so a call made before the first emission finds no
     * database.
     */
    private var database: SQLiteDatabase? = null

    init {
        // Subscribes at construction on the io scheduler, so the assignment happens on another
        // thread and may not have happened yet when a method is first called.
        databaseObservable.subscribeOn(Schedulers.io()).subscribe {
            database = it
        }
    }

    /**
     * Emits at most one AnswerResult, whose list holds a single SurveyAnswer for the given survey
     * and linked objects, then completes.
     */
    override fun getAnswers(
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Flowable<AnswerResult> {
        // Thrown directly to the caller, not through the Flowable, because the check runs before
        // deferCreate.
        if (linkedObjects.isEmpty())
            throw IllegalArgumentException("No linked objects provided")

        return deferCreate<AnswerResult> { emitter ->
            database?.let { db ->

                if (db.isOpen) {
                    // The transaction is marked successful only after the result is emitted. A
                    // SQLiteException skips that step, so nothing is emitted and the stream just
                    // completes.
                    db.beginTransaction()

                    try {

                        // Returned when no answer_survey row matches, so a survey that was never
                        // saved reads as unsubmitted with no answers; it is also the base copied
                        // in the one-row case.
                        val defaultSurvey = SurveyAnswer(
                            surveyId = surveyId,
                            linkedObjects = linkedObjects,
                            submitted = false,
                            answers = listOf()
                        )

                        QueryHelper.runQuery(db, buildAnswerSurveyQuery(surveyId, linkedObjects)).use {
                            // More than one matching row gives an AnswerResult.Error value rather
                            // than a thrown exception, so that result is still emitted and the
                            // transaction is still marked successful.
                            val survey = when (it.count) {
                                0 -> AnswerResult.Success(listOf(defaultSurvey))
                                1 -> {
                                    it.moveToFirst()

                                    // Column 1 is the answer set id and column 2 the submitted
                                    // flag, in the order given by AnswerSurveyTable.getColumns().
                                    val answerSetId = it.getString(1)
                                    val submitted = it.getInt(2).asBoolean()

                                    // Rows that AnswerMapper cannot convert are dropped, so the
                                    // list may be shorter than the cursor's row count.
                                    val answers = QueryHelper.runQuery(db, buildAnswersQuery(answerSetId)).use { answers ->
                                        answers.generateSequence().mapNotNull(AnswerMapper).toList()
                                    }

                                    AnswerResult.Success(
                                        listOf(
                                            defaultSurvey.copy(
                                                submitted = submitted,
                                                answers = answers
                                            )
                                        )
                                    )
                                }
                                else -> "Invalid number of answer_set.id found".illegalStateError()
                            }

                            emitter.onNext(survey)
                        }

                        db.setTransactionSuccessful()
                    } catch (io: SQLiteException) {
                        Logger.log(db.toString(), "SQLException:  ${io.message}")
                    } finally {
                        db.endTransaction()
                    }
                }
            }

            // Runs whether or not a result was emitted, including when the database is null or
            // closed.
            emitter.onComplete()
        }
    }

    /** Appends where clause with associated linked objects
     * @param queryBuilder the query builder where clause is appended to
     * @param linkedObjects the linked objects to append
     * */
    private fun appendLinkedObjects(queryBuilder: SqlQuery.Builder, linkedObjects: List<LinkedObject>): SqlQuery.Builder {

        // mutableMapOf keeps insertion order, so clauses are appended in this key order. entity_id
        // is not pre-filled and only gets a clause, added last, when an entity linked object is
        // present.
        val extras = mutableMapOf<String, String?>().also {
            it["session_id"] = null
            it["event_code"] = null
            it["session_category_id"] = null
            it["entity_category_id"] = null
        }

        // A later linked object of the same type overwrites an earlier one; unknown types are
        // ignored.
        linkedObjects.forEach {
            when (it.type) {
                "session" -> extras["session_id"] = it.id
                "session_category" -> extras["session_category_id"] = it.id
                "event" -> extras["event_code"] = it.id
                "entity" -> extras["entity_id"] = it.id
                "entity_category" -> extras["entity_category_id"] = it.id
            }
        }

        extras.forEach {
            // Columns left null are matched against an empty string. Example: a single session
            // object with id s1 adds session_id = 's1', then event_code, session_category_id and
            // entity_category_id each = ''. The leading AND relies on the caller having already
            // added the survey_id clause.
            queryBuilder.where(" AND ${it.key} = ? ", it.value ?: "")
        }

        return queryBuilder
    }

    /** Fetches or creates the given answer_set.id table and returns the value
     * @param database not null instance of SQLiteDatabase
     * @param surveyId identifier of the parent entity object
     * @param linkedObjects objects associated to the surveyId
     * @return the table id or null
     */
    private fun getOrCreateAnswerSetId(
        database: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Int? {

        // Query the answer_set
        var answerSetId: Int? = getAnswerSetId(database, surveyId, linkedObjects)

        // Insert the record if it's missing
        if (answerSetId == null) {

            // Only the linked columns present in the list are put; the others are left out of the
            // insert.
            val values = ContentValues().also {
                it.put("survey_id", surveyId)

                linkedObjects.forEach { linkedObject ->
                    when (linkedObject.type) {
                        "session" -> it.put("session_id", linkedObject.id)
                        "session_category" -> it.put("session_category_id", linkedObject.id)
                        "event" -> it.put("event_code", linkedObject.id)
                        "entity" -> it.put("entity_id", linkedObject.id)
                        "entity_category" -> it.put("entity_category_id", linkedObject.id)
                    }
                }
            }

            // insert returns -1 on failure, which leaves answerSetId null. On success the id is
            // re-read through the same lookup instead of using the returned row id, so the result
            // is whatever getAnswerSetId finds.
            database.insert("answer_set", null, values).let { id ->
                if (id > -1) {
                    answerSetId = getAnswerSetId(database, surveyId, linkedObjects)
                }
            }
        }

        return answerSetId
    }

    /**
     * Finds or creates the answer set, makes sure an answer_survey row exists, then writes one
     * answer, all in one transaction, and emits one SaveAnswerResult unless a SQLiteException
     * occurs.
     */
    override fun saveAnswer(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: AnswerItem<*>
    ): Flowable<SaveAnswerResult> {
        if (linkedObjects.isEmpty())
            throw IllegalArgumentException("No linked objects provided")

        return deferCreate<SaveAnswerResult> { emitter ->
            database?.let { db ->
                if (db.isOpen) {
                    // The outer try turns an IllegalStateException into a SaveAnswerResult.Error.
                    // This includes one thrown after the inner finally has ended the transaction
                    // without marking it successful. The outer finally always completes the
                    // stream.
                    try {

                        db.beginTransaction()

                        try {
                            // A null id throws here, which rolls the transaction back and reaches
                            // the outer catch.
                            val answerSetId = getOrCreateAnswerSetId(
                                db, surveyId, linkedObjects
                            ) ?: throw IllegalStateException("No valid answer_set.id found")

                            // Default insert status
                            createAnswerSurvey(db, answerSetId)

                            // An Error result here is returned, not thrown, so it is emitted and
                            // the transaction is still marked successful, keeping the answer_set
                            // and answer_survey rows.
                            val saveResult = saveAnswer(
                                db, answerSetId = answerSetId, surveyId = surveyId,
                                linkedObjects = linkedObjects, answer = answer
                            )

                            emitter.onNext(saveResult)

                            db.setTransactionSuccessful()

                        } catch (io: SQLiteException) {
                            // A SQLiteException is only logged: the transaction rolls back,
                            // nothing is emitted, and the outer finally completes the stream.
                            Logger.log(db.toString(), "SQLException:  ${io.message}")
                        } finally {
                            db.endTransaction()
                        }
                    } catch (state: IllegalStateException) {
                        emitter.onNext(
                            SaveAnswerResult.Error(
                                state
                            )
                        )
                    } finally {
                        emitter.onComplete()
                    }

                } else {
                    emitter.onComplete()
                }
            } ?: emitter.onComplete()
        }
    }

    /**
     * Writes the survey row and every answer in one transaction, so a thrown failure leaves none
     * of them saved.
     */
    override fun saveSurveyAnswer(surveyAnswer: SurveyAnswer): Flowable<AnswerResult> {
        val linkedObjects = surveyAnswer.linkedObjects
        if (linkedObjects.isEmpty())
            throw IllegalArgumentException("No linked objects provided")

        return deferCreate<AnswerResult> { emitter ->
            database?.let { db ->
                if (db.isOpen) {
                    try {

                        db.beginTransaction()

                        try {

                            val answerSetId = getOrCreateAnswerSetId(
                                db, surveyAnswer.surveyId, linkedObjects
                            ) ?: throw IllegalStateException("No valid answer_set.id found")

                            val values = surveyAnswer.toContentValues(answerSetId)
                            // On a constraint conflict, replace removes the existing row and
                            // inserts these values, so an existing answer_survey row is
                            // overwritten, submitted flag included. A return of -1 means the write
                            // failed.
                            if (db.replace("answer_survey", null, values) > -1) {
                                surveyAnswer.answers.forEach { answer ->
                                    saveAnswer(
                                        db, answerSetId, surveyAnswer.surveyId,
                                        surveyAnswer.linkedObjects, answer
                                    ).also {
                                        // A failed answer rethrows its reason, which ends the loop
                                        // before emitting. Because setTransactionSuccessful is not
                                        // reached, the writes made so far are rolled back. An
                                        // Error without a reason is skipped.
                                        when (it) {
                                            is SaveAnswerResult.Error -> it.reason?.let { error ->
                                                throw error
                                            }
                                            is SaveAnswerResult.Success -> Unit
                                        }
                                    }
                                }
                            } else {
                                throw IllegalStateException("Error saving SurveyAnswer ${surveyAnswer.surveyId}")
                            }

                            // Emits the input object as given, not a copy re-read from the
                            // database.
                            emitter.onNext(AnswerResult.Success(listOf(surveyAnswer)))

                            db.setTransactionSuccessful()

                        } catch (io: SQLiteException) {
                            Logger.log(db.toString(), "SQLException:  ${io.message}")
                        } finally {
                            db.endTransaction()
                        }

                    } catch (state: IllegalStateException) {
                        emitter.onNext(
                            AnswerResult.Error(
                                state
                            )
                        )
                    } finally {
                        emitter.onComplete()
                    }

                } else {
                    emitter.onComplete()
                }
            } ?: emitter.onComplete()
        }
    }

    /**
     * @param answerSetId id of the answer set to be queried
     * @return SqlQuery
     */
    private fun buildAnswersQuery(answerSetId: String): SqlQuery {
        // Selects the answer columns of one set; answerSetId is the string read from column 1 of
        // the join.
        return SqlQuery.Builder().also {
            it.from("answer")
            it.select(AnswerTable.getColumns())
            it.where(" answer_set_id = ?", answerSetId)
        }.build()
    }

    /** Fetches the given answer_set.id table and returns the value
     * @param database not null instance of SQLiteDatabase
     * @param surveyId identifier of the parent entity object
     * @param linkedObjects objects associated to the surveyId
     * @return the table id or null
     */
    private fun getAnswerSetId(
        database: SQLiteDatabase,
        surveyId: String,
        linkedObjects: List<LinkedObject>
    ): Int? {
        // Build query
        val queryBuilder = SqlQuery.Builder().also {
            it.from("answer_set")
            it.select(AnswerSetTable.getColumns())
            it.where(" survey_id = ? ", surveyId)
        }

        appendLinkedObjects(queryBuilder, linkedObjects)

        val query = queryBuilder.build()

        // If several answer_set rows match, only the first one is used.
        QueryHelper.runQuery(database, query).use {
            return if (it.moveToFirst()) {
                // Column 0 is the answer_set id, in the order given by AnswerSetTable.getColumns().
                it.getInt(0)
            } else {
                null
            }
        }
    }

    /**
     * Builds an error result that uses the receiver string as the exception message; getAnswers
     * uses it for the multi-row case.
     */
    private fun String.illegalStateError(): AnswerResult.Error {
        return AnswerResult.Error(IllegalStateException(this))
    }

    /** Inserts a record with default values unless one already exists
     * @param database not null instance of SQLiteDatabase
     * @param answerSetId primary key of the answer_set table
     */
    private fun createAnswerSurvey(database: SQLiteDatabase, answerSetId: Int) {
        val values = ContentValues().also {
            it.put("answer_set_id", answerSetId)
            it.put("submitted", false.asInt())
        }

        val conflictAlgo = SQLiteDatabase.CONFLICT_IGNORE
        // CONFLICT_IGNORE keeps an existing row unchanged when this insert violates a constraint,
        // so a saved submitted flag is not reset to false.
        database.insertWithOnConflict("answer_survey", null, values, conflictAlgo)
    }

    private fun saveAnswer(
        database: SQLiteDatabase,
        answerSetId: Int,
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: AnswerItem<*>
    ): SaveAnswerResult {
        // Null content values and a failed replace returning -1 both end up as -1 and produce an
        // Error.
        val rowId = answer.toContentValues(answerSetId)?.let {
            database.replace("answer", null, it)
        } ?: -1L

        return if (rowId >= 0) {
            SaveAnswerResult.Success(surveyId, linkedObjects, answer)
        } else {
            SaveAnswerResult.Error(
                IllegalStateException("Error saving Answer ${answer.surveyItemId}")
            )
        }
    }

    /**
     * @param surveyId for parent object
     * @param linkedObjects linked singular entities
     * @return SqlQuery
     */
    private fun buildAnswerSurveyQuery(surveyId: String, linkedObjects: List<LinkedObject>): SqlQuery {

        // answer_set_id comes from answer_survey and id is qualified by answer_set. survey_id and
        // the linked columns in the where clauses are left unqualified.
        val tables = """
            answer_survey JOIN answer_set
            ON answer_set_id = answer_set.id
            """.trimIndentNewline()

        return SqlQuery.Builder().also {
            it.from(tables)
            it.select(AnswerSurveyTable.getColumns())
            it.where(" survey_id = ? ", surveyId)

            appendLinkedObjects(it, linkedObjects)
        }.build()
    }
}
