/*
 * Keeps named suggestion providers in a concurrent map and adapts their callback-based loading to
 * an RxJava Maybe. The lookup and the canLoad check run when fetchRecommendations is called, not
 * when the Maybe is subscribed. Only the load itself waits for a subscriber and runs again for
 * each one.
 */
package app.recommendations.api

import app.info.ObjectType
import io.reactivex.Maybe
import java.util.concurrent.ConcurrentHashMap

/**
 * The recommendation sources by name (the matches API registers as "eventbase"). A fetch asks the
 * source's provider to load the object types and completes with what it reports; an unknown
 * source, or one that cannot load those types, completes empty.
 */
open class MapApiRegistry : ApiRegistry {

    private val apis = ConcurrentHashMap<String, SuggestProvider<*>>()

    override fun getApi(name: String): SuggestProvider<*>? = apis[name]

    override fun registerApi(name: String, api: SuggestProvider<*>) {
        // A second registration under the same name replaces the first, and later lookups and
        // fetches use the new provider.
        apis[name] = api
    }

    override fun fetchRecommendations(source: String, objectTypes: List<ObjectType>): Maybe<List<ApiRecommendation>> {
        val api = apis[source] ?: return Maybe.empty()
        if (!api.canLoad(objectTypes)) {
            return Maybe.empty()
        }
        return Maybe.create { emitter ->
            api.load(objectTypes, object : SuggestProvider.Callback {
                override fun onSuccess(recommendations: List<ApiRecommendation>) {
                    emitter.onSuccess(recommendations)
                }

                override fun onError(error: String?) {
                    // tryOnError does not pass the error to the global handler when the subscriber
                    // is already disposed or the Maybe has already finished. The error message
                    // from the callback is wrapped in a RecommendationApiException.
                    emitter.tryOnError(RecommendationApiException(error))
                }
            })
        }
    }
}
