package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.info.ProductBase;
import app.router.RouterComponent;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.dialogs.OpenUrlDialog;
import com.selbero.azimov.util.Navigator;
import com.squareup.otto.Subscribe;

import java.util.Collections;

import kotlin.Unit;
import router.data.RoutingState;

/**
 * The main activity: a master panel, and on large screens in landscape a slave panel beside it
 * (frame_master, frame_slave). It opens the route of its intent (a link's data, or the
 * "navigation" extra that Loader and notifications hand on) and every Nav posted on the event
 * bus (Navigator, in-app navigation) in the master panel; without a route, the app's first screen.
 * It attaches the event database and checks the backend for a newer one; when that arrives, the
 * screen shown opens again on it.
 */
public class DualPanelActivity extends AppCompatActivity implements DatabaseManager.DatabaseListener {

    /** The route shown in the master panel. */
    private Nav shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_panel);
        EventBus.register(this);
        if (DatabaseManager.ensureDatabase(this)) {
            DatabaseManager.attachDatabase(this);
        }
        DatabaseManager.checkForUpdate(this, this);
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
        DatabaseManager.removeListener(this);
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
        } else if (DatabaseManager.isDatabaseOpen()) {
            openFirstScreen();
        }
    }

    /**
     * Opens the screen that the router gives as the app's first (the menu's default item).
     */
    private void openFirstScreen() {
        RouterComponent router = ProductBase.getInstance().getModule(RouterComponent.class);
        router.route(Nav.getUrlScheme() + ":///first-screen", Collections.emptyMap(), routed -> {
            Object uri = routed.getData().get("firstScreenUri");
            if (routed.getState() == RoutingState.Finished.INSTANCE && uri != null) {
                Navigator.navigate(new Nav(Uri.parse(uri.toString())));
            }
            return Unit.INSTANCE;
        });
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
        shown = nav;
    }

    /**
     * A new event database was downloaded: attach it and open the screen shown (or the first) on it.
     */
    @Override
    public void onDatabaseReady() {
        if (DatabaseManager.attachDatabase(this) && !isFinishing()) {
            if (shown != null) {
                Navigator.navigate(shown);
            } else {
                openFirstScreen();
            }
        }
    }

    @Override
    public void onUpdateSkipped(String reason) {
    }

    @Override
    public void onDatabaseError() {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onUpdateResult(boolean shouldLaunch) {
    }

    /**
     * The download waits for the user's consent (not on Wi-Fi): ask for it.
     */
    @Override
    public void onUrlRequired(String url) {
        OpenUrlDialog.newInstance(url).show(getSupportFragmentManager(), "database_url");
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
