/*
 * Gson models of the survey sync response, nested as the JSON is. A wrapper holds the data, the
 * data holds the version and surveys, and each survey holds its items and links. Each JSON key is
 * fixed by its SerializedName, so property names can change while the keys must match the
 * response.
 */
package app.survey.remote

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Body of the survey sync endpoint: the survey data version and every survey with its items and
 * links. A response without data is turned into an error result.
 */
data class SurveysSyncResponse(
    @SerializedName("data")
    val data: SurveysSyncData?
) {
    /**
     * Gson fills fields by reflection, so a key missing from the JSON leaves even a non-null typed
     * property null.
     */
    data class SurveysSyncData(
        @SerializedName("data_version")
        val version: String?,
        @SerializedName("surveys")
        val surveys: List<SurveyData>
    ) {
        /**
         * The hidden and visible flags come from separate keys and are read independently.
         */
        data class SurveyData(
            @SerializedName("id")
            val id: String,
            @SerializedName("title")
            val title: String,
            @SerializedName("hidden")
            val hidden: Boolean,
            @SerializedName("external_id")
            val externalId: String?,
            @SerializedName("type")
            val type: String,
            @SerializedName("link_type")
            val linkType: String,
            @SerializedName("link_parent")
            val linkParent: String?,
            @SerializedName("visible")
            val visible: Boolean,
            @SerializedName("items")
            val items: List<SurveyItemPayload>,
            @SerializedName("links")
            val links: List<SurveyLinkData>
        ) {
            /**
             * Options and parameters stay raw JSON trees, so any JSON shape is accepted for them
             * here.
             */
            data class SurveyItemPayload(
                @SerializedName("id")
                val id: String,
                @SerializedName("title")
                val title: String,
                @SerializedName("type")
                val type: String,
                @SerializedName("question_type")
                val questionType: String?,
                @SerializedName("hidden")
                val hidden: Boolean,
                @SerializedName("external_id")
                val externalId: String?,
                @SerializedName("options")
                val options: JsonElement?,
                @SerializedName("parameters")
                val parameters: JsonElement?
            )

            /**
             * Null object type and id mean a link to the survey itself, matching the nullable
             * columns of the link table.
             */
            data class SurveyLinkData(
                @SerializedName("id")
                val linkId: String,
                @SerializedName("hidden")
                val hidden: Boolean,
                @SerializedName("object_id")
                val objectId: String?,
                @SerializedName("object_type")
                val objectType: String?
            )
        }
    }
}
