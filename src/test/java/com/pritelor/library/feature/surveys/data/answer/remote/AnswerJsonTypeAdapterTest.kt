/*
 * Checks AnswerJsonTypeAdapter inside Gson in both directions. On reading a synced survey it picks
 * NumberAnswer, StringAnswer or ArrayAnswer from the JSON kind of values. On writing it nests the
 * answer id and values under answer.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class AnswerJsonTypeAdapterTest {

    /**
     * Registered for the AnswerItem type, so both the response's answers and toJson calls given
     * that type go through it.
     */
    private val gson = GsonBuilder().registerTypeAdapter(AnswerItem::class.java, AnswerJsonTypeAdapter()).create()

    @Test
    fun answersOfASyncedSurveyAreReadByTheirValueKind() {
        val json = """{"data":{"data_version":"v3","surveys":[{"survey_id":"s1","submitted":true,
            "linked_objects":[{"type":"session","id":"12"}],
            "answers":[{"id":"q1","answer":{"id":"a1","values":4}},
                       {"id":"q2","answer":{"id":"a2","values":"yes"}},
                       {"id":"q3","answer":{"id":"a3","values":["x","y"]}}]}]}}"""

        val survey = gson.fromJson(json, AnswersSyncResponse::class.java).data!!.surveys.single().toSurveyAnswer()

        assertEquals(listOf(NumberAnswer("q1", "a1", 4), StringAnswer("q2", "a2", "yes"), ArrayAnswer("q3", "a3", listOf("x", "y"))), survey.answers)
        assertEquals(true, survey.submitted)
    }

    @Test
    fun submittedAnswerIsWrittenAsItemIdWithAnswerIdAndValues() {
        val json = gson.toJson(NumberAnswer("q1", null, 4), AnswerItem::class.java)

        // The null answer id is left out of the output rather than written as null, and 4 stays a
        // JSON number.
        assertEquals("""{"id":"q1","answer":{"values":4}}""", json)
    }
}
