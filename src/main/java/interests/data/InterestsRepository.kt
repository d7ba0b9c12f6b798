/*
 * Wraps an interest source and API, delegating their calls, and broadcasts interest updates.
 * Favorite-change events from the event bus and successful writes through setInterest both push
 * interests into one broadcast channel. getUpdates exposes that channel as an Rx Observable.
 */
package interests.data

import com.squareup.otto.Subscribe
import com.selbero.azimov.agenda.FavoriteChange
import com.selbero.azimov.content.EventBus
import com.selbero.azimov.util.AppUtils
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable

open class InterestsRepository(
    private val interestsApi: InterestsApi,
    private val interestsSource: InterestsSource,
    private val coroutineScope: CoroutineScope
): InterestsSource by interestsSource, InterestsApi by interestsApi {

    /**
     * Buffered, so sends suspend once the buffer is full, and each subscriber receives only items
     * sent after it subscribed.
     */
    private val favoriteChannel = BroadcastChannel<Interest>(Channel.BUFFERED)

    init {
        // Subscribes to favorite change events from the main thread
        AppUtils.runOnMainThread {
            EventBus.register(this)
        }
    }

    @Subscribe
    open fun onFavoriteChange(favoriteChange: FavoriteChange) {

        coroutineScope.launch {
            val favorites = favoriteChange.favoriteInfos
                .mapNotNull { interestsSource.getInterest(it.dataObject.asObjectIdentifier()) }

            favorites.forEach {
                favoriteChannel.send(it)
            }
        }
    }

    open fun getUpdates(): Observable<Interest> {
        return favoriteChannel.asFlow().asObservable()
    }

    override suspend fun setInterest(interest: Interest): Boolean {
        val favoriteUpdated = interestsSource.setInterest(interest)
        if(favoriteUpdated) {
            // Only successful writes are broadcast; the send is launched in the scope, so this
            // call does not wait for buffer space.
            coroutineScope.launch {
                favoriteChannel.send(interest)
            }
        }
        return favoriteUpdated
    }
}
