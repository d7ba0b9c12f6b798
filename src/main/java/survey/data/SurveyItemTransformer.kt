/*
 * Converts between RawSurveyItem records, whose options and parameters are held as JSON strings,
 * and typed question items. fromRaw accepts only records of type "question" and picks a builder by
 * questionType. toRaw picks a builder by the item's runtime class and writes the same fields back,
 * with the caller supplying the index and survey id. Both directions share one Gson instance and
 * one option-list type token, so option JSON written by toRaw has the shape fromRaw reads.
 * Unrecognised types yield null either way.
 */
package survey.data

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Open, with protected builders, so a subclass can override fromRaw or toRaw and still reuse the
 * per-type conversions.
 */
open class SurveyItemTransformer(
    private val gson: Gson = Gson()
) {

    // Runtime type of List<SurveyItemOption> for Gson (de)serialization of option lists
    private val optionListType = object : TypeToken<List<SurveyItemOption>>() {}.type

    /**
     * Returns null for any record whose type is not "question", whatever its questionType holds.
     */
    open fun fromRaw(item: RawSurveyItem): SurveyItem? {
        return if (item.type == TYPE_QUESTION) fromRawItem(item) else null
    }

    protected fun fromRawItem(item: RawSurveyItem): QuestionItem? {
        // An unknown or absent questionType returns null rather than throwing; text questions need
        // neither options nor parameters.
        return when (item.questionType) {
            TYPE_TEXT -> TextQuestionItem(item.id, item.title, item.externalId, item.active)
            TYPE_SINGLE_SELECT -> singleSelectFromRawItem(item)
            TYPE_MULTI_SELECT -> multiSelectFromRawItem(item)
            TYPE_RATING -> ratingFromRawItem(item)
            TYPE_BOOLEAN -> trueFalseFromRawItem(item)
            else -> null
        }
    }

    /**
     * Returns null when there is no options string. Gson ignores Kotlin nullability, so entries
     * lacking an "id" arrive with a null id and the filter drops them; e.g.
     * [{"id":"a","text":"Yes"},{"text":"No"}] keeps only option a.
     */
    protected fun multiSelectFromRawItem(item: RawSurveyItem): QuestionItem? {
        return item.options?.let { options ->
            MultiSelectQuestionItem(
                item.id,
                item.title,
                item.externalId,
                item.active,
                gson.fromJson<List<SurveyItemOption>>(options, optionListType).filter { it.id != null }
            )
        }
    }

    /**
     * Needs both min and max objects, each carrying "value" and "text", or the item is skipped
     * with null. Example:
     * {"min":{"value":1,"text":"Poor"},"max":{"value":5,"text":"Great"},"default":3,"increment":1}
     * gives 1/Poor, 5/Great, default 3 and increment 1.
     */
    protected fun ratingFromRawItem(item: RawSurveyItem): QuestionItem? {
        return item.parameters?.let {
            val surveyItemParameters =
                gson.fromJson(it, SurveyItemParameters::class.java)
            val minimum = surveyItemParameters.min
            val maximum = surveyItemParameters.max
            if (minimum != null && maximum != null) {
                RatingQuestionItem(
                    item.id, item.title, item.externalId, item.active,
                    minimum.get(JSON_PARAMETER_VALUE).asInt,
                    minimum.get(JSON_PARAMETER_TEXT).asString,
                    maximum.get(JSON_PARAMETER_VALUE).asInt,
                    maximum.get(JSON_PARAMETER_TEXT).asString,
                    surveyItemParameters.default,
                    surveyItemParameters.increment
                )
            } else {
                null
            }
        }
    }

    /**
     * Same parsing and id filter as multiSelectFromRawItem; a missing options string again yields
     * null.
     */
    protected fun singleSelectFromRawItem(item: RawSurveyItem): QuestionItem? {
        return item.options?.let { options ->
            SingleSelectQuestionItem(
                item.id,
                item.title,
                item.externalId,
                item.active,
                gson.fromJson<List<SurveyItemOption>>(options, optionListType).filter { it.id != null })
        }
    }

    /**
     * Never returns null: Gson returns null for a null options string and orEmpty turns that into
     * an empty list, so a boolean question without options still becomes an item.
     */
    protected fun trueFalseFromRawItem(item: RawSurveyItem): QuestionItem {
        return TrueFalseQuestionItem(
            item.id,
            item.title,
            item.externalId,
            item.active,
            gson.fromJson<List<SurveyItemOption>>(item.options, optionListType).orEmpty().filter { it.id != null })
    }

    /**
     * index and surveyId are not stored on the item, so the caller must pass them; a SurveyItem of
     * any other class gives null.
     */
    open fun toRaw(index: Int, surveyId: String, surveyItem: SurveyItem): RawSurveyItem? {
        return when (surveyItem) {
            is TextQuestionItem -> textQuestionItemToRawItem(index, surveyId, surveyItem)
            is SingleSelectQuestionItem -> singleSelectToRawItem(index, surveyId, surveyItem)
            is MultiSelectQuestionItem -> multiSelectToRawItem(index, surveyId, surveyItem)
            is RatingQuestionItem -> ratingToRawItem(index, surveyId, surveyItem)
            is TrueFalseQuestionItem -> trueFalseToRawItem(index, surveyId, surveyItem)
            else -> null
        }
    }

    protected fun textQuestionItemToRawItem(
        index: Int,
        surveyId: String,
        surveyItem: TextQuestionItem
    ): RawSurveyItem {
        // A text question carries no extra data, so both JSON columns stay null.
        return RawSurveyItem(
            id = surveyItem.id,
            title = surveyItem.title,
            type = TYPE_QUESTION,
            questionType = TYPE_TEXT,
            active = surveyItem.active,
            index = index,
            externalId = surveyItem.externalId,
            surveyId = surveyId,
            options = null,
            parameters = null
        )
    }

    protected fun singleSelectToRawItem(
        index: Int,
        surveyId: String,
        surveyItem: SingleSelectQuestionItem
    ): RawSurveyItem {
        return RawSurveyItem(
            id = surveyItem.id,
            title = surveyItem.title,
            type = TYPE_QUESTION,
            questionType = TYPE_SINGLE_SELECT,
            active = surveyItem.active,
            index = index,
            externalId = surveyItem.externalId,
            surveyId = surveyId,
            options = gson.toJson(surveyItem.options, optionListType),
            parameters = null
        )
    }

    protected fun multiSelectToRawItem(
        index: Int,
        surveyId: String,
        surveyItem: MultiSelectQuestionItem
    ): RawSurveyItem {
        return RawSurveyItem(
            id = surveyItem.id,
            title = surveyItem.title,
            type = TYPE_QUESTION,
            questionType = TYPE_MULTI_SELECT,
            active = surveyItem.active,
            index = index,
            externalId = surveyItem.externalId,
            surveyId = surveyId,
            options = gson.toJson(surveyItem.options, optionListType),
            parameters = null
        )
    }

    protected fun ratingToRawItem(
        index: Int,
        surveyId: String,
        surveyItem: RatingQuestionItem
    ): RawSurveyItem {
        return RawSurveyItem(
            id = surveyItem.id,
            title = surveyItem.title,
            type = TYPE_QUESTION,
            questionType = TYPE_RATING,
            active = surveyItem.active,
            index = index,
            externalId = surveyItem.externalId,
            surveyId = surveyId,
            options = null,
            parameters = gson.toJson(
                JsonObject().apply {
                    // Each bound is nested as its own object; e.g. minValue 1 and minText Poor
                    // become "min":{"text":"Poor","value":1}.
                    add(
                        JSON_PARAMETER_MIN,
                        JsonObject().apply {
                            addProperty(JSON_PARAMETER_TEXT, surveyItem.minText)
                            addProperty(JSON_PARAMETER_VALUE, surveyItem.minValue)
                        }
                    )
                    add(
                        JSON_PARAMETER_MAX,
                        JsonObject().apply {
                            addProperty(JSON_PARAMETER_TEXT, surveyItem.maxText)
                            addProperty(JSON_PARAMETER_VALUE, surveyItem.maxValue)
                        }
                    )
                    // default and increment sit at the top level beside min and max, matching the
                    // SurveyItemParameters field names that ratingFromRawItem reads.
                    addProperty(JSON_PARAMETER_DEFAULT, surveyItem.defaultValue)
                    addProperty(JSON_PARAMETER_INCREMENT, surveyItem.increment)
                }
            )
        )
    }

    protected fun trueFalseToRawItem(
        index: Int,
        surveyId: String,
        surveyItem: TrueFalseQuestionItem
    ): RawSurveyItem {
        // An empty option list is written as "[]", which trueFalseFromRawItem reads back as an
        // empty list.
        return RawSurveyItem(
            id = surveyItem.id,
            title = surveyItem.title,
            type = TYPE_QUESTION,
            questionType = TYPE_BOOLEAN,
            active = surveyItem.active,
            index = index,
            externalId = surveyItem.externalId,
            surveyId = surveyId,
            options = gson.toJson(surveyItem.options, optionListType),
            parameters = null
        )
    }

    /**
     * These strings are stored in the type and questionType fields, so changing one stops stored
     * records that hold the old value from being read.
     */
    companion object {
        private const val TYPE_QUESTION = "question"
        private const val TYPE_TEXT = "text"
        private const val TYPE_SINGLE_SELECT = "single_select"
        private const val TYPE_MULTI_SELECT = "multi_select"
        private const val TYPE_RATING = "rating"
        private const val TYPE_BOOLEAN = "boolean"

        private const val JSON_PARAMETER_VALUE = "value"
        private const val JSON_PARAMETER_TEXT = "text"
        private const val JSON_PARAMETER_MIN = "min"
        private const val JSON_PARAMETER_MAX = "max"
        private const val JSON_PARAMETER_DEFAULT = "default"
        private const val JSON_PARAMETER_INCREMENT = "increment"
    }
}
