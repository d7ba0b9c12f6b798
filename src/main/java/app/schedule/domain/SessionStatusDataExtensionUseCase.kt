/*
 * Supplies extra data under the key "session_status" by reading a JSON object from the config that
 * maps status values to SessionStatusModel. For each data extension whose value is a key in that
 * map, it emits ExtraData for the session with that extension's id. Extensions with unknown values
 * are dropped.
 */
package app.schedule.domain

import app.info.ObjectIdentifier
import app.schedule.data.model.DataExtensionModel
import app.schedule.model.SessionStatusModel
import app.schedule.settings.ScheduleConfig
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import schedule.api.ExtraDataSource
import schedule.api.model.ExtraData

class SessionStatusDataExtensionUseCase(val config: ScheduleConfig) :
    ExtraDataSource {

    private val gson = Gson()

    override val key: String = "session_status"

    /**
     * The config JSON is parsed again on every call. Malformed JSON yields an empty list rather
     * than an exception.
     */
    override fun loadExtraData(dataExtensionsList: List<DataExtensionModel>): List<ExtraData> {
        val statusMap = mapSessionStatus(config.getSessionStatus())

        return dataExtensionsList.mapNotNull { dataExtension ->
            statusMap[dataExtension.value]?.let { status ->
                ExtraData(
                    ObjectIdentifier(ScheduleKeys.sessionKey, dataExtension.id),
                    dataExtension.key, status
                )
            }
        }
    }



    private fun mapSessionStatus(sessionStatusJson: String): Map<String, SessionStatusModel> {
        val mapType = SessionStatusMapType().type
        return try {
            // Gson returns null for an empty or whitespace-only string instead of throwing, so
            // that case falls back to an empty map.
            gson.fromJson<Map<String, SessionStatusModel>?>(sessionStatusJson, mapType) ?: emptyMap()
        } catch (ex: JsonSyntaxException) {
            emptyMap()
        }
    }

    /**
     * Subclassing TypeToken keeps the generic Map type at runtime, so Gson builds
     * SessionStatusModel values instead of plain maps.
     */
    private class SessionStatusMapType : TypeToken<Map<String, SessionStatusModel>>()
}
