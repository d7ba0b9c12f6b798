/*
 * Keeps one SponsorshipData as a JSON string under a single preference key, switching to the IO
 * dispatcher for each read and write. get never returns null: a missing key, a non-string value or
 * unparseable JSON all yield a default SponsorshipData(). set replaces whatever JSON was stored
 * before.
 */
package app.sponsorship.data.local

import app.info.PreferenceHelper
import app.sponsorship.data.model.SponsorshipData
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local store for sponsorships.
 *
 * [PreferenceHelper] is used as a local store; however, _better_ options are encouraged for production
 * quality stores (a database such as Room).
 */
open class PrefsLocalSponsorshipSource(
        protected open val preferenceHelper: PreferenceHelper = PreferenceHelper()
) : LocalSponsorshipSource {

    companion object {
        private const val TAG = "PrefsLocalSponsorshipSource"
        private const val PREFS_KEY = "com.pritelor.library.feature.sponsorship.data.local.SponsorshipData"
    }

    /**
     * get and set share this instance, so field names map the same way in both directions; a field
     * named altTextColor, for example, is stored as alt_text_color.
     */
    protected val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    override suspend fun get(): SponsorshipData = withContext(Dispatchers.IO) {
        var json: String? = null

        try {
            json = preferenceHelper.getSyncPrefs().getString(PREFS_KEY, null)
        } catch (ex: ClassCastException) {
            Logger.d(TAG, "Could not retrieve $PREFS_KEY from preferences. Returning empty data.", ex)
        }

        var sponsorshipData: SponsorshipData? = null

        json?.let {
            try {
                sponsorshipData = gson.fromJson(json, SponsorshipData::class.java)
            } catch (ex: JsonParseException) {
                Logger.d(TAG, "Could not deserialize value of $json after retrieving $PREFS_KEY from preferences. Returning empty data", ex)
            }
        }

        sponsorshipData ?: SponsorshipData()
    }

    override suspend fun set(data: SponsorshipData) {
        withContext(Dispatchers.IO) {
            val json: String = gson.toJson(data)
            preferenceHelper.getSyncPrefs().putString(PREFS_KEY, json)
        }
    }

}
