package app.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.adapter.ClickEventAdapter;
import com.selbero.azimov.adapter.CursorEventAdapter;
import com.selbero.azimov.adapter.DataEventAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.ItemEventAdapter;
import com.selbero.azimov.ads.ActivityLifecycleObserver;
import com.selbero.azimov.ads.ActivityLogoutHandler;
import com.selbero.azimov.agenda.EventRowView;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.DateView;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Lifecycle;
import com.selbero.azimov.callbacks.ProductConfig;
import com.selbero.azimov.callbacks.RefreshListener;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.callbacks.SyncCallback;
import com.selbero.azimov.callbacks.VisibilityRule;
import com.selbero.azimov.callbacks.ServiceProvider;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DocumentManager;
import com.selbero.azimov.content.Event;
import com.selbero.azimov.content.Meeting;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.fragments.EventListFragment;
import com.selbero.azimov.fragments.FeedbackListFragment;
import com.selbero.azimov.profile.FavoriteFactory;
import com.selbero.azimov.profile.ProfileSyncCallback;
import com.selbero.azimov.profile.ProfileTileFactory;
import com.selbero.azimov.profile.ScheduleWidgetFactory;
import com.selbero.azimov.profile.TileProvider;
import com.selbero.azimov.factories.IFavoriteFactory;
import com.selbero.azimov.profile.VisibilityRuleFactory;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AuthServiceProvider;
import com.selbero.azimov.services.SessionService;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.FeedbackSyncApi;
import com.selbero.azimov.services.FormSubmitter;
import com.selbero.azimov.services.PushService;
import com.selbero.azimov.services.RegistrationApi;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.services.RegistrationInfo;
import com.selbero.azimov.services.ShareType;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.DebugUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NavArgs;
import com.selbero.azimov.util.NotificationHelper;
import com.selbero.azimov.util.UrlBuilder;

import app.actions.ActionModule;
import app.config.AppConfig;
import app.core.AppComponent;
import app.core.ComponentBundle;
import app.core.ComponentInitializer;
import app.core.CoreModule;
import app.core.Module;
import app.core.ProductMetaComponent;
import app.tls.pinning.ProductFeatureFactory;
import app.tls.pinning.ProductFeatureFactoryImpl;
import app.logging.SentryCrashReporter;
import app.navigation.NavigationComponent;
import app.platform.core.player.ProductPlayerConfig;
import app.share.ScheduleShareHook;
import push.PushModule;
import app.ticket.BarcodeContract;
import app.barcode.BarcodeDialogFragment;
import app.search.fragments.SearchRouteHandler;
import app.search.fragments.SearchRouteResolver;
import app.screen.tos.TosComponent;
import app.interests.sections.DetailSectionFactory;
import app.interests.sections.DetailSectionRegistry;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * core of the product: registers modules and components and creates the app services
 */
public class ProductBase {

    /**
     * Set only by initialize; getInstance returns null until then.
     */
    private static ProductBase instance;

    private SessionService dataService;
    private final DocumentManager documentManager = new DocumentManager();
    private com.pritelor.player.service.PlayerService playerService;

    // guards the one-time start of the sync-dependent components
    private final AtomicBoolean syncStarted = new AtomicBoolean();

    private final List<Module> modules = new LinkedList<>();
    private final Map<Class<? extends AppComponent>, AppComponent> components = new HashMap<>();
    private final Map<Class<? extends BarcodeContract>, BarcodeContract> barcodeContracts = new HashMap<>();

    private final Map<Class<? extends AppComponent>, ComponentInitializer<? extends AppComponent>> componentInitializers =
            new HashMap<>();

    private final Map<Class<? extends BarcodeContract>, ComponentInitializer<? extends BarcodeContract>> barcodeInitializers =
            new HashMap<>();

    protected final Context context;
    private app.lazy.logging.CrashReportManager crashReportManager;

    /**
     * Order matters: the crash manager must exist before registerModule tags module versions, and
     * modules must be registered before their components and screen components are read.
     */
    protected ProductBase(Context context) {
        this.context = context;
        this.crashReportManager = createStorage();

        configureCrashReporting(crashReportManager);

        registerDefaultModules();

        registerAppComponentInitializer();
        registerModuleComponents();
        registerScreenComponentInitializer();
        registerModuleStatics();

        // Subclass hooks run from here before the subclass constructor body has finished, so
        // subclass fields may not be set yet.
        onInitialized();
    }

