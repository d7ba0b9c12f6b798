package com.pritelor.integration.linkedin.domain

import com.pritelor.integration.linkedin.usecase.ConnectionMessenger

/**
 * Shares a post on LinkedIn: the name the share dialog knows [ConnectionMessenger] by.
 */
typealias SharePostUseCase = ConnectionMessenger
