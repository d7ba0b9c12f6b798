/*
 * Supplies the push component's message repository, backed by the Urban Airship inbox source.
 */
package com.pritelor.push.urbanairship.messages

import push.messages.BasePushComponent
import app.messages.data.DefaultMessageRepository
import app.messages.data.MessageRepository
import com.pritelor.push.urbanairship.inbox.UrbanAirshipLocalMessageSource

/**
 * Local data source provider.
 */
open class LocalDataSourceProvider: BasePushComponent() {

    /**
     * Gets the messages repository.
     */
    override val messageRepository: MessageRepository by lazy {
        // Lazy creation builds the source, which registers for Airship readiness, once on first
        // access.
        DefaultMessageRepository(UrbanAirshipLocalMessageSource())
    }

}
