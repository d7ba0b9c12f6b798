/*
 * Flattens a LinkedIn Person into a string map of attendee fields. Each key is added only when its
 * source value is non-null, so missing profile data leaves that key out.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.data.entities.LinkedInList
import com.pritelor.integration.linkedin.data.entities.Person
import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun Person.asAttendeeExtensions(): Map<String, String> {
    return mutableMapOf<String, String>().let { extensions ->

        firstName?.let { extensions["first_name"] = it }
        lastName?.let { extensions["last_name"] = it }

        // Only the first listed position supplies company and job; any later positions are
        // ignored.
        positions?.firstOrNull()?.let {
            extensions["company"] = it.company.name
            extensions["job"] = it.title
        }

        pictureUrl?.let { extensions["picture_url"] = it }
        pictureUrls?.firstOrNull()?.let { extensions["picture_big_url"] = it }
        bio?.let { extensions["bio"] = it }
        profileUrl?.let { extensions["linkedin"] = it }
        location?.address?.let { extensions["address"] = it }
        emailAddress?.let { extensions["email"] = it }
        // An empty skills list still stores external_tags, with the value [].
        skills?.asTags()?.let {extensions["external_tags"] = it}

        extensions
    }
}

// Serializes the skills as a JSON array of tag objects
private fun LinkedInList<Person.Skill>.asTags(): String? {
    return JsonArray().also { jsonArray ->
        asSequence()
            .map { it.item.name }
            .forEach {
                // The skill name fills both fields, so a skill named Kotlin yields an object whose
                // original_id and tag are both Kotlin.
                JsonObject().apply {
                    addProperty("original_id", it)
                    addProperty("tag", it)
                }.let {
                    jsonArray.add(it)
                }
            }
    }.toString()
}
