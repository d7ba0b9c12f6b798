/*
 * Read by Gson into an optional data object holding the server's data version and, per survey, its
 * id, linked objects, submitted flag and answers. Keys come from the annotations, so property
 * names may differ from them.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.answer.AnswerItem
import com.google.gson.annotations.SerializedName

/**
 * Body of the answer sync endpoints: the answer data version and the answers of each survey.
 * A response without data is treated as an error by the remote data source.
 */
data class AnswersSyncResponse(
    @SerializedName("data")
    val data: Data?
) {
    data class Data(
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
            @SerializedName("submitted")
            val submitted: Boolean,
            @SerializedName("answers")
            val answers: List<AnswerItem<*>>
        ) {
            /**
             * The same id and type pair as the upload body's Link, declared in the opposite order.
             */
            data class Link(
                @SerializedName("type")
                val type: String,
                @SerializedName("id")
                val id: String
            )
        }
    }
}
