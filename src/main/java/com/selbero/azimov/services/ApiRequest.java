/*
 * Configures and runs one backend call, then turns the reply into the shape its callback expects.
 * Setters fill parameters, method, body, headers and flags, and execute queues the request on the
 * network threads. The overridden hooks buildUrl, getMethod, getBody and prepareHeaders shape what
 * is sent; onResponseReady, onErrorResponse and onComplete record and deliver the outcome.
 * onFinish parses the body as a JSON object or array, fails an unexpected empty reply, stores the
 * sync version and time on success and dispatches by callback type.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.callbacks.SyncListener;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.Prefs;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the event backend's API: query or form parameters, an optional JSON body, and the
 * answer handed to one of the callback kinds as JSON. The stored sync version and time are kept
 * under the keys the caller names.
 */
public class ApiRequest extends HttpRequest {

    /** Answer as a JSON object. */
    public interface PsnResponseCallback {
        void onResponse(boolean success, JSONObject response);
    }

    /** Answer as a JSON object, telling whether it came from the cache. */
    public interface Callback {
        void onResult(boolean success, boolean isCached, JSONObject entity);
    }

    /** Answer as a JSON object, with the request that was sent. */
    public interface ObjectCallback {
        void onResult(boolean success, ApiRequest request, JSONObject data);
    }

    /** Answer as a JSON array, with the request that was sent. */
    public interface ArrayCallback {
        void onResult(boolean success, ApiRequest request, JSONArray data);
    }

    /** Answer as a JSON object, with the HTTP status. */
    public interface JsonObjectCallback {
        void onResult(boolean success, int statusCode, JSONObject json);
    }

    /** Answer as a JSON array, with the HTTP status. */
    public interface JsonArrayCallback {
        void onResult(boolean success, int statusCode, JSONArray json);
    }

    /** Answer as a JSON object, with the error text of a failure. */
    public interface ResponseHandler {
        void onResponse(boolean success, String errorMessage, JSONObject response);
    }

    protected final Context context;
    protected final String requestUrl;
    protected final String eventId;
    protected String userId;
    /**
     * GET unless a setter or setBody changes it.
     */
    protected HttpMethod method = HttpMethod.GET;
    protected String error;
    /** the body to send, kept as text so a retry sends it again */
    protected String cachedResponse;

    /**
     * Holds strings, Bitmaps or nulls, as setParams stores them.
     */
    private final Map<String, Object> params = new HashMap<>();
    private final Map<String, String> customHeaders = new HashMap<>();
    /**
     * Appended to the address as-is, without encoding, so the caller supplies any separator it
     * needs.
     */
    private String pathParam = "";
    /**
     * An explicit version takes precedence over the one stored under versionKey.
     */
    private String version;
    private String versionKey;
    private String timestampKey;
    private boolean noContent;
    private boolean noCache;
    private boolean authRequired;
    private StatusHandler statusHandler;
    /**
     * Only one callback is held: every callback setter replaces the previous one, whatever its
     * kind.
     */
    private Object callback;
    private String responseBody;
    /**
     * 0 until an answer arrives, and again after prepare.
     */
    private int statusCode;

    public ApiRequest(Context ctx, String url) {
        this.context = ctx;
        this.requestUrl = url;
        this.eventId = AppInfo.currentEventKey();
        // userId starts as the event key; nothing in this class changes it.
        this.userId = eventId;
    }

    /**
     * @return a request to the given address
     */
    public static ApiRequest create(Context ctx, String url) {
        return new ApiRequest(ctx, url);
    }

    /**
     * Clears the answer and error of an earlier run, so the request can be sent again.
     */
    public ApiRequest prepare() {
        // Only results are cleared, along with the inherited url; parameters, body, callback and
        // flags stay, so the same call repeats.
        this.url = null;
        this.error = null;
        this.responseBody = null;
        this.statusCode = 0;
        return this;
    }

