/*
 * Builds the banner header for a recommendation subtype from a JSON mapping setting keyed by
 * subtype, where each entry carries header text, an image URL and a hidden flag. A built-in
 * mapping that hides the e, et_exhibitor and et_demo headers is passed as the fallback, while the
 * instructions title is a plain string setting.
 */
package recommendations.screen

import app.recommendations.cursor.trimIndentNewline
import com.selbero.azimov.Settings
import org.json.JSONException
import org.json.JSONObject
import recommendations.R
import recommendations.model.BannerHeaderViewModel

class DefaultMatchesHeaderConfig : RecommendationsHeaderConfig {
    override fun getInstructionsTitle(): String = Settings.getString("SEMANTICS_matches_instructions_title", R.string.SEMANTICS_matches_instructions_title)

    override fun headerFor(subtype: String?): BannerHeaderViewModel? {
        // A null subtype gets no header, and the mapping is never read.
        if (subtype == null) {
            return null
        }
        // Falls back to an empty mapping if the built-in default cannot be parsed
        val defaultJsonObject = try {
            JSONObject("""
                {
                    "e": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    },
                    "et_exhibitor": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    },
                    "et_demo": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    }
                }
            """.trimIndentNewline())
        } catch (exception: JSONException) {
            JSONObject()
        }
        val headerMapping = Settings.getJSONObject("CONFIG_recommendation_header_mapping", defaultJsonObject)

        // A subtype missing from the mapping, or mapped to a non-object, gives null; inside an
        // entry, missing text fields become empty strings and a missing hidden flag means shown.
        // Example: {"et_demo":{"header_text":"Demos"}} gives title Demos, an empty imageUrl and
        // isHidden false.
        return headerMapping.optJSONObject(subtype)?.let {
            BannerHeaderViewModel(
                title = it.optString("header_text"),
                imageUrl = it.optString("image_url"),
                isHidden = it.optBoolean("hidden", false)
            )
        }
    }
}
