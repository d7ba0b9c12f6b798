/*
 * The main screen's lifecycle turns on three pieces of shared state: the route in the master panel
 * (shown), the one-time flags for the intro and the interstitial, and whether the event database
 * is open. Routes reach onNav only through the event bus, so onCreate registers before it opens
 * the intent, and later navigation goes through Navigator. Work that needs the database waits:
 * openIntent and showInterstitial return early, and onDatabaseReady calls them again. The helpers
 * in lifecycles and alerts get each lifecycle call after super on the way up and before super on
 * the way down.
 */
package com.selbero.azimov;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawer.DrawerMenuTheme;
import app.drawer.menu.holder.MenuItemViewHolder;
import app.drawer.menu.holder.MenuItemViewHolderFactory;
import app.drawer.menu.holder.SectionMenuItemVH;
import app.drawer.menu.holder.StandardMenuItemVH;
import app.drawer.model.DrawerMenuItem;
import app.drawer.model.MenuEntry;
import app.drawer.model.MenuItemFactory;
import app.info.ProductBase;
import app.info.ShortcutPublisher;
import app.info.ShortcutReader;
import app.navigation.NavigationComponent;
import app.router.RouterComponent;

import com.pritelor.core.navigation.data.NavigationItem;
import com.pritelor.core.navigation.data.NavigationSection;
import com.pritelor.screen.intro.LoaderIntroActivity;
import com.selbero.azimov.ads.ActivityAlertController;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.dialogs.OpenUrlDialog;
import com.selbero.azimov.fragments.InterstitialFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.Navigator;
import com.squareup.otto.Subscribe;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import router.data.RoutingState;

/**
 * The main activity: a master panel, and on large screens in landscape a slave panel beside it
 * (frame_master, frame_slave). It opens the route of its intent (a link's data, or the
 * "navigation" extra that Loader and notifications hand on) and every Nav posted on the event
 * bus (Navigator, in-app navigation) in the master panel; without a route, the app's first screen,
 * after the startup intro (LoaderIntroActivity) when the event database has pages for it.
 * A start shows the sponsor's interstitial (InterstitialFragment) over the panels until it closes.
 * It attaches the event database and checks the backend for a newer one; when that arrives, the
 * screen shown opens again on it.
 */
