package com.selbero.azimov.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.info.ProductBase;
import app.core.platform.net.LogSanitizer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An authenticated Sync api request with built in lazy session handling
 */
public class AuthApiRequest extends ApiRequest {

    /**
     * Requests parked while another request is authenticating. They are drained by
     * releaseAuthQueue.
     */
    private static final ConcurrentLinkedQueue<AuthApiRequest> pendingRequests = new ConcurrentLinkedQueue<AuthApiRequest>();
    /**
     * Set by the first request to start authenticating. Later requests queue until it is released,
     * unless the last attempt is more than two minutes old.
     */
    private static final AtomicBoolean authInProgress = new AtomicBoolean();
    /**
     * Authentication attempts since the last release. It is reset to 0 on every release.
     */
    private static final AtomicInteger pendingCount = new AtomicInteger(0);

    private boolean authTokenParamEnabled = false;
    private boolean roleParamEnabled = false;
    private ApiType apiType;



    /**
     * Token and time of the last verification attempt, shared by all requests. They are used to
     * skip re-verifying the same token within two minutes.
     */
    private static volatile String lastAuthToken = null;
    private static volatile long lastAuthTime;

    /**
     * Drops the stored token and asks AttendeeManager to re-check the session. The queue is
     * released with success only if it reports the user still authenticated. Otherwise the queue
     * fails and the profile is reloaded.
     */
    private void refreshSession() {
        SyncPrefs.clearToken(eventId);
        // Check whether the user is still authenticated
        AttendeeManager.getInstance().shouldBlock((result) -> {
            // Still authenticated, proceed with the pending requests
            if (result != null && result) {
                releaseAuthQueue(true);
            }
            // The session seems to have expired, so trigger this request's finish
            else {
                releaseAuthQueue(false);
                // Reload the user profile
                AttendeeManager.getInstance().resetAndReload();
            }
        }, true);
    }

    /**
     * Creates a custom api request to a custom url
     * @param ctx The context to make the request with
     * @param url The path or url to make the request to
     */
    protected AuthApiRequest(Context ctx, String url) {
        super(ctx, url);
        this.apiType = ApiType.custom;
    }

    /**
     * Creates an api request using one of the custom known API types
     * @param ctx The context to make the request with
     * @param api The api type to request
     */
    protected AuthApiRequest(Context ctx, ApiType api) {
        super(ctx, api.getUrl());
        this.apiType = api;
    }

    /**
     * Whether the last authentication attempt is more than two minutes old.
     */
    private boolean isAuthStale() {
        // Example: a last attempt at t=0 becomes stale after 120000 ms. Before any attempt,
        // lastAuthTime is 0, so the first check is always stale.
        return System.currentTimeMillis() - AuthApiRequest.lastAuthTime > TimeUnit.MINUTES.toMillis(2);
    }

