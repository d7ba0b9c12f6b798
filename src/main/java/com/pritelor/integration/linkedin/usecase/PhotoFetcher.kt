package com.pritelor.integration.linkedin.usecase

/**
 * Imports the profile photo of the signed-in LinkedIn member.
 */
typealias PhotoFetcher = ImportPhotoUseCase
