/*
 * Device-side message store with two live streams, of all messages and of the unread count. The
 * one-shot MessageLocalDataSource answers are derived by taking each stream's first value.
 */
package com.pritelor.push.messages.data.local

import app.messages.data.model.Message2
import app.messages.data.source.MessageLocalDataSource
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Push inbox messages kept on the device, as streams that emit again whenever the inbox changes.
 * As a [MessageLocalDataSource] it answers with the inbox as it stands.
 */
interface LocalDataSource : MessageLocalDataSource {

    fun getAllMessages(): Flowable<List<Message2>>

    fun getUnreadMessageCount(): Flowable<Int>

    /**
     * firstOrError takes the current value and cancels the stream. A stream that ends before
     * emitting gives a NoSuchElementException error.
     */
    override fun getMessages(): Single<List<Message2>> = getAllMessages().firstOrError()

    override fun getUnreadCount(): Single<Int> = getUnreadMessageCount().firstOrError()
}
