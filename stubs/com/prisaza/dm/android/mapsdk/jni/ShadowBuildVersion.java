package com.prisaza.dm.android.mapsdk.jni;

import com.prisaza.dm.android.routing.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in (the map SDK's native routing library is not rebuilt): the version natives of
 * {@link Build.VERSION}, answered under Robolectric. It reports the release of the routing
 * library that {@link ShadowRouter} stands for, and packs a version number as major, minor, patch
 * and release candidate, 16 bits each.
 */
@Implements(Build.VERSION.class)
public class ShadowBuildVersion {

    private static final String RELEASE = "1.0.1";

    @Implementation
    protected static String getNativeRelease() {
        return RELEASE;
    }

    @Implementation
    protected static long getNativeNumber() {
        String[] parts = RELEASE.split("\\.");
        return makeNumberNative(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 0);
    }

    @Implementation
    protected static long makeNumberNative(int major, int minor, int patch, int rc) {
        return ((long) major << 48) | ((long) minor << 32) | ((long) patch << 16) | rc;
    }
}
