/*
 * Builds the authenticated POST request for matches and turns each returned entry into a
 * DefaultApiRecommendation. The request carries the blocked ids from settings as criteria and,
 * when types are selected, their type names as filters. BaseSuggestFilter executes the request and
 * feeds each response object to parseItem.
 */
package app.recommendations.api;

import android.util.Log;

import app.recommendations.app.RecommendationsSettings;
import app.info.ObjectType;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AuthApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A match filter.
 *
 */
public class MatchSuggestFilter extends BaseSuggestFilter {

    private static final String logTag = MatchSuggestFilter.class.toString();
    private final RecommendationsSettings provider;

    public MatchSuggestFilter(
            final RecommendationsSettings provider
    ) {
        this.provider = provider;
    }


    @Override
    public ApiRequest createRequest(
            final List<ObjectType> selectedTypes
    ) {
        final ApiRequest request = AuthApiRequest.forApi(ApiType.matches);
        request.setPost();

        final Map<String, Object> params = new HashMap<>();
        // Blocked ids are read from settings on every request, so changes apply to the next load.
        params.put("criteria", new JSONArray(this.provider.getBlockedIds()));
        params.put("short_codes", 1);

        // Filters are sent only for a non-null, non-empty selection; otherwise the key is absent.
        if (selectedTypes != null && selectedTypes.size() > 0) {
            final JSONArray selectedArray = new JSONArray();
            for (final ObjectType type : selectedTypes) {
                selectedArray.put(type.getType());
            }
            params.put("filters", selectedArray);
        }

        request.setParams(params);
        return request;
    }

    @Override
    public ApiRecommendation parseItem(
            final JSONObject item
    ) {
        ApiRecommendation result;
        try {
            // serial, type, match and the match's type are required and throw JSONException when
            // absent; phrase and serials are optional.
            final String serial = item.getString("serial");
            final ObjectType objectType = new ObjectType(item.getString("type"), null);
            final JSONObject match = item.getJSONObject("match");
            final String matchType = match.getString("type");
            final String message = match.optString("phrase");

            final JSONArray serials = match.optJSONArray("serials");
            final List<String> participatingMatchSerials = new ArrayList<>();
            // A missing serials array yields an empty list.
            for (int i = 0; serials != null && i < serials.length(); i++) {
                participatingMatchSerials.add(serials.optString(i));
            }
            result = new DefaultApiRecommendation(serial, objectType, matchType, message, participatingMatchSerials);
        } catch (final JSONException e) {
            Log.e(logTag, "JSON FAIL", e);
            // A null result makes BaseSuggestFilter skip this entry.
            result = null;
        }
        return result;
    }
}
