// Stand-in for Google Maps (play-services-maps is not served): a fragment holding one GoogleMap
// stand-in, handed to every getMapAsync callback (on the calling thread; nothing is drawn).
package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
