/*
 * Requests just the picture fields of the profile from the LinkedIn service and converts the
 * returned Person into an attendee extension map.
 */
package com.pritelor.integration.linkedin.usecase

import com.pritelor.integration.linkedin.data.LinkedInService
import io.reactivex.Single

open class ImportPhotoUseCase(private val linkedInService: LinkedInService) {

    private val fields = listOf("picture-url", "picture-urls::(original)")

    open fun `import`(): Single<Map<String, String>> {
        return linkedInService.getUserProfile(fields)
            .map { it.asAttendeeExtensions() }
    }
}
