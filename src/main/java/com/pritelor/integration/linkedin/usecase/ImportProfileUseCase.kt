/*
 * Imports the user's profile with the field list from the configuration and converts it into an
 * attendee extension map.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.data.LinkedInService
import io.reactivex.Single

open class ImportProfileUseCase(private val config: LinkedInConfig,
                                private val linkedInService: LinkedInService) {

    open fun `import`(): Single<Map<String, String>> {
        // defer reads config.profileFields at subscription time, not when import is called.
        return Single
            .defer { Single.just(config.profileFields) }
            .flatMap { linkedInService.getUserProfile(it) }
            .map { it.asAttendeeExtensions() }
    }
}
