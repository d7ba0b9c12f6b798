/*
 * Gson target for a rating question's parameters: min and max stay raw JSON objects, while default
 * and increment are integers.
 */
package survey.data

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SurveyItemParameters(
    @SerializedName("max")
    var max: JsonObject?,
    @SerializedName("min")
    var min: JsonObject?,
    @SerializedName("default")
    var default: Int,
    @SerializedName("increment")
    var increment: Int,
)
