package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.util.Navigator;
import com.squareup.otto.Subscribe;

/**
 * The main activity: a master panel, and on large screens in landscape a slave panel beside it
 * (frame_master, frame_slave). It opens the route of its intent (a link's data, or the
 * "navigation" extra that Loader and notifications hand on) and every Nav posted on the event
 * bus (Navigator, in-app navigation) in the master panel.
 */
public class DualPanelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_panel);
        EventBus.register(this);
        if (savedInstanceState == null) {
            openIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openIntent(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Hands the intent's route, if it has one, on to Navigator.
     */
    private void openIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getParcelableExtra("navigation");
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri != null) {
            Navigator.navigate(new Nav(uri));
        }
    }

    /**
     * Shows the route's screen in the master panel.
     */
    @Subscribe
    public void onNav(Nav nav) {
        ReplaceInfo info = new ReplaceInfo(nav);
        Fragment fragment = info.getFragment();
        if (fragment == null || isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.frame_master, fragment)
                .commit();
    }

    /**
     * @return true when the layout has a slave panel and it is shown
     */
    public boolean hasSlavePanel() {
        View slave = findViewById(ResourceIds.frame_slave);
        return slave != null && slave.isShown();
    }

    /**
     * Hides the action bar while the master panel shows a screen with its own header. With a
     * slave panel beside it the action bar serves both panels and stays.
     */
    public void hideActionBarForMaster() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !hasSlavePanel()) {
            actionBar.hide();
        }
    }
}
