/*
 * Stand-in for Google Play services location (see LocationServices): the location settings
 * check. Without Play services there is nothing to resolve, so every check completes at once as
 * satisfied; the platform's own location switch is what the app checks before asking.
 */
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SettingsClient {
    SettingsClient() {
    }

    /**
     * Always succeeds, where Play services may fail with ResolvableApiException.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
