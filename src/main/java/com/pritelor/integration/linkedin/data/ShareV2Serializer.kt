/*
 * Builds the JSON body for publishing an article share from a ShareUrl. The body holds the author,
 * a fixed PUBLISHED lifecycle state, a share content block and a visibility entry. The share
 * content block carries the commentary and one READY media entry with the original URL, title and
 * description. Every text field is wrapped as a {"text": …} object by toJsonObjectText.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.entities.ShareUrl
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ShareV2Serializer : JsonSerializer<ShareUrl> {
    override fun serialize( src: ShareUrl, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()
        json.addProperty("author", src.author)
        // The lifecycle state, the media category and the media status are constants, and they do
        // not depend on src.
        json.addProperty("lifecycleState", "PUBLISHED")

        val specificContent = JsonObject()
        val shareContent = JsonObject()
        shareContent.add("shareCommentary", src.commentary.toJsonObjectText())
        shareContent.addProperty("shareMediaCategory", "ARTICLE")

        val media = JsonArray()
        val mediaElement = JsonObject()
        mediaElement.addProperty("status", "READY")
        mediaElement.add("description", src.description.toJsonObjectText())
        mediaElement.addProperty("originalUrl",src.originalUrl)
        mediaElement.add("title", src.title.toJsonObjectText())
        // The media array always holds exactly one element.
        media.add(mediaElement)
        shareContent.add("media", media)
        specificContent.add("com.linkedin.ugc.ShareContent", shareContent)
        json.add("specificContent", specificContent)

        val visibility = JsonObject()
        // The enum constant's name is sent as the value, so renaming a constant changes the JSON
        // output.
        visibility.addProperty("com.linkedin.ugc.MemberNetworkVisibility", src.visibility.name)
        json.add("visibility", visibility)

        return json
    }

    /**
     * For example, "Hello" becomes {"text":"Hello"}.
     */
    private fun String.toJsonObjectText(): JsonObject {
        val json = JsonObject()
        json.addProperty("text", this)
        return json
    }
}