    /**
     * Ensures only one authentication request is run while threads are waiting for the
     * response
     */
    private void authenticate() {
        synchronized (AuthApiRequest.pendingRequests) {
        boolean isStale = isAuthStale();
        // An authentication is already in progress, so wait for it in the auth queue
        if (AuthApiRequest.authInProgress.getAndSet(true) && !isStale) {
            AuthApiRequest.pendingRequests.add(this);
        } else {
            // If we've tried to auth enough, just release the requests.
            if (AuthApiRequest.pendingCount.getAndIncrement() >= AppConfig.getApiMaxAttempts() && !isStale) {
                releaseAuthQueue(false);
            }
            // We don't have a token, so check the session
            else if (TextUtils.isEmpty(this.token)) {
                refreshSession();
            }
            // We have a token and it does not match the last auth token or our last auth attempt was stale
            else if ((this.token != null && !this.token.equals(AuthApiRequest.lastAuthToken)) || isStale) {
                AuthApiRequest.lastAuthTime = System.currentTimeMillis();
                AuthApiRequest.lastAuthToken = this.token;
                // Attempt to verify the token
                TokenVerifier.verify(this.context, (success, statusCode) -> {
                    if (success) {
                        this.error = null;
                        // Verified the token we have is valid and can be used again
                        releaseAuthQueue(true);
                    }
                    // 401 means that it expired or has been invalidated
                    else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // Check the session
                        refreshSession();
                    }
                    // We got something that didn't verify, doesn't mean we know if its still valid or invalid, we just don't know
                    else {
                        // Finish the requests without authentication
                        releaseAuthQueue(false);
                    }
                });
            }
            // Our last auth attempt was with the same token, we don't need to verify
            else {
                releaseAuthQueue(false);
            }
        }
        }
    }

    /**
     * Creates an authenticated api request for the given api type.
     * @param api The api type to request
     * @return an authenticated api request to the given api type
     */
    public static AuthApiRequest forApi(ApiType api) {
        return new AuthApiRequest(Controller.getAppContext(), api);
    }

    /**
     * Releases the authentication queue with the authenticated flag, all
     * of the requests get notified that they can be processed again when
     * the authentication callback is triggered.
     * @param hasToken If we could authenticate the request
     */
    private void releaseAuthQueue(boolean hasToken) {
        // Ensure no new requests get synchronized into the queue we're killing or releasing
        synchronized (AuthApiRequest.pendingRequests) {
            // Mark as no longer in progress
            AuthApiRequest.authInProgress.set(false);
            // Reset the counter to allow more authentication tries
            AuthApiRequest.pendingCount.set(0);
            // reset the token
            this.token = null;
            // Success also needs a non-empty stored token. Releasing with true but no stored token
            // still fails every request.
            boolean canProceed = hasToken && AppUtils.hasText(SyncPrefs.getToken(eventId));
            // Run this request again if a token is available
            if (canProceed) {
                execute();
            }

            // The request couldn't authenticate, release it normally
            else {
                AuthApiRequest.lastAuthToken = null;
                super.onFinish(false);
            }

            // Loop through and completely clear the queue
            while (AuthApiRequest.pendingRequests.size() > 0) {
                AuthApiRequest request = AuthApiRequest.pendingRequests.poll();
                if (request != null) {
                    request.token = null;
                    if (canProceed) {
                        request.execute();
                    } else {
                        request.onFinish(false);
                    }
                }
            }
        }
    }

    private String appendAuthParams(String url) {
        // Append auth params, if enabled
        if (apiType.isSecure() && ConnectionChecker.isConnected()) {
            String uuid = UUID.randomUUID().toString();
            // A random id is added so each signed URL differs.
            url += ((url.contains("?")) ? "&" : "?") + "id=" + uuid;


            if (method == HttpRequest.HttpMethod.POST) {
                long cl;
                Object prms = getBody();

                if (prms instanceof String) {
                    cl = ((String) prms).getBytes(StandardCharsets.UTF_8).length;
                } else {
                    Map<String, Object> params = (Map) prms;

                    // Estimate the length of the multipart body
                    cl = 12;
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = entry.getKey();
                        Object val = entry.getValue();
                        int valBytes = 0;
                        if (val instanceof String) {
                            try {
                                valBytes = buildFormField(key, (String) val).length;
                            } catch (UnsupportedEncodingException e) {
                                Logger.report("EbApiRequest", "getStringMultipartBytes", e);
                                continue;
                            }
                        }
                        else if (val instanceof Bitmap) {
                            try {
                                valBytes = buildBitmapPart(key, (Bitmap) val).length;
                            } catch (IOException e) {
                                Logger.report("EbApiRequest", "getBitmapMultipartBytes", e);
                                continue;
                            }
                        } else {
                            continue;
                        }

                        cl = cl + valBytes;
                    }
                    cl = cl + 4;
                }
                // Add body length
                url += "&cl=" + cl;
            }

            try {
                // The signature covers the path and query, including id and cl, so auth has to
                // come last.
                String auth = ConnectionChecker.sign(new URL(url).getFile());
                url += "&auth=" + auth;
            } catch (MalformedURLException e) {
                Logger.debug("EbApiRequest", e.getMessage());
            }
        }

        return url;
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        if (needsAuthToken()) {
            this.token = SyncPrefs.getToken(eventId);
            if (TextUtils.isEmpty(token)) {
                // Throws rather than sending an unauthenticated request. execute routes tokenless
                // requests to authenticate first.
                throw new IllegalStateException("Request ("+ LogSanitizer.sanitize(this.requestUrl) +") needs a token but no token is set");
            } else {
                params.put("token", token);
            }
        }
        if (authTokenParamEnabled) {
            params.put("auth_token", ProductBase.getInstance().getExternalToken());
        }
        return params;
    }

    @Override
    public void execute() {
        // Once attempts exceed the maximum, the request finishes as failed unless it has been idle
        // for more than five minutes. That idle window grants one more try.
        if (attemptCount.getAndIncrement() >= AppConfig.getApiMaxAttempts() && !isIdleTooLong()) {
            super.onFinish(false);
        } else {
            lastAttemptTime = System.currentTimeMillis();
            String token = SyncPrefs.getToken(eventId);
            if (needsAuthToken() && TextUtils.isEmpty(token)) {
                authenticate();
            } else {
                super.execute();
            }
        }
    }

    /**
     * Whether more than five minutes have passed since the last attempt.
     */
    private boolean isIdleTooLong() {
        if (System.currentTimeMillis() - lastAttemptTime > 5 * 60 * 1000) {
            return true;
        }

        return false;
    }

    protected boolean needsAuthToken() {
        return apiType.needsAuthToken();
    }

    private AtomicInteger attemptCount = new AtomicInteger(0);
    private long lastAttemptTime = 0;

    private String token;

    /**
     * Enables the role param with the current user role.
     * @return this request
     */
    public AuthApiRequest withRoleParam() {
        roleParamEnabled = true;
        return this;
    }

    @Override
    protected boolean prepareConnection(HttpURLConnection conn) throws IOException {
        super.prepareConnection(conn);
        addCustomHeaders(conn);
        return false;
    }

    @Override
    public String buildUrl() {
        String url = super.buildUrl();

        if (method == HttpRequest.HttpMethod.POST && needsAuthToken()) {
            url += (!url.contains("?")) ? "?" : "&";
            // POST requests carry the token in the URL as well as in the params.
            url += "token=" + SyncPrefs.getToken(eventId);
        }


        // Role param enabled for request, add params with current configured role.
        if (roleParamEnabled) {
            // Falls back to the stored roles only when exactly one role exists. With zero or
            // several roles, no role param is added.
            String roleParam = SyncPrefs.getUserGameRole();
            if (TextUtils.isEmpty(roleParam)) {
                List<String> userRoles = SyncPrefs.getUserRoles();
                int userRoleSize = userRoles.size();
                if (userRoleSize == 1) {
                    roleParam = userRoles.get(0);
                }
            }

            if (AppUtils.hasText(roleParam)) {
                try {
                    roleParam = URLEncoder.encode(roleParam, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }

                url += (!url.contains("?")) ? "?" : "&";
                url += "role=" + roleParam;
            }
        }

        // Must run after all other query params so the signature covers them.
        url = appendAuthParams(url);

        return url;
    }

    /**
     * Static factory method for creating a {@link HttpRequest} for a given URL
     *
     * @param ctx the context to run the request in
     * @param url the url to make the request to
     * @return An {@link HttpRequest} for the given URL
     */
    public static AuthApiRequest forUrl(Context ctx, String url) {
        return new AuthApiRequest(ctx, url);
    }

    @Override
    protected void onFinish(final boolean err) {
        // If the request doesn't have any token or has an empty token, or simply
        // does not support authentication, pass through without handling token authentication
        if (needsAuthToken() && !err && getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED && AppUtils.hasText(this.token)) {
            authenticate();
        } else {
            // If the request failed because of another reason just pass through the callback
            super.onFinish(err);
        }
    }

    public AuthApiRequest withAuthTokenParam(boolean status) {
        authTokenParamEnabled = status;
        return this;
    }
}
