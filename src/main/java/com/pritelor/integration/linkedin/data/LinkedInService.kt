/*
 * Defines the public contract for LinkedIn sharing and profile reads, returning RxJava types.
 */
package com.pritelor.integration.linkedin.data

import com.pritelor.integration.linkedin.data.entities.Person
import com.pritelor.integration.linkedin.data.entities.Share
import io.reactivex.Completable
import io.reactivex.Single

interface LinkedInService {

    /**
     * Creates a share update.
     */
    fun sharePost(share: Share): Completable

    /**
     * Uses the given token rather than the session.
     */
    fun getUserId(accessToken: String): Single<Person>

    fun getUserProfile(fields: List<String>?): Single<Person>
}
