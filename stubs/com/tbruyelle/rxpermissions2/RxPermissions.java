package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions 0.9 (com.github.tbruyelle:rxpermissions is served on JitPack only,
 * not on Maven Central). Only the members the app calls. It answers from the permissions held
 * now: a request for missing permissions asks the system and emits false, since this stand-in
 * has no fragment to hear the user's answer.
 */
public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits true when all the permissions are granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                return true;
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            return false;
        });
    }

    /**
     * Emits true when a rationale should be shown for any of the permissions.
     */
    public Observable<Boolean> shouldShowRequestPermissionRationale(final Activity activity,
            final String... permissions) {
        return Observable.fromCallable(() -> {
            // The RxPermissions library answers the opposite way round: it emits true only when
            // every permission not yet granted should show a rationale, so all granted gives true
            // there, while this loop gives true as soon as one should and false when all are
            // granted.
            for (String permission : permissions) {
                if (!isGranted(permission)
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
            return false;
        });
    }
}
