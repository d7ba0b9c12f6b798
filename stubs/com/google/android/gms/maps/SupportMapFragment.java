// Stand-in for Google Maps (play-services-maps is not served): a fragment holding one GoogleMap
// stand-in, handed to every getMapAsync callback. As with the real fragment, the callback runs
// later on the main thread, never inside the getMapAsync call (nothing is drawn).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
