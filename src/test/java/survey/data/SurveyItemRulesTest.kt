/*
 * Checks how SurveyItemTransformer turns stored raw rows into typed question items and back, and
 * how SurveyItemMapper turns a typed item plus an optional stored answer into its display DTO. It
 * also covers the inputs that must give no item or no answer.
 */
package survey.data

import app.survey.answer.StringAnswer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import survey.answer.MultiSelectQuestionAnswerDTO
import survey.domain.LinkedObjectDTO
import survey.domain.MultiSelectQuestionItemDTO
import survey.domain.RatingQuestionItemDTO
import survey.domain.SurveyItemMapper

class SurveyItemRulesTest {

    private val transformer = SurveyItemTransformer()

    /**
     * Fixes id "q1", title and survey "s1", so a test varies only the question type, options,
     * parameters and row type.
     */
    private fun raw(questionType: String?, options: String? = null, parameters: String? = null, type: String = "question") =
        RawSurveyItem("q1", "Title", type, questionType, true, 0, null, "s1", options, parameters)

    @Test
    fun ratingNeedsBothBoundsAndSurvivesARoundTrip() {
        val rating = RatingQuestionItem("q1", "Rate it", "ext", true, 1, "Bad", 5, "Good", 3, 1)

        assertEquals(rating, transformer.fromRaw(transformer.toRaw(0, "s1", rating)!!))
        // The parameters have no max, and the row is expected to give no item rather than a rating
        // with one bound.
        assertNull(transformer.fromRaw(raw("rating", parameters = """{"min":{"value":1,"text":"Bad"},"default":3,"increment":1}""")))
    }

    @Test
    fun optionsWithoutIdAreDroppedAndUnknownItemsGiveNothing() {
        val item = transformer.fromRaw(raw("single_select", options = """[{"id":"a","text":"A"},{"text":"no id"}]"""))

        assertEquals(listOf(SurveyItemOption("a", "A")), (item as SingleSelectQuestionItem).options)
        assertNull(transformer.fromRaw(raw("slider")))
        assertNull(transformer.fromRaw(raw("text", type = "section")))
    }

    @Test
    fun aTrueFalseQuestionSyncedWithoutOptionsIsKeptWithNone() {
        // The sync stores absent options as the JSON text "null".
        val item = transformer.fromRaw(raw("boolean", options = "null"))

        assertEquals(TrueFalseQuestionItem("q1", "Title", null, true, emptyList()), item)
    }

    @Test
    fun ratingDefaultIsClampedIntoItsRange() {
        // Default 12 lies above the top of the range, 10, so the DTO is expected to hold 10.
        val rating = RatingQuestionItem("q1", "Rate it", null, true, 1, "Bad", 10, "Good", 12, null)

        val dto = SurveyItemMapper().mapItem("s1", emptyList(), rating, null) as RatingQuestionItemDTO

        assertEquals(10, dto.default)
        assertNull(dto.answer.value)
    }

    @Test
    fun multiSelectWithAnswerOfAnotherKindStartsEmptyButKeepsAnswerId() {
        val links = listOf(LinkedObjectDTO("event", "conf"))
        val item = MultiSelectQuestionItem("q2", "Pick", null, true, listOf(SurveyItemOption("x", "X")))

        // The answer is a StringAnswer on a multi-select item, so the DTO keeps answer id "a7" but
        // selects nothing, even though "x" is one of the item's options.
        val dto = SurveyItemMapper().mapItem("s1", links, item, StringAnswer("q2", "a7", "x")) as MultiSelectQuestionItemDTO

        assertEquals(MultiSelectQuestionAnswerDTO("s1", links, "q2", "a7", emptyList()), dto.answer)
    }
}
