package com.selbero.azimov.agenda;

import android.util.Base64;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sends a new profile picture: the picture file is read, encoded and sent as a profile update,
 * after which the attendee's data is loaded again.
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
        final String path = data;
        ThreadManager.getDisk().execute(() -> {
            JSONObject updates = new JSONObject();
            try {
                byte[] picture = Files.readAllBytes(new File(path).toPath());
                JSONObject fields = new JSONObject();
                fields.put("picture", Base64.encodeToString(picture, Base64.NO_WRAP));
                updates.put("data", fields);
            } catch (IOException | JSONException | RuntimeException e) {
                Logger.warning("ProfileSubmitTask", "Picture not read: " + path, e);
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            AttendeeManager.getInstance().sendProfileUpdate(true, callback, null, updates);
        });
    }
}
