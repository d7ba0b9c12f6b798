/*
 * Uploads the picture at a stored path as the profile picture. run copies the path, then, on the
 * disk thread, decodes the file to a bitmap. If that works, it posts the bitmap with the auth
 * token through an authorized profile_update request. The callback gets false when the picture
 * cannot be read, and otherwise the request's success flag.
 */
package com.selbero.azimov.agenda;

import android.graphics.Bitmap;

import com.selbero.azimov.api.ApiType;
import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AuthApiRequest;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a new profile picture: the picture file is read and posted to the attendee's profile
 * (v1/profile) as the multipart field "picture".
 */
public class ProfileSubmitTask {

    private String data;

    /**
     * @param data the path of the picture file to send
     */
    public void setData(String data) {
        this.data = data;
    }

    public void run(final BooleanCallback callback) {
        // Copied so that a later setData does not change the path of a run already queued.
        final String path = data;
        ThreadManager.getDisk().execute(() -> {
            Bitmap picture = path == null ? null : ImageLoader.loadBitmap(new File(path));
            // A null path and an unreadable file end the same way: a warning, a false result and
            // no request.
            if (picture == null) {
                Logger.warning("ProfileSubmitTask", "Picture not read: " + path);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            Map<String, Object> params = new HashMap<>(1);
            params.put("picture", picture);
            AuthApiRequest request = AuthApiRequest.forApi(ApiType.profile_update);
            request.withAuthTokenParam(true);
            request.setPost();
            request.setParams(params);
            request.setCallback((ApiRequest.ObjectCallback) (success, sentRequest, result) -> {
                if (callback != null) {
                    callback.onResult(success);
                }
            });
            request.execute();
        });
    }
}
