/*
 * Loads recommendations by executing an API request that subclasses build, then parses each JSON
 * object of the response array with the subclass's parseItem. Parsed items are collected and
 * handed to the callback as one list, and a failed request reports an error with no message.
 */
package app.recommendations.api;

import app.info.ObjectType;
import io.reactivex.Completable;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h1>BaseSuggestFilter</h1>
 * <p/>
 * A base filter that loads recommendations through an API request - extend this class to add behaviour.
 * <p/>
 */
public abstract class BaseSuggestFilter implements SuggestProvider<JSONObject> {

    /**
     * Create the API request that needs to be executed to load the recommendations.
     *
     * @param objectTypes the object types.
     * @return the request to execute.
     */
    public abstract ApiRequest createRequest(List<ObjectType> objectTypes);

    @Override
    public boolean canLoad(final List<ObjectType> selectedTypes) {
        final AttendeeManager attendeeManager = AttendeeManager.getInstance();
        // Loading needs downloaded attendee data. It is refused when the only selected type is "a"
        // and attendees cannot be synced; with two or more types, or with sync possible, it is
        // allowed.
        return attendeeManager.hasDownloaded() && !(selectedTypes != null && selectedTypes.size() == 1 && selectedTypes.get(0).getType().equals("a") && !attendeeManager.canSyncAttendees());
    }

    @Override
    public Completable wrapResult(final ApiRecommendation item, final boolean presented) {
        // Always completes with an EmptyApiException error.
        return Completable.error(new EmptyApiException());
    }

    @Override
    public void load(final List<ObjectType> objectTypes, final Callback recommendationsCallback) {
        final ApiRequest request = createRequest(objectTypes);
        request.setCallback((boolean success, int errorCode, JSONArray json) -> {
            if (success) {
                // A successful response with no body is treated as an empty array, so onSuccess
                // still runs.
                if (json == null) {
                    json = new JSONArray();
                }

                final List<ApiRecommendation> items = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    final JSONObject next = json.optJSONObject(i);
                    if (next != null) {

                        final ApiRecommendation item = parseItem(next);
                        // Entries that are not objects, that fail to parse, or whose type is
                        // "invalid" are skipped.
                        if (item != null && !"invalid".equals(item.getObjectType().getType())) {
                            items.add(item);
                        }
                    }
                }
                recommendationsCallback.onSuccess(items);
            } else {
                // The error code from the request is not passed on.
                recommendationsCallback.onError(null);
            }
        });
        request.execute();
    }


}