    /***
     * @return singleton instance
     */
    public static ProductBase getInstance() {
        return instance;
    }

    /**
     * Starts all registered {@link AppComponent} instances.
     */
    private void startAppComponents() {
        for (AppComponent component : components.values()) {
            component.init();
        }
    }

    /**
     * Create the player service
     */
    private void createPlayerService() {
        playerService = new com.pritelor.player.service.PlayerServiceImpl(context);
    }

    private void enableWebDebugging() {
        if (!DebugUtils.isDebuggable()) {
            return;
        }
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /**
     * Add the sections to the detail fragments from modules
     */
    private void loadDetailSections() {
        ThreadManager.getComputation().execute(new Runnable() {

            @Override
            public void run() {
                // Getting the factory runs its pending lazy initializer on this worker thread, if
                // one is registered.
                DetailSectionFactory factory = getComponent(DetailSectionFactory.class);
                DetailSectionRegistry registry = factory.getRegistry();
                registerSectionProviders(registry);
            }
        });
    }

    /**
     * register the general notifications channel
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context,
                    NotificationHelper.DEFAULT_CHANNEL_ID,
                    context.getString(StringResourceIds.notifications_default_channel_name),
                    context.getString(StringResourceIds.notifications_default_channel_description),
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * register the route and menu entry of each screen component
     */
    private void registerComponentVersions() {
        // Throws IllegalArgumentException if no NavigationComponent is registered, stopping
        // registration of all screen components.
        NavigationComponent component = getModule(NavigationComponent.class);
        for (BarcodeContract contract : barcodeContracts.values()) {
            // Each screen contract is initialised before its path is registered with Nav and the
            // menu factory.
            contract.init();
            Nav.register(contract.getPath(),
                    contract.getFragment().getClass().getName());
            component.getMenuItemViewHolderFactory()
                    .register(contract.getPath(), contract.getDetails());
        }
    }

    /**
     * Initialize all {@link ComponentInitializer} implementations that do not require
     * sync and add them to worker threads.
     */
    private void initNonSyncComponents() {
        List<Class<? extends AppComponent>> initComponents = new LinkedList<>();
        for (Map.Entry<Class<? extends AppComponent>, ComponentInitializer<? extends AppComponent>> initializer :
                componentInitializers.entrySet()) {
            Class<? extends AppComponent> componentClass = initializer.getKey();
            ComponentInitializer<AppComponent> componentInitializer =
                    (ComponentInitializer<AppComponent>) initializer.getValue();
            // ProductMetaComponent initializers are left in the map for initSyncComponents.
            if (componentInitializer instanceof ProductMetaComponent) {
                continue;
            }
            // Throws IllegalArgumentException when the initializer's class has no registered app
            // component.
            componentInitializer.setComponent(getModule(componentClass));
            ThreadManager.getComputation().execute(componentInitializer);
            initComponents.add(componentClass);
        }
        // remove completed initializers
        for (Class<? extends AppComponent> c :
                initComponents) {
            componentInitializers.remove(c);
        }
    }

    /**
     * Initialize all {@link ComponentInitializer} implementations that require
     * sync and add them to worker threads.
     */
    private void initSyncComponents() {
        List<Class<? extends AppComponent>> syncComponents = new LinkedList<>();
        for (Map.Entry<Class<? extends AppComponent>, ComponentInitializer<? extends AppComponent>> initializer :
                componentInitializers.entrySet()) {
            Class<? extends AppComponent> componentClass = initializer.getKey();
            ComponentInitializer<AppComponent> componentInitializer =
                    (ComponentInitializer<AppComponent>) initializer.getValue();
            // Only ProductMetaComponent initializers are started here; others were already removed
            // by initNonSyncComponents.
            if (componentInitializer instanceof ProductMetaComponent) {
                componentInitializer.setComponent(getModule(componentClass));
                ThreadManager.getComputation().execute(componentInitializer);
                syncComponents.add(componentClass);
            }
        }
        // remove completed initializers
        for (Class<? extends AppComponent> c :
                syncComponents) {
            componentInitializers.remove(c);
        }
    }

    @SuppressLint("LogNotTimber")
    public static void initialize(Context context) {
        // A subclass named ProductCustom in the app's own package replaces the base product when
        // it is present.
        String className = context.getPackageName() + ".ProductCustom";
        Class<? extends ProductBase> productClass = null;
        try {
            //noinspection unchecked
            productClass = (Class<? extends ProductBase>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is the normal case and is logged without a stack trace.
            Log.w("eb.Product", "Class.forName: " + className);
        } catch (Exception e) {
            Log.w("eb.Product", "Class.forName: " + className, e);
        }

        if (productClass == null) {
            Log.w("eb.Product", "No custom product defined: " + className);
        } else {
            try {
                // The subclass must declare a constructor taking one Context; it may be non-public
                // because setAccessible is applied.
                Constructor<? extends ProductBase> constructor = productClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                instance = constructor.newInstance(context);
            } catch (Exception e) {
                Log.e("eb.Product", "runConstructor", e);
            }
        }

        // if still not loaded
        if (instance == null) {
            instance = new ProductBase(context);
        }

        // onCreated and onPostInit run only after instance is set, so they can use getInstance.
        instance.onCreated();

        instance.onPostInit();
    }

    public SearchRouteResolver createBannerFactory() {
        return new SearchRouteHandler();
    }

    /**
     * @return player config for the player
     */
    public ProductPlayerConfig createPlayerConfig() {
        ProductPlayerConfig config = new ScheduleShareHook();
        // Every share network, including unknown names mapped to NONE, currently produces the same
        // ScheduleShareHook.
        if (AppConfig.isEnableShareMySchedule()) {
            ShareType type;
            try {
                type = ShareType.valueOf(
                        AppConfig.getShareMyScheduleSocialNetwork().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                type = ShareType.NONE;
            }
            switch (type) {
                case FACEBOOK:
                case LINKEDIN:
                default:
                case NONE:
                    config = new ScheduleShareHook();
            }
        }
        return config;
    }

    public UrlBuilder createPlayerSettings() {
        return new UrlBuilder();
    }

    /**
     * Creates the data service.
     */
    protected void createSessionService() {
        dataService = new SessionService();
    }

    /**
     * Starts the sync-dependent components once, when the terms use case is not pending.
     */
    public void initBarcodeComponent() {
        TosComponent tosComponent = getComponent(TosComponent.class);
        // Does nothing while the terms use case is pending; a later call after acceptance starts
        // the sync components. getAndSet prevents a second start even across concurrent callers.
        if (!tosComponent.provideTosUseCase().isPending() && !syncStarted.getAndSet(true)) {
            initSyncComponents();
        }
    }

    /**
     * Fires up the base app components after the product has been initialized
     */
    public void startup() {

        // Order matters: app components are started before their lazy initializers run, the
        // session service exists before the startup hook, and screen components are registered
        // before sections and sync components.
        createNotificationChannel();

        // Fire up app components
        startAppComponents();

        createPlayerService();

        createSessionService();

        initNonSyncComponents();

        registerComponentVersions();

        onStartup();

        loadDetailSections();

        enableWebDebugging();

        initBarcodeComponent();
    }

    /**
     * override to handle startup
     */
    protected void onStartup() {

    }

    /**
     * register the app components of all modules
     */
    protected void registerModuleComponents() {
        for (Module module : modules) {

            ComponentBundle[] appComponents = module.getAppComponents();
            if (appComponents != null) {
                for (ComponentBundle bundle : appComponents) {
                    // The Kotlin component class is converted to its Java class before being used as
                    // the map key, so lookups must use the same converted class.
                    registerComponent(kotlin.jvm.JvmClassMappingKt.getJavaClass(bundle.getComponentClass()), (AppComponent) bundle.getComponent());
                    ComponentInitializer initializer =
                            bundle.getLazyInitializer();
                    if (initializer != null) {
                        // Initializers go to componentInitializers and run during startup, not on
                        // first lookup.
                        registerModuleListener(kotlin.jvm.JvmClassMappingKt.getJavaClass(bundle.getComponentClass()), initializer);
                    }
                }
            }
        }
    }

    /**
     * register the default modules
     */
    protected void registerDefaultModules() {
        registerModule(new CoreModule(context, this));
        registerModule(new PushModule(context, this));
        registerModule(new ActionModule(context));
    }

    /**
     * override to register app components or their lazy initializers before the modules' app
     * components are registered
     */
    protected void registerAppComponentInitializer() {

    }

    /**
     * override to register screen components or their lazy initializers before the modules'
     * screen components are registered
     */
    protected void registerScreenComponentInitializer() {

    }

    /**
     * register the screen components of all modules
     */
    protected void registerModuleStatics() {
        for (Module module : modules) {
            ComponentBundle[] screenComponents = module.getScreenComponents();
            if (screenComponents != null) {
                for (ComponentBundle bundle : screenComponents) {
                    registerBarcodeContract(
                            kotlin.jvm.JvmClassMappingKt.getJavaClass(bundle.getComponentClass()),
                            (BarcodeContract) bundle.getComponent());

                    ComponentInitializer initializer =
                            bundle.getLazyInitializer();
                    if (initializer != null) {
                        // Screen component initializers run lazily on the first getComponent call
                        // for their class.
                        registerComponentListener(kotlin.jvm.JvmClassMappingKt.getJavaClass(bundle.getComponentClass()), initializer);
                    }
                }
            }
        }
    }

    /**
     * create the crash report manager
     */
    protected app.lazy.logging.CrashReportManager createStorage() {
        return new app.lazy.logging.CrashReportDispatcher(ThreadManager.getCrashExecutor());
    }

    public VisibilityRule createAccountManager() {
        return VisibilityRuleFactory.create();
    }

    /**
     * return all styles
     */
    @Deprecated
    public List<String> getAllStyles() {
        return RowType.REGISTRY.getAllStyles();
    }

    public AttendeeManager createLoginService() {
        return new FormSubmitter();
    }

    public boolean isLegacyMode() {
        return false;
    }

    /**
     * @return whether the app serves several events (multi-event mode is on)
     */
    public boolean isMultiEvent() {
        return com.selbero.azimov.multievent.MultiEventMode.isMultiEventMode();
    }

    public com.pritelor.player.service.PlayerService getPlayerService() {
        return playerService;
    }

    /**
     * Factory for creating an barcode service.
     *
     * @return the barcode service
     */
    public com.pritelor.core.barcode.BarcodeService createBarcodeService() {
        return new com.pritelor.core.barcode.DefaultBarcodeService();
    }

    public final app.lazy.logging.CrashReportManager getStorage() {
        return crashReportManager;
    }

    public com.selbero.azimov.profile.CacheManager createCacheManager() {
        return new com.selbero.azimov.profile.CacheManager();
    }

    public PushService createPushService() {
        return new PushService();
    }

    public ProductConfig createProductConfig() {
        // Null means no custom product config; subclasses override to supply one.
        return null;
    }

    public IFavoriteFactory getFavoriteFactory() {
        com.selbero.azimov.tiles.TileSettings adapter = new com.selbero.azimov.tiles.TileSettings();
        if (adapter.isEnabled()) {
            return new com.selbero.azimov.tiles.CustomTileViewFactory();
        }
        return new FavoriteFactory();
    }

    public SyncCallback createSyncService() {
        return new ProfileSyncCallback();
    }

    public FavoriteSyncApi createAnalyticsService() {
        return new FavoriteSyncApi();
    }

    public Fragment createHomeFragment() {
        return new EventListFragment();
    }

    /**
     * get the settings fragment
     */
    public FeedbackListFragment createSettingsFragment() {
        return new FeedbackListFragment();
    }

    public FeedbackSyncApi getSessionTracker() {
        return FeedbackSyncApi.getInstance();
    }

    /**
     * @return the attendee's favorites as the server keeps them; synced again once the attendee's
     * data was downloaded anew
     */
    public FavoriteSyncApi getProfileRepository() {
        return FavoriteSyncApi.getInstance();
    }

    public ProductFeatureFactory createFeatureFactory() {
        return new ProductFeatureFactoryImpl();
    }

    public RefreshListener createRefreshListener() {
        return null;
    }

    /**
     * @return the module identifier/version map
     */
    public Map<String, String> getModuleUrlMap() {
        // LinkedHashMap keeps the registration order of modules; a repeated identifier keeps its
        // first position and its last version.
        Map<String, String> moduleUrlMap = new LinkedHashMap<>();
        for (Module module : modules) {
            String key = module.getIdentifier();
            String value = module.getVersion();
            moduleUrlMap.put(key, value);
        }
        return moduleUrlMap;
    }

    public SessionService getSessionService() {
        return dataService;
    }

    /**
     * @return the external token, empty if none is stored
     */
    public String getExternalToken() {
        // An empty string, never null, is returned when no token is stored.
        return SyncPrefs.getCurrentPrefs().get("external_token", "");
    }

    /**
     * @return the external user id, empty if none is stored
     */
    public String getExternalUserId() {
        return SyncPrefs.getCurrentPrefs().get("external_user_id", "");
    }

    public TileProvider createPlayerFactory() {
        return new ProfileTileFactory();
    }

    public AuthServiceProvider createAuthService() {
        return null;
    }

    /**
     * override to handle creation, called once the instance is set
     */
    public void onCreated() {

    }

    /**
     * override to handle initialization
     */
    protected void onInitialized() {

    }

    @Deprecated
    public Runnable createLegacyTask() {
        return null;
    }

    /**
     * override for late initialization
     */
    protected void onPostInit() {

    }

    public boolean isSupported() {
        return true;
    }

    public RegistrationInfo createRegistrationInfo(Context context, DateBadge data) {
        return null;
    }

    /**
     * @return the registration badge of a session, null when the product shows none
     */
    public RegistrationSession.RegistrationStatus getRegistrationSessionStatus(Context context, Event event) {
        return null;
    }

    /**
     * @return the api sessions are registered through, null when the product has no registration
     */
    public RegistrationApi getRegistrationApi() {
        return null;
    }

    /**
     * @return the provider of the attendee's meetings, null when the product has none
     */
    public ServiceProvider getMeetingsAdapter() {
        return null;
    }

    public DocumentManager getDocumentManager() {
        return documentManager;
    }

    @Deprecated
    public RowType.Style createStyle(String style) {
        return new RowType.Style(style);
    }

    /***
     * Register component with dependencies as lazy components.
     *
     * @param componentClass      to initialize lazily
     * @param componentInitializer for lazy components
     * @param <T>                 type of component that will be returned to clients
     */
    protected final <T extends BarcodeContract> void registerComponentListener(Class<T> componentClass,
                                                                    ComponentInitializer<T> componentInitializer) {
        barcodeInitializers.put(componentClass, componentInitializer);
    }

    /***
     * Returns the component based on the requested component type or throws an exception if this is
     * a bug in the app.
     *
     * @param componentClass Indicates the type of component to create or return from the cache.
     * @param <T>     Type associated with the component.
     * @return Returns an instance of that component if known.
     */
    public final <T extends BarcodeContract> T getComponent(Class<T> componentClass) {
        // Throws IllegalArgumentException when the class is unregistered or maps to an
        // incompatible instance, before any initializer runs.
        T component = requireComponent(componentClass, barcodeContracts.get(componentClass));
        // Locking the initializer map makes a pending initializer run at most once, even when
        // several threads request the same component first.
        synchronized (barcodeInitializers) {
            ComponentInitializer<T> initializer =
                    (ComponentInitializer<T>) barcodeInitializers.get(componentClass);
            if (initializer != null) {
                initializer.setComponent(component);
                // The initializer runs on the caller's thread and blocks it, as well as every
                // other getComponent caller, until it finishes.
                initializer.run();
                barcodeInitializers.remove(componentClass);
            }
            return component;
        }
    }

    /**
     * Override me to configure additional crash reporting values.
     */
    protected void configureCrashReporting(app.lazy.logging.CrashReportManager crashReporting) {
        crashReporting.register(new SentryCrashReporter(context));
    }

    public boolean isDebugBuild() {
        return false;
    }

    public EventAdapter createItemAdapter(androidx.fragment.app.FragmentActivity activity, View.OnClickListener listener) {
        return new ItemEventAdapter(activity, listener);
    }

    public Collection<Lifecycle> createAdapters(Activity activity) {
        return Arrays.asList(new ActivityLogoutHandler(activity), new ActivityLifecycleObserver(activity));
    }

    public EventAdapter createCursorAdapter(androidx.fragment.app.FragmentActivity activity, Cursor cursor,
                                            View.OnClickListener listener) {
        return new CursorEventAdapter(activity, cursor, listener);
    }

    public EventAdapter createEventAdapter(androidx.fragment.app.FragmentActivity activity, Cursor cursor,
                                          View.OnClickListener listener) {
        return new EventAdapter(activity, cursor, listener);
    }

    public EventAdapter createDataAdapter(androidx.fragment.app.FragmentActivity activity, DataObject events,
                                          View.OnClickListener listener) {
        return new DataEventAdapter(activity, events, listener);
    }

    /**
     * @return the click adapter
     */
    public EventAdapter createClickAdapter(androidx.fragment.app.FragmentActivity activity, View.OnClickListener listener) {
        return new ClickEventAdapter(activity, listener);
    }

    public androidx.fragment.app.DialogFragment createBarcodeDialog(Nav nav) {
        androidx.fragment.app.DialogFragment dialog = new BarcodeDialogFragment();
        Bundle args = new Bundle();
        NavArgs.writeTo(nav, args);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * register the module generic
     */
    protected final void registerModule(Module module) {
        this.modules.add(module);
        // Each module's version is tagged on crash reports under its lowercased identifier plus a
        // suffix, so identifiers must be non-null.
        String versionKey = module.getIdentifier().toLowerCase() + "_module_version";
        crashReportManager.setAttribute(versionKey, module.getVersion());
        Logger.info("eb.Product", "Registered " +
                module.getIdentifier() + " (" + module.getVersion() + ")");
    }

    @Deprecated
    public com.selbero.azimov.profile.SectionFactory createDataTile(DataObject data, FragmentHolder fragment) {
        if (data.isType("meeting")) {
            // Meeting data gets the schedule widget tile; every other type gets the plain detail
            // tile.
            return new ScheduleWidgetFactory(data, fragment, getComponent(DetailSectionFactory.class));
        }
        return new com.selbero.azimov.profile.SectionFactory(data, fragment, getComponent(DetailSectionFactory.class));
    }

    public com.selbero.azimov.profile.SectionFactory createTile(DataObject data, FragmentHolder fragment) {
        return getComponent(DetailSectionFactory.class).createSection(data, fragment);
    }

    /**
     * Override this method to supply a custom event row view
     *
     * @return EventRowView a service
     */
    public DateView createEventRowView(Meeting event, androidx.fragment.app.FragmentActivity activity) {
        return new EventRowView(event, activity);
    }

    /***
     * Register component with dependencies as lazy components.
     *
     * @param componentClass      to initialize lazily
     * @param componentInitializer for lazy components
     * @param <T>                 type of component that will be returned to clients
     */
    protected final <T extends AppComponent> void registerModuleListener(Class<T> componentClass,
                                                                         ComponentInitializer<T> componentInitializer) {
        componentInitializers.put(componentClass, componentInitializer);
    }

    /**
     * Ensure that client <code>componentClass</code> is associated with an instance of it's
     * implementation.
     *
     * @throws IllegalArgumentException
     * @param componentClass of component contract client
     * @param component      the client known as <code>componentClass</code>
     * @param <T>            interface type known by the client
     * @param <K>            type of client provided component implementation
     * @return an instance of the client.
     */
    private <K, T extends K> T requireComponent(Class<T> componentClass, K component) {
        // Null and a wrong type both surface as IllegalArgumentException, naming the requested
        // class in the message.
        if (component == null) {
            throw new IllegalArgumentException("No component found for: " + componentClass);
        }
        try {
            return componentClass.cast(component);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(
                    "Component is not setup correctly for: " + componentClass, e);
        }
    }

    /***
     * Returns the component interface by getting the reference from the module registered for
     * it. This translates a runtime class cast exception into a meaningful IllegalArgumentException.
     * @throws IllegalArgumentException
     * @param componentClass of component contract client
     * @param <T>            interface type known by the client
     * @return an instance of the client.
     */
    public final <T extends AppComponent> T getModule(Class<T> componentClass) {
        return requireComponent(componentClass, components.get(componentClass));
    }

    /***
     * Register app component that can also be retrieved via interface.
     *
     * @param componentClass Indicates the type of component to register as a client
     * @param component known by contract
     */
    protected final void registerComponent(Class<? extends AppComponent> componentClass,
                                           AppComponent component) {
        // A second registration for the same class replaces the first.
        components.put(componentClass, component);
    }

    /***
     * Register screen component that can also be retrieved via interface.
     *
     * @param componentClass Indicates the type of component to register as a client
     * @param component known by contract
     */
    protected final void registerBarcodeContract(Class<? extends BarcodeContract> componentClass,
                                                 BarcodeContract component) {
        barcodeContracts.put(componentClass, component);
    }

    /**
     * register the detail section providers of all modules
     */
    protected void registerSectionProviders(DetailSectionRegistry registry) {
        for (Module module : modules) {
            Map<String, kotlin.jvm.functions.Function3<Cursor, FragmentHolder, DataObject, Section>> sections =
                    module.getDetailSectionProviders();
            // A module without detail sections may return null; entries with a repeated key go to
            // the registry in module order.
            if (sections != null) {
                for (Map.Entry<String, kotlin.jvm.functions.Function3<Cursor, FragmentHolder, DataObject, Section>> entry :
                        sections.entrySet()) {
                    registry.registerProvider(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Run the task, that's it.
     */
    public void runTask(Runnable r, Loader loader) {
        // The loader is not used; the task runs synchronously on the caller's thread.
        r.run();
    }
}
