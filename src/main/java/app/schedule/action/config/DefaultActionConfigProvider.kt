/*
 * Builds the action layout from a JSON string in the schedule config by mapping the listed names
 * to known action types. Each read of actionLayoutConfig fetches the types and parses the string
 * anew. toActionTypes then turns one named array into a capped set.
 */
package app.schedule.action.config

import actions.api.ActionType
import app.schedule.settings.ScheduleConfig
import org.json.JSONException
import org.json.JSONObject

class DefaultActionConfigProvider(

    private val scheduleConfig: ScheduleConfig,
    private val allActionTypeProvider: () -> Set<ActionType>

) : ActionConfigProvider {

    override val actionLayoutConfig: ActionLayoutConfig
        get() {
            // Keys the types by name; if two types share a name, the last one wins.
            val actionTypeMap = allActionTypeProvider().associateBy { it.name }

            // If the layout string can't be parsed, primary is empty and secondary lists only
            // "interests", which is kept only if a type has that name.
            val jsonObject = try {
                JSONObject(scheduleConfig.getActionBarLayout())
            } catch (ex: JSONException) {
                //here is default
                JSONObject(mapOf(
                    "primary" to listOf<ActionType>(),
                    "secondary" to listOf("interests")
                ))
            }

            // Primary keeps at most one type and secondary at most three, so a secondary list [a,
            // b, c, d] of known names gives {a, b, c}.
            return ActionLayoutConfig(
                toActionTypes(jsonObject, "primary", 1, actionTypeMap),
                toActionTypes(jsonObject, "secondary", 3, actionTypeMap)
            )
        }

    private fun toActionTypes(
        jsonObject: JSONObject,
        keyName: String,
        limit: Int,
        actionTypeMap: Map<String, ActionType>
    ): Set<ActionType> {

        // A missing key, or one that isn't an array, yields an empty set instead of an error.
        val jsonArray = try {
            jsonObject.getJSONArray(keyName)
        } catch (ex: JSONException) {
            return emptySet()
        }
        val actionTypes = mutableListOf<ActionType>()

        // Order is kept. Entries that can't be read as strings or that name no known type are
        // dropped. The limit applies before duplicates merge, so [a, a, b] with limit 2 gives {a}.
        for (index in 0 until jsonArray.length()) {
            val key = try {
                jsonArray.getString(index)
            } catch (ex: JSONException) {
                null
            }
            key?.let {
                actionTypeMap[key]?.let {
                    actionTypes.add(it)
                }
            }
        }

        //limit the number of actions
        return actionTypes.take(limit).toSet()
    }
}
