package app.recommendations.api;

import app.info.ObjectType;
import io.reactivex.Completable;

import java.util.List;

/**
 * <h1>SuggestProvider</h1>
 * <p/>
 * Provides loading functionality back to the matching presenter.
 * <p/>
 */
public interface SuggestProvider<T> {

    /**
     * Results come back through the callback, not as a return value.
     */
    void load(List<ObjectType> objectTypes, Callback recommendationsCallback);

    boolean canLoad(List<ObjectType> selectedTypes);

    /**
     * May return null for an entry that cannot be parsed.
     */
    ApiRecommendation parseItem(final T jsonObject);

    Completable wrapResult(ApiRecommendation item, boolean presented);

    /**
     * A callback for the load operation.
     */
    interface Callback {

        /**
         * The callback method.
         *
         * @param recommendations the loaded recommendations.
         */
        void onSuccess(List<ApiRecommendation> recommendations);

        /**
         * Api Error.
         *
         * @param error the error.
         */
        void onError(String error);
    }
}
