package com.prisaza.dm.android.mapsdk.jni;

/**
 * Stand-in (map SDK's native renderer is not rebuilt): the events the native map engine sends
 * to its view.
 */
public interface NativeAPICallback {
    void onStartLoad();

    void onFinishLoad();

    void onFailLoad(int reason);

    void onSingleTap(long[] features, double[] point);

    void onLongPress(long[] features, double[] point);

    void onCameraChanged();

    void requestRender();
}
