/*
 * Turns a JSON profile into a Person for Gson by reading its id, choosing a localized first and
 * last name, and collecting public, square profile picture identifiers ordered from widest to
 * narrowest. deserialize calls getLocalizedString for each name and getProfilePictures for the
 * pictures. getProfilePictures turns each picture element into a DigitalMediaAsset through
 * asDigitalMediaAsset, then filters the assets and sorts them with DescendingWidthComparator. The
 * first identifier of that sorted list becomes the single picture URL, and the whole list is
 * wrapped in a LinkedInList.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.entities.LinkedInList
import com.pritelor.integration.linkedin.data.entities.Person
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class PersonV2Deserializer : JsonDeserializer<Person> {

    private data class DigitalMediaAsset(val identifier: String, val authorization: String,
                                 val mediaType: String, val width: Int, val height: Int)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Person {

        val personObject = json.asJsonObject
        /**
         * The id is required: if "id" is absent, the null element fails on asString and
         * deserialization throws.
         */
        val id = personObject["id"].asString
        val firstName = getLocalizedString(personObject, "firstName")
        val lastName = getLocalizedString(personObject, "lastName")
        val profilePictureList = getProfilePictures(personObject.getAsJsonObject("profilePicture"))
        /**
         * This is null when there is no picture data or when no picture passes the filters.
         */
        val profilePictureUrl = profilePictureList?.firstOrNull()

        val profilePicture = LinkedInList(profilePictureList)

        return Person(id, firstName = firstName, lastName = lastName, pictureUrl = profilePictureUrl, pictureUrls = profilePicture)
    }

    /**
     * Lookup order: the exact preferred key, then a key starting with the language that contains
     * that key, then any key starting with the language, then the first stored key. For example,
     * with preferred en/US and keys de_DE and en_GB, "en_US" is missing, so en_GB is chosen.
     */
    private fun getLocalizedString(jsonObject: JsonObject, key: String): String? {
        // A missing name field yields null, not an exception.
        val translations = jsonObject.getAsJsonObject(key) ?: return null
        val localized = translations.getAsJsonObject("localized")
        val preferredLocale = translations.getAsJsonObject("preferredLocale")
        val localeKeys = localized.keySet()
        val default = localeKeys.firstOrNull()?.let { localized[it]?.asString }
        // Without a preferredLocale, the value of the first localized key is returned.
        preferredLocale ?: return default

        val language = preferredLocale["language"].asString
        val country = preferredLocale["country"]?.asString
        // The combined key joins language and country with an underscore, such as en_US, or is the
        // language alone when there is no country.
        val suppliedLocale = if(country != null) "${language}_${country}" else language

        val eval = localized[suppliedLocale]?.asString
        return if(eval != null) eval else {
            val languageKeys = localeKeys.filter { it.startsWith(language) }
            val countryKeys = languageKeys.filter { it.contains(suppliedLocale) }
            val fallbackKey = if(countryKeys.isNotEmpty()) countryKeys.first() else languageKeys.firstOrNull()
            fallbackKey?.let { localized[it]?.asString } ?: default
        }
    }

    private fun getProfilePictures(pictureObject: JsonObject?): List<String>? {
        // Each missing level of the picture structure gives null rather than an empty list.
        if(pictureObject == null) return null
        val imageObject = pictureObject.getAsJsonObject("displayImage~") ?: return null
        val images = imageObject.getAsJsonArray("elements") ?: return null

        return images
            .map { it.asJsonObject }
            .mapNotNull { asDigitalMediaAsset(it) }
            .filter { it.authorization == "PUBLIC" } // filter out private or connections only pictures
            .filter { it.width == it.height } // only need square
            .sortedWith(DescendingWidthComparator()) // returns the images from largest size to smallest
            .map { it.identifier }
    }

    /**
     * This returns null only when data, identifiers or the first identifier string is absent. An
     * empty identifiers array, or a missing authorizationMethod, StillImage, mediaType or size
     * field, throws instead.
     */
    private fun asDigitalMediaAsset(jsonObject: JsonObject) : DigitalMediaAsset? {
        val data = jsonObject.getAsJsonObject("data") ?: return null
        val identifiers = jsonObject.getAsJsonArray("identifiers") ?: return null
        val firstIdentifier = identifiers.first()
        val identifier = firstIdentifier.asJsonObject["identifier"]?.asString ?: return null
        val authorizationMethod = jsonObject["authorizationMethod"].asString
        val stillImage = data.getAsJsonObject("com.linkedin.digitalmedia.mediaartifact.StillImage")
        val mediaType = stillImage["mediaType"].asString
        val displaySize = stillImage.getAsJsonObject("displaySize")
        val width = displaySize["width"].asInt
        val height = displaySize["height"].asInt
        return DigitalMediaAsset(identifier, authorizationMethod, mediaType, width, height)
    }

    /**
     * The arguments are compared in reverse, so widths 100, 800 and 400 sort to 800, 400 and 100.
     * Each element is cast to DigitalMediaAsset.
     */
    class DescendingWidthComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T) = compareValues((o2 as DigitalMediaAsset).width, (o1 as DigitalMediaAsset).width)
    }
}
