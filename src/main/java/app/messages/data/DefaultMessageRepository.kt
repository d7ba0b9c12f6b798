/*
 * Forwards both message queries unchanged to the local data source; the class and its source
 * property are open so subclasses can override them.
 */
package app.messages.data

import app.messages.data.model.Message2
import app.messages.data.source.MessageLocalDataSource
import io.reactivex.Single

open class DefaultMessageRepository(
    protected open val localDataSource: MessageLocalDataSource
) : MessageRepository {

    override fun getMessages(): Single<List<Message2>> = localDataSource.getMessages()

    override fun getUnreadCount(): Single<Int> = localDataSource.getUnreadCount()

}
