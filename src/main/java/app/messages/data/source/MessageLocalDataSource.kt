/*
 * Local storage contract behind DefaultMessageRepository, which passes both queries through to it
 * unchanged.
 */
package app.messages.data.source

import app.messages.data.model.Message2
import io.reactivex.Single

interface MessageLocalDataSource {

    /**
     * Returns a list of messages
     */
    fun getMessages(): Single<List<Message2>>


    /**
     * Returns the number of unread messages
     */
    fun getUnreadCount(): Single<Int>

}
