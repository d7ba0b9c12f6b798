package com.pritelor.integration.linkedin.usecase

/**
 * Imports the profile of the signed-in LinkedIn member.
 */
typealias ProfileImporter = ImportProfileUseCase