    /** Each value is kept as its text (a picture as it is): a POST's form body sends text fields and pictures only. */
    public void setParams(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object value = entry.getValue();
                // For example 5 becomes "5" and true becomes "true"; null stays null and is left
                // out of the address by buildUrl.
                params.put(entry.getKey(), value == null || value instanceof android.graphics.Bitmap ? value : String.valueOf(value));
            }
        }
    }

    public void setPathParam(String value) {
        pathParam = value == null ? "" : value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Sends the version stored under the key and stores the one the answer carries.
     */
    public void setVersionKey(String key) {
        this.versionKey = key;
    }

    /**
     * Stores the time of each successful answer under the key.
     */
    public void setTimestampKey(String key) {
        this.timestampKey = key;
    }

    /**
     * An answer without content (HTTP 204 or an empty body) counts as success.
     */
    public void setNoContent() {
        this.noContent = true;
    }

    public void setNoCache() {
        this.noCache = true;
    }

    public void setAuthRequired() {
        this.authRequired = true;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    public void setBody(JSONObject body) {
        // A null body clears the text but leaves the method POST, so the params are then sent as
        // form fields.
        this.cachedResponse = body == null ? null : body.toString();
        this.method = HttpMethod.POST;
    }

    public void setGet() {
        method = HttpMethod.GET;
    }

    public void setPost() {
        method = HttpMethod.POST;
    }

    public void setDelete() {
        method = HttpMethod.DELETE;
    }

    public void setStatusHandler(StatusHandler handler) {
        this.statusHandler = handler;
    }

    /**
     * A second value for the same name replaces the first.
     */
    public void addHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public ApiRequest setCallback(PsnResponseCallback cb) {
        callback = cb;
        return this;
    }

    public ApiRequest setCallback(Callback cb) {
        callback = cb;
        return this;
    }

    public ApiRequest setCallback(ObjectCallback cb) {
        callback = cb;
        return this;
    }

    public ApiRequest setCallback(ArrayCallback cb) {
        callback = cb;
        return this;
    }

    public ApiRequest setCallback(JsonArrayCallback cb) {
        callback = cb;
        return this;
    }

    public void setJsonObjectCallback(JsonObjectCallback cb) {
        callback = cb;
    }

    public void setJsonArrayCallback(JsonArrayCallback cb) {
        callback = cb;
    }

    public void setResponseHandler(ResponseHandler handler) {
        callback = handler;
    }

    /**
     * The listener gets the answer as text.
     */
    public void setListener(SyncListener listener) {
        callback = listener;
    }

    /**
     * @return the HTTP status of the last answer, 0 before any
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return the text of the last answer
     */
    public String getResponse() {
        return responseBody;
    }

    public String getError() {
        return error;
    }

    /**
     * Sends the request on the network threads.
     */
    public void execute() {
        // Returns at once; the outcome comes only through the callback.
        ThreadManager.getNetwork().execute(this);
    }

    protected Map<String, Object> getParams() {
        // A copy, so adding the version never changes the stored params.
        Map<String, Object> all = new HashMap<>(params);
        String sentVersion = version;
        // An explicit setVersion wins; the value stored under versionKey is used only when none
        // was set, and no version is sent when both are missing.
        if (sentVersion == null && versionKey != null) {
            sentVersion = Prefs.get().getString(versionKey, (String) null);
        }
        if (sentVersion != null) {
            all.put("version", sentVersion);
        }
        return all;
    }

    /**
     * @return the body to send: the JSON body, else the form fields of a POST
     */
    protected Object getCachedResponse() {
        // A JSON body always wins; form fields are sent only for a POST without one, and GET or
        // DELETE send no body.
        if (cachedResponse != null) {
            return cachedResponse;
        }
        if (method == HttpMethod.POST) {
            return getParams();
        }
        return null;
    }

    @Override
    protected Object getBody() {
        return getCachedResponse();
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    @Override
    public String buildUrl() {
        // An empty or null address is returned unchanged, with no path or parameters added.
        if (TextUtils.isEmpty(requestUrl)) {
            return requestUrl;
        }
        String address = requestUrl + pathParam;
        // Parameters go in the address for GET and DELETE, and for a POST with a JSON body; a POST
        // without one carries them in its form body instead. GET with {a: "1"} and version v gives
        // address+path?a=1&version=v, in the map's iteration order.
        if (method != HttpMethod.POST || cachedResponse != null) {
            Uri.Builder builder = Uri.parse(address).buildUpon();
            for (Map.Entry<String, Object> entry : getParams().entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            address = builder.build().toString();
        }
        return address;
    }

    @Override
    protected boolean prepareHeaders(HttpURLConnection conn) throws IOException {
        super.prepareHeaders(conn);
        // Only a JSON body gets the JSON content type.
        if (cachedResponse != null) {
            conn.setRequestProperty("Content-Type", "application/json");
        }
        if (noCache) {
            conn.setUseCaches(false);
            conn.setRequestProperty("Cache-Control", "no-cache");
        }
        // The base's own result is discarded; what this returns comes only from prepareConnection.
        return prepareConnection(conn);
    }

    /**
     * Override to set up the connection before it is sent.
     */
    protected boolean prepareConnection(HttpURLConnection conn) throws IOException {
        return false;
    }

    protected void addCustomHeaders(HttpURLConnection conn) {
        for (Map.Entry<String, String> header : customHeaders.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    @Override
    protected void onResponseReady(HttpURLConnection conn) throws IOException {
        // With no connection, the body comes from getResponseText instead.
        responseBody = conn == null ? getResponseText() : readResponseBody(conn);
        // Read after the body: after a failed request it can throw, leaving the status 0.
        statusCode = conn == null ? 0 : conn.getResponseCode();
    }

    @Override
    protected void onErrorResponse(HttpURLConnection conn) {
        try {
            // A failure to read the status, or no connection, leaves it 0, which keeps the
            // StatusHandler out of onComplete.
            statusCode = conn == null ? 0 : conn.getResponseCode();
        } catch (IOException e) {
            statusCode = 0;
        }
        // The error text is taken from getResponseText, whatever the status.
        error = getResponseText();
    }

    @Override
    protected void onComplete(boolean successful) {
        boolean success = successful;
        // The handler is asked only about a failure with a real status, and its answer replaces
        // success; with status 0 it is never asked.
        if (!success && statusHandler != null && getStatusCode() != 0) {
            success = statusHandler.handle(getStatusCode());
        }
        onFinish(success);
    }

    /**
     * Stores the sync version and time of a successful answer and hands the answer on.
     */
    protected void onFinish(boolean success) {
        String text = responseBody;
        if (!success && error == null) {
            // Falls back to getName when there is no response text, so a failure always carries
            // some error text.
            error = TextUtils.isEmpty(getResponseText()) ? getName() : getResponseText();
        }
        JSONObject object = null;
        JSONArray array = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                String trimmed = text.trim();
                // Only the first character decides the parse. Text starting with neither bracket,
                // or failing to parse, is delivered with both object and array null.
                if (trimmed.startsWith("[")) {
                    array = new JSONArray(trimmed);
                } else if (trimmed.startsWith("{")) {
                    object = new JSONObject(trimmed);
                }
            } catch (JSONException e) {
                Logger.debug("ApiRequest", "Answer is not JSON: " + e.getMessage());
            }
        }
        // A non-JSON body still counts as success here. An empty body fails a successful call
        // unless setNoContent was called, the status is 204, or the receiver is a SyncListener.
        if (success && TextUtils.isEmpty(text) && !noContent && getStatusCode() != HttpURLConnection.HTTP_NO_CONTENT
                && !(callback instanceof SyncListener)) {
            // an empty answer where content was expected
            success = false;
        }
        if (success) {
            // The version is stored only when the answer is a JSON object with a version field.
            if (versionKey != null && object != null && object.has("version")) {
                Prefs.get().put(versionKey, object.optString("version"));
            }
            if (timestampKey != null) {
                // The time is stored on every success, even when the body is empty.
                Prefs.get().put(timestampKey, DateUtils.IsoDateFormat.now().format());
            }
        }
        deliver(success, text, object, array);
    }

    private void deliver(boolean success, String text, JSONObject object, JSONArray array) {
        // Checked in a fixed order, and the first matching type gets the answer. Object-shaped
        // callbacks get null after an array answer and the reverse; Callback always gets isCached
        // false. With no callback set, nothing is delivered.
        Object cb = callback;
        if (cb instanceof PsnResponseCallback) {
            ((PsnResponseCallback) cb).onResponse(success, object);
        } else if (cb instanceof Callback) {
            ((Callback) cb).onResult(success, false, object);
        } else if (cb instanceof ObjectCallback) {
            ((ObjectCallback) cb).onResult(success, this, object);
        } else if (cb instanceof ArrayCallback) {
            ((ArrayCallback) cb).onResult(success, this, array);
        } else if (cb instanceof JsonObjectCallback) {
            ((JsonObjectCallback) cb).onResult(success, getStatusCode(), object);
        } else if (cb instanceof JsonArrayCallback) {
            ((JsonArrayCallback) cb).onResult(success, getStatusCode(), array);
        } else if (cb instanceof ResponseHandler) {
            ((ResponseHandler) cb).onResponse(success, error, object);
        } else if (cb instanceof SyncListener) {
            ((SyncListener) cb).onSyncResult(success, success ? text : error, !success);
        }
    }
}
