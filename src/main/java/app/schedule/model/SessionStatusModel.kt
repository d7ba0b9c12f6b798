/*
 * Gson-mapped session status whose properties are all optional. Each property is read from the
 * snake_case JSON key named in its annotation, and a missing key leaves it null.
 */
package app.schedule.model

import app.schedule.data.model.ScheduleItem
import com.google.gson.annotations.SerializedName

data class SessionStatusModel(
        @SerializedName(value = "text")
        val text: String? = null,
        @SerializedName(value = "text_color")
        val textColor: String? = null,
        @SerializedName(value = "image_url")
        val imageUrl: String? = null,
        @SerializedName(value = "alt_text")
        val altText: String? = null
) : ScheduleItem
