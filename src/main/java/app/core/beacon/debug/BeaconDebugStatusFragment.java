/*
 * Shows the beacon manager's switches as text on a debug page built by the trigger screen's
 * addPage helper. onCreateView creates the status view, and onResume fills it through describe, so
 * the values are read again each time the page comes back.
 */
package app.core.beacon.debug;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.StringResourceIds;

import app.beacon.BeaconComponent;
import app.beacon.BeaconDelegateManager;
import app.info.ProductBase;

/**
 * Debug screen (route /beacon_debug_status): whether the beacon service runs, and why not
 * (feature off for the event, switched off by the user, no beacon service available).
 */
public class BeaconDebugStatusFragment extends Fragment {

    /**
     * Set in onCreateView, which the fragment lifecycle runs before onResume writes to it.
     */
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = BeaconDebugFragment.addPage(scroll, StringResourceIds.beacon_debug_service);

        status = new TextView(context);
        content.addView(status);
        return scroll;
    }

    @Override
    public void onResume() {
        super.onResume();
        status.setText(describe());
    }

    private static String describe() {
        BeaconComponent component;
        try {
            // The lookup throws IllegalArgumentException when no component is registered for the
            // class, and describe turns that into a message instead of failing.
            component = ProductBase.getInstance().getModule(BeaconComponent.class);
        } catch (IllegalArgumentException e) {
            // The product registers no beacon module.
            return "no beacon module";
        }
        BeaconDelegateManager manager = component.getBeaconDelegateManager();
        // Each flag is printed on its own line as true or false, so the overall enabled value can
        // be read beside the three conditions listed with it.
        return "enabled: " + manager.isEnabled()
                + "\nfeature enabled: " + manager.isFeatureEnabled()
                + "\nuser enabled: " + manager.isUserEnabled()
                + "\nservice available: " + manager.hasAvailableService();
    }
}
