/*
 * One selectable answer option, mapped by Gson from the id, text and optional external_id keys.
 */
package survey.data

import com.google.gson.annotations.SerializedName

data class SurveyItemOption(
    @SerializedName("id")
    val id: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("external_id")
    val externalId: String? = null
)
