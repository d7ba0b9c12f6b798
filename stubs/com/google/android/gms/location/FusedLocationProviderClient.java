/*
 * Stand-in for Google Play services location (com.google.android.gms:play-services-location),
 * which is not served here at a version that builds against play-services-base 17: the fused
 * location provider keeps the callbacks it is given and delivers no locations, as on a device
 * without Play services. Only what the app calls is here.
 */
package com.google.android.gms.location;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderClient {
    private final Map<LocationCallback, LocationRequest> requests = new ConcurrentHashMap<>();

    /**
     * Keeps the callback but never calls it, and ignores the looper; Play services delivers
     * results there.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        requests.put(callback, request);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        requests.remove(callback);
        return Tasks.forResult(null);
    }
}
