/*
 * Gson writes each field under the key in its annotation, so renaming a property leaves the wire
 * format unchanged. Survey and Link nest inside it: one Survey per answered survey, and one Link
 * per linked object, given as an id with a type.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.AnswerItem
import com.google.gson.annotations.SerializedName

/**
 * Request body that submits answers: the answer data version the app holds and the answers of
 * each survey with its linked objects.
 */
data class ActionView(
    @SerializedName("data_version")
    val version: String?,
    @SerializedName("surveys")
    val surveys: List<Survey>
) {
    data class Survey(
        @SerializedName("survey_id")
        val surveyId: String,
        @SerializedName("linked_objects")
        val linkedObjects: List<Link>,
        @SerializedName("answers")
        val answers: List<AnswerItem<*>>
    ) {
        data class Link(
            @SerializedName("id")
            val id: String,
            @SerializedName("type")
            val type: String
        )
    }
}
