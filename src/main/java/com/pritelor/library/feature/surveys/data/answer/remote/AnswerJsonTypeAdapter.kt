/*
 * Converts survey answers to and from Gson JSON shaped as {"id": survey item id, "answer": {"id":
 * answer id, "values": value}}. serialize builds that nesting and lets the Gson context encode the
 * answer id and the value. deserialize walks the same nesting and picks the answer type from the
 * JSON shape of "values". Input that is not a non-empty object, has no "answer" object, or has
 * null or object values yields null instead of an answer.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.AnswerItem
import app.survey.answer.ArrayAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.StringAnswer
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AnswerJsonTypeAdapter : JsonSerializer<AnswerItem<*>>, JsonDeserializer<AnswerItem<*>> {
    /**
     * JSON keys; "id" is used both for the survey item and, inside "answer", for the answer
     * itself.
     */
    private val ID = "id"
    private val ANSWER = "answer"
    private val VALUES = "values"

    override fun serialize(
        src: AnswerItem<*>,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val obj = JsonObject()
        obj.addProperty(ID, src.surveyItemId)

        val answerObj = JsonObject()
        // Going through the context lets Gson encode each value by its runtime type, for example a
        // list as an array and a number as a number.
        answerObj.add(ID, context.serialize(src.answerId))
        answerObj.add(VALUES, context.serialize(src.value))

        obj.add(ANSWER, answerObj)
        return obj
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): AnswerItem<*>? {
        // An empty object such as {} counts as no answer.
        if (json is JsonObject && json.size() > 0) {
            val surveyId = json.get(ID).asString

            val answerJsonEl = json.get(ANSWER)
            if (answerJsonEl is JsonObject) {
                val answerId: String
                answerJsonEl.get(ID).asString.let {
                    answerId = it
                }

                val valuesEl = answerJsonEl.get(VALUES)
                // A null or otherwise shaped value yields no answer
                return if (valuesEl is JsonArray) {
                    arrayAnswer(surveyId, answerId, valuesEl)
                } else if (valuesEl is JsonPrimitive) {
                    primitiveAnswer(surveyId, answerId, valuesEl)
                } else if (valuesEl is JsonNull) {
                    null
                } else {
                    null
                }
            }
        }
        return null
    }

    private fun arrayAnswer(
        surveyId: String,
        answerId: String,
        value: JsonArray
    ): ArrayAnswer {
        // Each element is read with asString, so [1, "b"] gives the strings "1" and "b".
        return ArrayAnswer(
            surveyId,
            answerId,
            value.asJsonArray.map { it.asString }
        )
    }

    private fun primitiveAnswer(
        surveyId: String,
        answerId: String,
        value: JsonPrimitive
    ): AnswerItem<*> {
        // Only numeric primitives become NumberAnswer. Strings and booleans fall through to
        // StringAnswer with their text, so true gives "true".
        return if (value.isNumber) {
            NumberAnswer(surveyId, answerId, value.asInt)
        } else {
            StringAnswer(surveyId, answerId, value.asString)
        }
    }
}
