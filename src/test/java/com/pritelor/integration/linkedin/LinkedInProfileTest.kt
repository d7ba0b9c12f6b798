/*
 * Checks the Gson mapping for LinkedIn's v2 data and the profile import. PersonV2Deserializer
 * reads a person's localized names and profile pictures, and ShareV2Serializer writes a ShareUrl
 * as a post. ImportProfileUseCase asks a LinkedInService for the configured profile fields and
 * turns the Person into a map of attendee extension values. picture builds one element of the
 * displayImage list with its identifier, authorization method and display size, so the tests can
 * mix public, private, square and wide images.
 */
package com.pritelor.integration.linkedin

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.PersonV2Deserializer
import com.pritelor.integration.linkedin.data.ShareV2Serializer
import com.pritelor.integration.linkedin.data.entities.LinkedInList
import com.pritelor.integration.linkedin.data.entities.Person
import com.pritelor.integration.linkedin.data.entities.Share
import com.pritelor.integration.linkedin.data.entities.ShareUrl
import com.pritelor.integration.linkedin.usecase.ImportProfileUseCase
import io.reactivex.Completable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

class LinkedInProfileTest {

  /**
   * Both adapters sit on one Gson, which the tests use both to read and to write.
   */
  private val gson = GsonBuilder()
      .registerTypeAdapter(Person::class.java, PersonV2Deserializer())
      .registerTypeAdapter(ShareUrl::class.java, ShareV2Serializer())
      .create()

  /**
   * The identifier is also the picture URL that Person exposes, so the asserts can name pictures
   * by their id.
   */
  private fun picture(id: String, auth: String, width: Int, height: Int) = """
      {"authorizationMethod":"$auth","identifiers":[{"identifier":"$id"}],
       "data":{"com.linkedin.digitalmedia.mediaartifact.StillImage":
         {"mediaType":"image/jpeg","displaySize":{"width":$width,"height":$height}}}}"""

  @Test
  fun v2PersonTakesThePreferredLocaleAndTheLargestPublicSquarePicture() {
    val json = """{"id":"abc",
      "firstName":{"localized":{"en_US":"Ann","de_DE":"Anna"},"preferredLocale":{"language":"de","country":"DE"}},
      "lastName":{"localized":{"fr_FR":"Lefort","en_US":"Strong"},"preferredLocale":{"language":"en","country":"GB"}},
      "profilePicture":{"displayImage~":{"elements":[
        ${picture("small", "PUBLIC", 100, 100)}, ${picture("private", "CONNECTIONS", 800, 800)},
        ${picture("wide", "PUBLIC", 600, 400)}, ${picture("large", "PUBLIC", 400, 400)}]}}}"""

    // firstName follows its own preferredLocale de_DE and gives Anna. lastName's preferred en_GB
    // has no exact entry, yet the result is en_US's Strong, not fr_FR's Lefort.
    val person = gson.fromJson(json, Person::class.java)

    assertEquals("Anna", person.firstName)
    assertEquals("Strong", person.lastName)
    // Of the four pictures, the 800 square one is CONNECTIONS only and the 600 by 400 one is not
    // square, which leaves the 400 square one as the largest.
    assertEquals("large", person.pictureUrl)
    // pictureUrls lists only the public square pictures, largest first.
    assertEquals(listOf("large", "small"), person.pictureUrls!!.toList())
  }

  @Test
  fun v2PersonWithoutAPublicSquarePictureHasNone() {
    val json = """{"id":"abc","profilePicture":{"displayImage~":{"elements":[
        ${picture("wide", "PUBLIC", 600, 400)}, ${picture("private", "CONNECTIONS", 400, 400)}]}}}"""

    val person = gson.fromJson(json, Person::class.java)

    assertEquals("abc", person.id)
    // Neither picture qualifies, because one is wide and the other is not public, so pictureUrl is
    // null.
    assertEquals(null, person.pictureUrl)
  }

  @Test
  fun importedProfileBecomesAttendeeExtensionsWithoutMissingFields() {
    var requested: List<String>? = null
    // A service where only getUserProfile answers; it records the fields it was asked for.
    val service = object : LinkedInService {
      override fun sharePost(share: Share) = Completable.complete()
      override fun getUserId(accessToken: String) = Single.never<Person>()
      override fun getUserProfile(fields: List<String>?): Single<Person> {
        requested = fields
        return Single.just(Person(
            "abc",
            firstName = "Ann",
            positions = LinkedInList(listOf(Person.Position("Engineer", Person.Company("Acme")),
                Person.Position("Intern", Person.Company("Old")))),
            location = Person.Location(null),
            skills = LinkedInList(listOf(Person.Skill(Person.Item("Kotlin"))))
        ))
      }
    }
    val config = LinkedInConfig()

    // import is in backticks because it is a Kotlin keyword, and blockingGet waits for the
    // Single's map.
    val extensions = ImportProfileUseCase(config, service).`import`().blockingGet()

    assertEquals(config.profileFields, requested)
    // Only the first position fills company and job. The empty location and the fields that were
    // never set add no keys. The skills become external_tags as a JSON array of original_id and
    // tag pairs.
    assertEquals(
        mapOf("first_name" to "Ann", "company" to "Acme", "job" to "Engineer",
            "external_tags" to """[{"original_id":"Kotlin","tag":"Kotlin"}]"""),
        extensions
    )
  }

  @Test
  fun shareIsWrittenAsAPublishedArticlePost() {
    val share = ShareUrl("urn:li:person:abc", "Join me", "A talk", "Keynote", "https://x.test/s/1",
        ShareUrl.Visibility.CONNECTIONS)

    // Serializes through ShareV2Serializer and parses the result again, so the JSON tree can be
    // checked path by path.
    val json = JsonParser.parseString(gson.toJson(share)).asJsonObject

    assertEquals("PUBLISHED", json["lifecycleState"].asString)
    val content = json.getAsJsonObject("specificContent").getAsJsonObject("com.linkedin.ugc.ShareContent")
    assertEquals("Join me", content.getAsJsonObject("shareCommentary")["text"].asString)
    assertEquals("https://x.test/s/1", content.getAsJsonArray("media")[0].asJsonObject["originalUrl"].asString)
    // The name of the ShareUrl visibility enum is written under the member network visibility key.
    assertEquals("CONNECTIONS", json.getAsJsonObject("visibility")["com.linkedin.ugc.MemberNetworkVisibility"].asString)
  }
}
