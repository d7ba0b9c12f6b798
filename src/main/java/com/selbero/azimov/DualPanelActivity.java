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

import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.dialogs.OpenUrlDialog;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.Navigator;
import com.squareup.otto.Subscribe;

import java.util.Collection;
import java.util.Collections;

import kotlin.Unit;
import router.data.RoutingState;

/**
 * The main activity: a master panel, and on large screens in landscape a slave panel beside it
 * (frame_master, frame_slave). It opens the route of its intent (a link's data, or the
 * "navigation" extra that Loader and notifications hand on) and every Nav posted on the event
 * bus (Navigator, in-app navigation) in the master panel; without a route, the app's first screen,
 * after the startup intro (LoaderIntroActivity) when the event database has pages for it.
 * It attaches the event database and checks the backend for a newer one; when that arrives, the
 * screen shown opens again on it.
 */
public class DualPanelActivity extends AppCompatActivity implements DatabaseManager.DatabaseListener {

    /** The route shown in the master panel. */
    private Nav shown;

    /** Request code of the startup intro (LoaderIntroActivity); its result lets the first screen open. */
    private static final int REQUEST_STARTUP_INTRO = 1;

    /** Set once the startup intro was started: it is shown once a launch. */
    private boolean introStarted;

    /** Shows the app's common dialogs (the progress of a form sent) on this activity while it is in front. */
    private final DialogFactory dialogs = new DialogFactory(this);

    /** The product's helpers of an activity (ProductBase.createAdapters: the logout handler), run with its lifecycle. */
    private Collection<Lifecycle> lifecycles = Collections.emptyList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycles = ProductBase.getInstance().createAdapters(this);
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onCreate(savedInstanceState);
        }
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
    protected void onStart() {
        super.onStart();
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogs.resume();
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onPause();
        }
        dialogs.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onDestroy();
        }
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
        if (!introStarted && hasStartupIntro()) {
            introStarted = true;
            startActivityForResult(new Intent(this, LoaderIntroActivity.class), REQUEST_STARTUP_INTRO);
            return;
        }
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
     * @return whether the event database has a startup intro page that is shown now
     */
    private boolean hasStartupIntro() {
        for (DbMigration page : DbMigration.fetchIntros(DbMigration.IntroType.STARTUP)) {
            if (page.getDisplayMode().isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The startup intro ended: the first screen opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STARTUP_INTRO) {
            openFirstScreen();
        }
    }

    /**
     * Shows the route's screen in the master panel; a login link's tokens log the attendee in, and
     * an activity's route starts that activity with the route, as Nav's notification intents do.
     */
    @Subscribe
    public void onNav(Nav nav) {
        if (nav.needsLoginRefresh()) {
            AttendeeManager.getInstance().loginWithTokens(nav.getToken(), nav.getRefresh(), loggedIn -> { });
            return;
        }
        if (nav.isActivity()) {
            startActivity(new Intent().setClassName(this, nav.getClassName()).putExtra("navigation", nav.toAndroidUri()));
            return;
        }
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