public class DualPanelActivity extends AppCompatActivity implements DatabaseManager.DatabaseListener,
        InterstitialFragment.InterstitialListener {

    /** The route shown in the master panel. */
    private Nav shown;

    /** Request code of the startup intro (LoaderIntroActivity); its result lets the first screen open. */
    private static final int REQUEST_STARTUP_INTRO = 1;

    /** Set once the startup intro was started: it is shown once a launch. */
    private boolean introStarted;

    /** Set on a start (not a restored activity) until the sponsor's interstitial shows, once the event's theme is in. */
    private boolean interstitialDue;

    /** Shows the app's common dialogs (the progress of a form sent) on this activity while it is in front. */
    private final DialogFactory dialogs = new DialogFactory(this);

    /** The product's helpers of an activity (ProductBase.createAdapters: the logout handler), run with its lifecycle. */
    private Collection<Lifecycle> lifecycles = Collections.emptyList();

    /** Shows an alert (a beacon's) that comes while this activity is resumed as a snackbar in cl_app. */
    private final ActivityAlertController alerts = new ActivityAlertController(this);

    /** The side menu's subscription to the navigation use case, ended with the activity. */
    private final CompositeDisposable menu = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the empty default before any loop uses it; a recreated activity, after a
        // rotation say, gets fresh helpers, each told of the same saved state.
        lifecycles = ProductBase.getInstance().createAdapters(this);
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onCreate(savedInstanceState);
        }
        alerts.onCreate(savedInstanceState);
        // Must come before showMenu, which looks up left_drawer: before setContentView,
        // findViewById finds nothing and setLayoutManager would fail on null.
        setContentView(R.layout.activity_dual_panel);
        showMenu();
        // Registered before openIntent: the Nav that Navigator posts for the intent would
        // otherwise find no subscriber here, and the first screen would never open.
        EventBus.register(this);
        if (DatabaseManager.ensureDatabase(this)) {
            DatabaseManager.attachDatabase(this);
        }
        DatabaseManager.checkForUpdate(this, this);
        // Only a fresh start shows the interstitial: after a restore the fragment manager brings
        // back an interstitial that was still showing, and adding another would stack a second
        // one.
        interstitialDue = savedInstanceState == null;
        showInterstitial();
        // After a restore the fragment manager already brings back the master panel's screen, so
        // the intent is not opened again; shown, a plain field, starts out null then.
        if (savedInstanceState == null) {
            openIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that onDatabaseReady, which reopens getIntent() when nothing is shown yet,
        // sees this newest intent and not the launching one.
        setIntent(intent);
        openIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onStart();
        }
        alerts.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dialogs.resume();
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onResume();
        }
        alerts.onResume();
    }

    @Override
    protected void onPause() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onPause();
        }
        alerts.onPause();
        dialogs.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onStop();
        }
        alerts.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        for (Lifecycle lifecycle : lifecycles) {
            lifecycle.onDestroy();
        }
        alerts.onDestroy();
        // Disposes the menu subscription, so a menu rebuilt later does not set an adapter on this
        // destroyed activity's list.
        menu.clear();
        // Without this, the bus would keep a reference to this instance and deliver later Navs to
        // it after it is destroyed.
        EventBus.unregister(this);
        // Stops the callbacks passed to checkForUpdate in onCreate, so a download that finishes
        // after destruction does not call onDatabaseReady here.
        DatabaseManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Fills the drawer's list (left_drawer) with the side menu as the navigation component gives it:
     * each section's row and its entries' rows (the row registered for the entry's path, else the
     * standard one), made again whenever the use case is rebuilt. A tap on an entry opens its link.
     */
    private void showMenu() {
        NavigationComponent navigation = ProductBase.getInstance().getModule(NavigationComponent.class);
        MenuItemFactory entries = navigation.getMenuItemViewFactory();
        RecyclerView list = findViewById(ResourceIds.left_drawer);
        list.setLayoutManager(new LinearLayoutManager(this));
        // switchMapSingle drops a half-built menu when the use case is rebuilt, so only the newest
        // menu reaches the list, each time in a new adapter; concatMap keeps the sections in order
        // with each header before its own items. toList emits only when the sections complete, so
        // a stream that never completes shows no menu, and observeOn puts setAdapter on the main
        // thread.
        menu.add(navigation.getNavigationUseCase()
                .switchMapSingle(useCase -> useCase.getNavigationItemsInSections()
                        .concatMap(section -> Flowable.<MenuEntry>just(entries.createSection(
                                new NavigationSection((int) section.getKey().getId(), section.getKey().getTitle(), false)))
                                .concatWith(section.concatMap(items -> items).map(item -> entries.createItem(
                                        new NavigationItem((int) item.getId(), (int) section.getKey().getId(), item.getIcon(), item.getTitle(),
                                                "", item.getUri(), item.getExtra() == null ? "" : item.getExtra(), item.getIndex())))))
                        .toList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shown -> list.setAdapter(new MenuAdapter(shown, navigation))));
    }

    /** The side menu's rows: each entry in the row its factory makes, bound with the drawer's theme. */
    private class MenuAdapter extends RecyclerView.Adapter<MenuItemViewHolder> {
        private final List<MenuEntry> shown;
        /**
         * Parallel to shown: rows.get(i) is the factory for shown.get(i), filled once in the
         * constructor.
         */
        private final List<MenuItemViewHolderFactory> rows = new ArrayList<>();
        private final DrawerMenuTheme theme;

        MenuAdapter(List<MenuEntry> shown, NavigationComponent navigation) {
            this.shown = shown;
            theme = navigation.getTheme(DualPanelActivity.this);
            for (MenuEntry entry : shown) {
                // Entries are matched by their route's path among the registered factories, and an
                // unregistered path gives null, so the standard row is used; any entry that is not
                // a DrawerMenuItem is drawn as a section header.
                MenuItemViewHolderFactory row = entry instanceof DrawerMenuItem ? navigation.getMenuItemViewHolderFactory()
                        .get(((DrawerMenuItem) entry).getNav().getPath()) : SectionMenuItemVH.Companion;
                rows.add(row != null ? row : StandardMenuItemVH.Companion);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so onCreateViewHolder can pick
            // rows.get(viewType): with three entries the types are 0, 1 and 2, and type 2 builds
            // the third entry's row. Holders are then never reused across positions.
            return position;
        }

        @Override
        public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return rows.get(viewType).create(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(MenuItemViewHolder holder, int position) {
            holder.bind(shown.get(position), theme);
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }

    /**
     * Hands the intent's route, if it has one, on to Navigator (an alert's notification gives its
     * alert: its action route); without the event database (its theme), once that is in (onDatabaseReady).
     */
    private void openIntent(Intent intent) {
        // Without the event database nothing opens; onDatabaseReady calls back here with
        // getIntent() once the database is attached.
        if (intent == null || !DatabaseManager.isDatabaseOpen()) {
            return;
        }
        // The navigation extra wins over the intent's data: with both set, the extra's route
        // opens.
        Uri uri = intent.getParcelableExtra("navigation");
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri != null) {
            Nav nav = new Nav(uri);
            // When the route carries an alert, the alert's own route opens instead of the route
            // itself.
            Navigator.navigate(nav.getAlertNav() != null ? nav.getAlertNav() : nav);
        } else {
            openFirstScreen();
        }
    }

    /**
     * Opens the screen that the router gives as the app's first (the menu's default item).
     */
    private void openFirstScreen() {
        // introStarted limits the intro to once per activity instance: the second call, from
        // onActivityResult, skips it and goes on to the router.
        if (!introStarted && hasStartupIntro()) {
            introStarted = true;
            // Returns here; the router runs only after the intro reports back in onActivityResult,
            // whatever its result code.
            startActivityForResult(new Intent(this, LoaderIntroActivity.class), REQUEST_STARTUP_INTRO);
            return;
        }
        RouterComponent router = ProductBase.getInstance().getModule(RouterComponent.class);
        // The callback is a Kotlin function returning Unit, hence Unit.INSTANCE. Only a Finished
        // state with a firstScreenUri opens anything; any other state, or a missing key, leaves
        // the panel as it is.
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
            // The route travels in the same navigation extra that openIntent reads first, so a
            // DualPanelActivity started this way opens it.
            startActivity(new Intent().setClassName(this, nav.getClassName()).putExtra("navigation", nav.toAndroidUri()));
            return;
        }
        ReplaceInfo info = new ReplaceInfo(nav);
        Fragment fragment = info.getFragment();
        // A route without a fragment, or an activity on its way out, leaves the master panel
        // unchanged and shown untouched.
        if (fragment == null || isFinishing()) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.frame_master, fragment);
        // a full-screen route (a section's map, a live stream's composer) opens over the screen shown: back returns to it
        if (nav.getBool("fullscreen") && shown != null) {
            transaction.addToBackStack(null);
        }
        // Navs come from the bus at any time, even after onSaveInstanceState, when commit() would
        // throw IllegalStateException; allowing state loss means such a change may be missing
        // after a restore.
        transaction.commitAllowingStateLoss();
        // Set after the commit; a full-screen route also becomes shown, so onDatabaseReady reopens
        // that route rather than the screen beneath it.
        shown = nav;
    }

    /**
     * A new event database was downloaded: attach it, publish its launcher shortcuts (each opens its
     * link in this activity) and open the screen shown (or the intent's) on it.
     */
    @Override
    public void onDatabaseReady() {
        if (DatabaseManager.attachDatabase(this) && !isFinishing()) {
            new ShortcutPublisher(getApplicationContext(), Loader.getMainActivityClass())
                    .publishShortcuts(new ShortcutReader(DatabaseManager.getDatabase()));
            // A first launch without a database gets its interstitial here, once the database is
            // in.
            showInterstitial();
            if (shown != null) {
                // Reposts the current route, so onNav replaces the master panel with a new
                // fragment built on the new database.
                Navigator.navigate(shown);
            } else {
                openIntent(getIntent());
            }
        }
    }

    /** Shows the sponsor's interstitial (InterstitialFragment) over the panels once a start, when the event database is in. */
    private void showInterstitial() {
        // The flag is cleared before adding, so a second call from onDatabaseReady adds nothing.
        if (interstitialDue && DatabaseManager.isDatabaseOpen()) {
            interstitialDue = false;
            // android.R.id.content is the activity's root content view, so the fragment lies over
            // both panels; the tag is what onInterstitialClosed looks up.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InterstitialFragment(), "interstitial").commitAllowingStateLoss();
        }
    }

    /** The interstitial was skipped or has no image: it goes and the screens beneath show. */
    @Override
    public void onInterstitialClosed() {
        Fragment interstitial = getSupportFragmentManager().findFragmentByTag("interstitial");
        if (interstitial != null) {
            getSupportFragmentManager().beginTransaction().remove(interstitial).commit();
        }
    }

    /**
     * This and the three empty callbacks below are required by DatabaseListener; a skipped update,
     * an error, progress and the update's result change nothing here.
     */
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
        // isShown is true only when the view and all its ancestors are visible and it is attached,
        // so a frame_slave that the layout holds but keeps hidden counts as no slave panel.
        return slave != null && slave.isShown();
    }

    /**
     * Hides the action bar while the master panel shows a screen with its own header. With a
     * slave panel beside it the action bar serves both panels and stays.
     */
    public void hideActionBarForMaster() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the activity's theme has no action bar, and then there
        // is nothing to hide.
        if (actionBar != null && !hasSlavePanel()) {
            actionBar.hide();
        }
    }
}
