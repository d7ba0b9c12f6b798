package com.pritelor.push.messages.data.local

import app.messages.data.model.Message2
import io.reactivex.Flowable

/**
 * Push inbox messages kept on the device, as streams that emit again whenever the inbox changes.
 */
interface LocalDataSource {

    fun getAllMessages(): Flowable<List<Message2>>

    fun getUnreadMessageCount(): Flowable<Int>
}
