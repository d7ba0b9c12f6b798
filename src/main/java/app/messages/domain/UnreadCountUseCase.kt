/*
 * Use case exposing the unread count; DefaultUnreadCountUseCase maps errors to 0.
 */
package app.messages.domain

import io.reactivex.Observable

interface UnreadCountUseCase : UseCase {

    /**
     * Provides the unread count
     */
    val unreadCount: Observable<Int>

}
