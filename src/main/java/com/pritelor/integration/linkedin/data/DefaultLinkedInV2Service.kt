/*
 * Exposes LinkedIn v2 REST calls behind LinkedInService, using Retrofit with RxJava results.
 * Session-based calls go through a client that adds the stored session's access token, an
 * AccessTokenAuthenticator and an AuthRetryInterceptor. getUserId instead builds a one-off client
 * from the given token alone. Sharing first resolves the session user into a person URN, then maps
 * the Share into a ShareUrl body.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.data.entities.Person
import com.pritelor.integration.linkedin.data.entities.Share
import com.pritelor.integration.linkedin.data.entities.ShareUrl
import com.pritelor.integration.linkedin.data.http.AccessTokenAuthenticator
import com.pritelor.integration.linkedin.data.http.AccessTokenInterceptor
import com.pritelor.integration.linkedin.data.http.AuthRetryInterceptor
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class DefaultLinkedInV2Service(
        config: LinkedInConfig,
        oAuth20Service: OAuth20Service,
        loginManager: LoginManager,
        private val accountManager: AccountManager,
        private val okHttpClient: OkHttpClient = OkHttpClient(),
        baseUrl: String = "https://api.linkedin.com/"
) : LinkedInService {

    /**
     * Derived from the injected client, so it shares that client's settings while adding token
     * handling; the token lambda reads the session on each request.
     */
    private val linkedInHttpClient = okHttpClient
            .newBuilder()
            .authenticator(AccessTokenAuthenticator(oAuth20Service, accountManager))
            .addInterceptor(AccessTokenInterceptor { accountManager.getSession()?.accessToken })
            .addInterceptor(AuthRetryInterceptor(config, accountManager, loginManager))
            .build()
    /**
     * Person responses are read by PersonV2Deserializer and ShareUrl bodies written by
     * ShareV2Serializer, so the Gson instance built from this builder is needed for the v2
     * formats.
     */
    private val gsonBuilder = GsonBuilder()
            .registerTypeAdapter(Person::class.java, PersonV2Deserializer())
            .registerTypeAdapter(ShareUrl::class.java, ShareV2Serializer())
    private val linkedInRetrofit = Retrofit.Builder()
            .client(linkedInHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * The user id is read when subscribed, and a bare id "abc" becomes "urn:li:person:abc", while
     * an id already prefixed is kept as is; visibility code "anyone" maps to PUBLIC and any other
     * code to CONNECTIONS.
     */
    override fun sharePost(share: Share): Completable {
        return Single.create<String> { emitter ->
            val id = accountManager.getSession()?.userId
            if (id != null) {
                emitter.onSuccess(if (id.startsWith("urn:li:person:")) id else "urn:li:person:$id")
            } else {
                // A missing session or user id fails the Completable before any request is made.
                emitter.onError(IllegalArgumentException("Invalid user id"))
            }
        }
                .map { id ->
                    ShareUrl(
                            id,
                            share.comment,
                            share.content.description,
                            share.content.title,
                            share.content.submittedUrl,
                            when (share.visibility.code) {
                                "anyone" -> ShareUrl.Visibility.PUBLIC
                                else -> ShareUrl.Visibility.CONNECTIONS
                            }
                    )
                }
                .flatMapCompletable {
                    linkedInRetrofit.create(LinkedInApiV2::class.java)
                            .postShare(it)
                }
    }

    override fun getUserProfile(fields: List<String>?): Single<Person> {
        // A null projection leaves out the query parameter, so the server chooses the fields.
        return linkedInRetrofit.create(LinkedInApiV2::class.java)
                .getMe(buildFieldsProjection(fields))
    }

    /**
     * Old field names become v2 names; unknown ones are dropped and the set removes duplicates
     * while keeping order, then id is appended. Example:
     * ["first-name","picture-url","picture-urls::(original)","headline"] gives
     * "(firstName,profilePicture(displayImage~:playableStreams),id)"; only unknown names give
     * "(id)".
     */
    private fun buildFieldsProjection(fields: List<String>?): String? {
        if (fields.isNullOrEmpty()) return null

        return fields
                .map {
                    when (it) {
                        FIELD_FIRST_NAME -> V2_FIRST_NAME
                        FIELD_LAST_NAME -> V2_LAST_NAME
                        FIELD_PICTURE_URL, FIELD_PICTURE_URLS_ORIGINAL -> V2_PICTURE_URL
                        else -> null
                    }
                }
                .filterNotNull()
                .let { it.toMutableSet() }
                .apply { add(V2_ID) }
                .joinToString(",", "(", ")")
    }

    override fun getUserId(accessToken: String): Single<Person> {
        // Starts from the base client without the authenticator and retry interceptor, so only the
        // passed token is sent.
        val linkedInHttpClient = okHttpClient
                .newBuilder()
                .addInterceptor(AccessTokenInterceptor { accessToken })
                .build()

        // newBuilder keeps the base URL, converter and call adapter and swaps only the client.
        val linkedInRetrofit = linkedInRetrofit.newBuilder()
                .client(linkedInHttpClient)
                .build()

        val linkdInApiV2 = linkedInRetrofit.create(LinkedInApiV2::class.java)

        val personV2Single = linkdInApiV2.getMe(V2_DEFAULT_PROJECTION)
        // Reads elements[0]."handle~".emailAddress; an empty elements array makes first() throw,
        // failing the Single.
        val emailAddressSingle = linkdInApiV2
                .getEmail()
                .map { it.getAsJsonArray("elements") }
                .map { it.first().asJsonObject }
                .map { it.getAsJsonObject("handle~") }
                .map { it.get("emailAddress").asString }

        // Both requests run on subscription; if either fails the result fails, otherwise the
        // profile is copied with the email filled in.
        return personV2Single
                .zipWith(emailAddressSingle)
                .map { it.first.copy(emailAddress = it.second) }
    }

    companion object {
        // Field names of the older API mapped to their v2 projection counterparts
        private const val FIELD_FIRST_NAME = "first-name"
        private const val FIELD_LAST_NAME = "last-name"
        private const val FIELD_PICTURE_URL = "picture-url"
        private const val FIELD_PICTURE_URLS_ORIGINAL = "picture-urls::(original)"

        private const val V2_ID = "id"
        private const val V2_FIRST_NAME = "firstName"
        private const val V2_LAST_NAME = "lastName"
        private const val V2_PICTURE_URL = "profilePicture(displayImage~:playableStreams)"

        /**
         * Equals the projection built for every known field.
         */
        private const val V2_DEFAULT_PROJECTION =
                "(id,firstName,lastName,profilePicture(displayImage~:playableStreams))"
    }
}
