/*
 * Models one in-app navigation target as a path, a map of string params, a target class name and
 * an optional fragment factory, and converts between that form and app URIs, JSON, Bundles and
 * fragments. Static maps shared by all instances hold route templates by path and by class name,
 * plus path and param alias tables; registerRoutes fills them, and a constructor run before that
 * finds no route, so its target class stays null. The URI constructor splits the path into route
 * and wildcard serial, renames params through the aliases and rewrites some values, then merges
 * configured extra params and applies default tabs, which can move the path to /tabs. Typed
 * getters read the params back with defaults; toUrlString serializes them, and createFragment or
 * isActivity turn the target class into an instance.
 */
package com.selbero.azimov.agenda;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import app.core.beacon.debug.BeaconDebugFragment;
import app.core.beacon.debug.BeaconDebugStatusFragment;
import app.config.AppConfig;
import app.core.location.util.LocationParser;
import app.barcode.BarcodeViewerFragment;
import app.createaccount.CreateAccountFragment;
import app.core.ticket.login.LoginFragment;
import app.core.ticket.search.SearchRouteFactory;
import app.search.fragments.EventSearchFragment;
import app.search.fragments.SearchFragmentFactory;

import com.pritelor.core.fragment.DebugFragment;
import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import com.pritelor.core.fragment.attendeetags.AttendeeTagsFragment;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Loader;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.fragments.AboutFragment;
import com.selbero.azimov.fragments.AttendeeListFragment;
import com.selbero.azimov.fragments.AttendeeTabsFragment;
import com.selbero.azimov.fragments.BadgeScannerFragment;
import com.selbero.azimov.fragments.BarcodeScannerFragment;
import com.selbero.azimov.fragments.CategoryListFragment;
import com.selbero.azimov.fragments.DirectMessageFragment;
import com.selbero.azimov.fragments.DiscoverFragment;
import com.selbero.azimov.fragments.EventCategoryFragment;
import com.selbero.azimov.fragments.EventCategoryListFragment;
import com.selbero.azimov.fragments.EventPollsFragment;
import com.selbero.azimov.fragments.EventScheduleFragment;
import com.selbero.azimov.fragments.FeedbackPagerFragment;
import com.selbero.azimov.fragments.FriendScheduleFragment;
import com.selbero.azimov.fragments.FriendsFragment;
import com.selbero.azimov.fragments.ImageViewFragment;
import com.selbero.azimov.fragments.InterstitialFragment2;
import com.selbero.azimov.fragments.InterstitialVideoFragment;
import com.selbero.azimov.fragments.ItemListFragment;
import com.selbero.azimov.fragments.MapFragment3;
import com.selbero.azimov.fragments.MyProfileFragment;
import com.selbero.azimov.fragments.PrivateMessageFragment;
import com.selbero.azimov.fragments.PrivateSocialNetworkFragment;
import com.selbero.azimov.fragments.PsnPostFragment;
import com.selbero.azimov.fragments.RolesListFragment;
import com.selbero.azimov.fragments.SchedulePagerFragment;
import com.selbero.azimov.fragments.SearchFragment;
import com.selbero.azimov.fragments.SectionListFragment;
import com.selbero.azimov.fragments.ServiceBoundFragment;
import com.selbero.azimov.fragments.SessionListFragment;
import com.selbero.azimov.fragments.SessionLiveStreamComposerFragment;
import com.selbero.azimov.fragments.SettingsFragment;
import com.selbero.azimov.fragments.ShareScheduleFragment;
import com.selbero.azimov.fragments.TabbedFavoritesFragment;
import com.selbero.azimov.fragments.TabbedPagerFragment;
import com.selbero.azimov.fragments.TabsFragment;
import com.selbero.azimov.fragments.TagSearchFragment;
import com.selbero.azimov.fragments.ThreadListFragment;
import com.selbero.azimov.fragments.TouchImageFragment;
import com.selbero.azimov.fragments.VenueCategoryFragment;
import com.selbero.azimov.fragments.VenueContainerFragment;
import com.selbero.azimov.fragments.VideoPlayerFragment;
import com.selbero.azimov.fragments.WebViewFragment;
import com.selbero.azimov.fragments.dialogs.LogoutConfirmDialog;
import com.selbero.azimov.game.GameActionDetailsFragment;
import com.selbero.azimov.game.GameFragment;
import com.selbero.azimov.game.GameLeaderboardFragment;
import com.selbero.azimov.game.GameRulesFragment;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ArrayUtil;
import com.selbero.azimov.util.DistanceFormatter;
import com.selbero.azimov.util.ItemLookup;
import com.selbero.azimov.util.JsonUtil;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.NavArgs;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable route value; equals and hashCode use only path and params, so two navs that differ
 * only in host, custom prefix or target class compare equal.
 */
public final class Nav implements Serializable {

    /**
     * Per-route hook that createFragment tries before reflective instantiation; returning null
     * makes createFragment fall back to loading the registered class by name.
     */
    public interface FragmentFactory {
        Fragment createFragment(Nav nav);
    }

    /**
     * Route templates keyed by alias-resolved path; registering the same path twice replaces the
     * earlier template. forPath and the constructors only read it.
     */
    private static HashMap<String, Nav> routesByPath = new HashMap<>();
    /**
     * When one class is registered under several paths, the last registration wins:
     * AttendeeTabsFragment goes to /attendee_category and then /attendees, so forClassName returns
     * a copy of the /attendees route.
     */
    private static HashMap<String, Nav> routesByClassName = new HashMap<>();
    /**
     * Alias path to route path, resolved in a single lookup; an alias whose target is itself an
     * alias is not followed further.
     */
    private static HashMap<String, String> pathAliases = new HashMap<>();
    /**
     * Keys are param names after "android_" removal; values are the names the params are stored
     * under.
     */
    private static HashMap<String, String> paramAliases = new HashMap<>();
    /**
     * Stays empty until registerRoutes runs, and while empty toUrlString emits no scheme or host
     * even when asked to.
     */
    private static String urlScheme = "";


    public static String getUrlScheme() {
        return urlScheme;
    }

    /**
     * Copied from the route template at construction, or swapped when the path is rewritten to an
     * interstitial or /tabs route.
     */
    private FragmentFactory fragmentFactory;

    /**
     * {@code true} when the parsed uri path carried a leading {@code custom} segment.
     */
    private boolean custom;

    private String path;
    /**
     * All values are strings: putFlag stores "1", putBool stores "true" or "false", and putInt
     * stores the decimal form.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Fully qualified fragment or activity name, a bare name such as "IntroVC", or null for routes
     * registered without a class or paths with no route.
     */
    private String targetClass;
    /**
     * Set only by the Uri constructor, from the parsed uri; it can be null there, which
     * toUrlString checks before appending.
     */
    private String host = "";

    /**
     * Whether the source uri carried a scheme.
     */
    private boolean hasScheme;

    /**
     * Lazily filled by isActivity; null means not yet computed. copyFrom does not carry it over,
     * so each copy computes it again.
     */
    private Boolean targetIsActivity = null;

    /**
     * Used only by register to build templates; unlike the public constructors it skips
     * extra-param merging and route defaults, and it keeps the given map itself instead of copying
     * it.
     */
    private Nav(String path, String targetClass, HashMap<String, String> params, FragmentFactory fragmentFactory,
                boolean hasScheme) {
        this.path = resolveAlias(path);
        this.targetClass = targetClass;
        this.fragmentFactory = fragmentFactory;
        if (params != null) {
            this.params = params;
        }
        this.hasScheme = hasScheme;
    }

    /**
     * Hands out a copy so callers can change params without altering the shared template; unknown
     * class names are logged and yield null.
     */
    public static Nav forClassName(String className) {

        Logger.debug("com.selbero.azimov.Nav", "Getting Nav for " + className);
        final Nav route = routesByClassName.get(className);

        // ensure we know about this class
        if (route == null) {
            Logger.error("com.selbero.azimov.Nav", "ClassName " + className + " is not recognized as a valid Nav class");
            return null;

        } else {
            // make a copy
            return new Nav(route);
        }

    }

    /**
     * The key is used as given, with no alias resolution: forPath("/info") returns null while
     * forPath("/about") returns a copy of the About route.
     */
    public static Nav forPath(String path) {
        final Nav route = routesByPath.get(path);
        if (route == null) {
            return null;
        }

        // make a copy
        return new Nav(route);
    }

    /**
     * Returns the long representation of the query parameter {@code name}, or -1 if there is none.
     */
    private long queryLong(String name) {
        final String q = params.get(name);
        // Absent, empty or non-numeric text all give -1; a parse failure is logged under the
        // "getQueryInt" tag.
        if (!TextUtils.isEmpty(q)) {
            try {
                return Long.parseLong(q);
            } catch (NumberFormatException e) {
                Logger.error("com.selbero.azimov.Nav", "getQueryInt", e);
            }
        }

        return -1;
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b"; an absent or empty param
     * gives null rather than an empty array.
     */
    private String[] queryList(String name) {
        final String q = params.get(name);
        if (q == null || q.length() == 0) {
            return null;
        }

        return q.split(",");
    }

    /**
     * Null paths pass through; a path with no alias entry is returned unchanged.
     */
    private static String resolveAlias(String path) {
        String alias = path == null ? null : pathAliases.get(path);

        if (alias != null) {
            return alias;
        } else {
            return path;
        }
    }

    /**
     * Null when the path has no route or its route was registered without a factory.
     */
    private static FragmentFactory fragmentFactoryFor(String path) {
        final Nav route = routesByPath.get(path);
        return route == null ? null : route.fragmentFactory;
    }

    /**
     * Removes every "android_" occurrence before the alias lookup, so "android_url" becomes "url"
     * and then "target_url"; names with no alias keep their stripped form.
     */
    private static String resolveParamAlias(String name) {
        final String strippedName = name == null ? null : name.replace("android_", "");

        String alias = strippedName == null ? null : paramAliases.get(strippedName);
        if (alias != null) {
            return alias;
        } else {
            return strippedName;
        }
    }

    /**
     * Must run before any Nav is built from a path or uri, since constructors copy class and
     * factory from these maps. Each register call passes its path through resolveAlias, so a path
     * that is already an alias would be stored under the alias target; aliases can point at paths
     * registered later because resolution happens at lookup time.
     */
    public static void registerRoutes(Context context) {

        urlScheme = context.getResources().getString(StringResourceIds.app_url_scheme);

        register("/about", AboutFragment.class.getName());
        registerAlias("/info", "/about");
        // Registered with no class: the path is known to forPath, but the route is absent from
        // routesByClassName and hasClassName reports false.
        register("/action_link", null);
        register("/action_links", SectionListFragment.class.getName());
        registerAlias("/action_tiles", "/action_links");
        register("/around_me", AroundMeFragment.class.getName());
        registerAlias("/attendee_around_me", "/around_me");
        register("/attendee_list", AttendeeListFragment.class.getName());
        registerAlias("/attendee_table", "/attendee_list");
        register("/attendee_category", AttendeeTabsFragment.class.getName());
        // Aliases may name a route registered further down; only the table entry is needed at
        // lookup time.
        registerAlias("/attendee_message", "/inbox");
        register("/attendees", AttendeeTabsFragment.class.getName());
        register("/barcode_viewer", BarcodeViewerFragment.class.getName());
        register("/barcode_scanner", BarcodeScannerFragment.class.getName());
        register("/beacon_debug", BeaconDebugFragment.class.getName());
        register("/beacon_debug_status", BeaconDebugStatusFragment.class.getName());

        register("/create_account", CreateAccountFragment.class.getName());

        // Stored as a bare name, so forClassName must be called with exactly this string.
        register("/data_sets", "PidPickerVC");
        registerAlias("/data_set_categories", "/data_sets");

        register("/debug", DebugFragment.class.getName());
        registerAlias("/xomo_debug", "/debug");
        register("/discover", DiscoverFragment.class.getName());
        register("/event_category", EventCategoryFragment.class.getName());
        registerAlias("/event_categories", "/event_category");

        register("/events", SessionListFragment.class.getName());
        registerAlias("/events_az", "/events");
        registerAlias("/events_list", "/events");

        register("/sessions_with_polls", EventPollsFragment.class.getName());

        register("/favorites", TabbedFavoritesFragment.class.getName());
        register("/feedback", FeedbackPagerFragment.class.getName());
        registerAlias("/incomplete_feedback", "/feedback");
        registerAlias("/feedback_favorites", "/feedback");
        registerAlias("/session_evaluation", "/feedback");
        register("/friend", FriendScheduleFragment.class.getName());
        register("/friends", FriendsFragment.class.getName());
        registerAlias("/attendee_share_schedule", "/friends");
        register("/friends_invite", ShareScheduleFragment.class.getName());
        register("/game", GameFragment.class.getName());
        register("/game_action", GameActionDetailsFragment.class.getName());
        register("/game_rules", GameRulesFragment.class.getName());
        register("/leaderboard", GameLeaderboardFragment.class.getName());
        register("/psn_message", PrivateMessageFragment.class.getName());
        register("/html", WebViewFragment.class.getName());
        registerAlias("/web", "/html");
        register("/inbox", ThreadListFragment.class.getName());
        registerAlias("/event_type", "/index");
        register("/index_category", EventCategoryListFragment.class.getName());
        registerAlias("/event_type_category", "/index_category");
        registerAlias("/event_type_categories", "/index_category");
        registerAlias("/index_categories", "/index_category");
        register("/indexes", CategoryListFragment.class.getName());
        registerAlias("/event_types", "/indexes");
        register("/interstitial_video", InterstitialVideoFragment.class.getName());
        register("/interstitial_image", InterstitialFragment2.class.getName());
        register("/intro", "IntroVC");
        register("/login", LoginFragment.class.getName());
        register("/logout", ServiceBoundFragment.class.getName());
        register("/logout_dialog", LogoutConfirmDialog.class.getName());
        register("/map", VenueContainerFragment.class.getName());
        register("/internal_map_detail", MapFragment3.class.getName());
        // class is referenced by its name only
        register("/meridian_map", "com.pritelor.arubabeacons.map.MeridianMapFragment");

        register("/messages", DirectMessageFragment.class.getName());
        register("/my_profile", MyProfileFragment.class.getName());
        registerAlias("/my_attendee", "/my_profile");
        register("/notes", TabbedPagerFragment.class.getName());
        registerAlias("/passwordless_login", "/login");
        registerAlias("/magic-link", "/login");
        register("/psn_post", PsnPostFragment.class.getName());
        register("/psn", PrivateSocialNetworkFragment.class.getName());
        register("/roles", RolesListFragment.class.getName());
        register("/scanner", BadgeScannerFragment.class.getName());
        register("/schedule", SchedulePagerFragment.class.getName());
        // Both schedule paths share one class, so class-based lookup returns the
        // /schedule_with_categories template.
        register("/schedule_with_categories", SchedulePagerFragment.class.getName());
        // These routes carry factories, which createFragment consults before instantiating the
        // registered class.
        register("/search", SearchFragment.class.getName(), new SearchRouteFactory());
        register("/search_results", EventSearchFragment.class.getName(), new SearchFragmentFactory());
        register("/session_live_stream_compose", SessionLiveStreamComposerFragment.class.getName());
        register("/settings", SettingsFragment.class.getName());
        registerAlias("/preferences", "/settings");
        register("/tabs", TabsFragment.class.getName());
        register("/tags", AttendeeTagsFragment.class.getName());
        register("/tags_list", ItemListFragment.class.getName());
        register("/tags_selection", TagSearchFragment.class.getName());
        register("/venue_category", VenueCategoryFragment.class.getName());
        registerAlias("/venue_categories", "/venue_category");

        register("/venues", EventScheduleFragment.class.getName());
        register("/video", VideoPlayerFragment.class.getName());
        register("/view_image", ImageViewFragment.class.getName());
        register("/zoom_image", TouchImageFragment.class.getName());

        //Param Aliases


        paramAliases.put("default_search_term", "search_query");
        paramAliases.put("obj_type", "obj_types");
        paramAliases.put("type", "obj_types");
        paramAliases.put("url", "target_url");
        paramAliases.put("home_url", "target_url");
        paramAliases.put("bundle_filename", "target_url");
        paramAliases.put("nav_title", "title");
        paramAliases.put("show_browser_controls", "web_custom_buttons");

    }

    /**
     * Returns the value to store under queryKey, and for an interstitial foreground url also
     * rewrites this nav to a full-screen interstitial. For example,
     * "/map?interstitial_fg_url=intro.mp4" keeps the url, records the map nav as redirect, moves
     * the path to /interstitial_video with its class and factory, and hides the action bar.
     */
    private String adjustParamValue(String queryKey, String queryValue) {

        //deal with top filter
        if ("{:user.top_filter:}".equals(queryValue)) {
            // The placeholder is replaced by the stored top filter rendered as a string.
            queryValue = "" + SyncPrefs.getTopFilter();
        }

        // Skipped when the nav already is an interstitial route, so those routes keep the url
        // without redirecting to themselves.
        if ("interstitial_fg_url".equals(queryKey) && (!"/interstitial_image".equals(path) && !"/interstitial_video".equals(path))) {
            String actualUrl = null;
            // Snapshot taken before the fg url param and path change, so the redirect points back
            // to the original destination without the interstitial param.
            Nav tempNav = new Nav(this);

            // Non-http values are looked up as theme resources only to test the resolved name for
            // a .mp4 ending below.
            if (!AppUtils.isHttpUrl(queryValue)) {
                actualUrl = ThemeResources.getString(queryValue);
            }

            this.setInterstitialFgUrl(queryValue);
            this.setRedirect(tempNav.toUri());

            // translate to fullscreen interstitial vc.
            if (queryValue.toLowerCase().endsWith(".mp4") ||
                    (actualUrl != null && actualUrl.toLowerCase().endsWith(".mp4"))) {
                // The path comes from a fresh Nav, so alias resolution and route defaults, which
                // can turn it into /tabs, apply to it too.
                this.path = new Nav("/interstitial_video").getPath();
            } else {
                this.path = new Nav("/interstitial_image").getPath();
            }
            // and its screen
            this.targetClass = classNameFor(this.path);
            // Class and factory are swapped together with the path so createFragment builds the
            // interstitial screen.
            this.fragmentFactory = fragmentFactoryFor(this.path);

            this.setHideActionbar(true);
        }

        return queryValue;
    }

    public boolean isEditing() {
        return isFlag("editing");
    }

    public boolean isForceLogin() {
        return getBool("force_login");
    }

    public boolean isHideActionbar() {
        return getBool("hide_actionbar");
    }

    public boolean isInternetRequired() {
        return getBool("internet_required");
    }

    /**
     * True only for the login route when both the token and the refresh param are non-empty.
     */
    public boolean needsLoginRefresh() {
        String token = getToken();
        String refresh = getRefresh();
        return "/login".equals(this.getPath()) &&
                !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(refresh);
    }

    public boolean isShowChildEvents() {
        return isFlag("show_child_events");
    }

    /**
     * @return whether the schedule lists only the attendee's own (favorite) sessions
     */
    public boolean hasPersonalSchedule() {
        return isFlag("personal_schedule");
    }

    /**
     * -1 when the page param is absent or not a number.
     */
    public long getPage() {
        String page = params.get("page");
        return parseLong(page);
    }

    public boolean isInterstitialSkipHidden() {
        return getBool("interstitial_hide_skip_button");
    }

    public boolean hasClassName() {
        return !TextUtils.isEmpty(targetClass);
    }

    public String getImageUrl() {
        return getParam("image_url");
    }

    /**
     * Return the target record that corresponds this route. Will return null if no such record is found.
     * <p/>
     * Will also return a {@link DateBadge} instance if the route corresponds with a {@link Venue} and the current
     * event flag is set.
     *
     * @return Will return {@code null} if no target object is identified or cannot be resolved
     */
    public DataObject getTargetObject() {

        // prefer wildcard?
        final String wildcardSerial = getWildcardSerial();

        if (wildcardSerial != null) {
            // look up the serial; a non-numeric serial falls through to the original serial
            DataObject target = null;
            try {
                long serial = Long.parseLong(wildcardSerial);
                target = resolveRecord(serial);
            } catch (NumberFormatException e) {
            }

            // lookup the serial in a uuid context
            if (target == null) {
                // get the original serial, if present
                String originalSerial = this.getOriginalSerial();
                if (!TextUtils.isEmpty(originalSerial)) {
                    long serial = DataObject.resolveSerial(this.path, originalSerial);
                    target = resolveRecord(serial);
                }
            }

            // is there a target?
            if (target != null) {
                return target;
            }
        }

        // try and resolve the default serial
        String serialString = getSerial();
        if (TextUtils.isEmpty(serialString)) {
            serialString = getCategory();
        }

        // default serial not present, look for original
        long serial;
        // With no serial or category, the number comes from the original serial; with neither,
        // there is nothing to resolve and null is returned.
        if (TextUtils.isEmpty(serialString)) {

            String originalSerial = getOriginalSerial();

            if (TextUtils.isEmpty(originalSerial)) {
                /*
                 * Serial is absent or invalid
                 */
                return null;
            }

            serial = DataObject.resolveSerial(this.path, originalSerial);
        } else {
            // Placeholder before parsing: a serial that is not a number stays -1 and is passed on
            // to resolveRecord.
            serial = -1;
        }

        try {
            serial = Long.parseLong(serialString);
        } catch (NumberFormatException e) {
            Logger.error("com.selbero.azimov.Nav", "invalid serial " + serialString, e);
        }

        DataObject target = resolveRecord(serial);

        // if we have a current event and targetObject is a Venue then return DateBadge
        if ((target instanceof Venue) && this.isCurrentEvent()) {
            long venueId = ((Venue) target).getParentId();
            if (venueId > -1) {
                target = new DateBadge(venueId);
            }
        }

        return target;
    }

    /**
     * Null when obj_types is absent, otherwise the comma-split list set by setObjTypes or incoming
     * params.
     */
    public String[] getObjTypes() {
        return this.queryList("obj_types");
    }

    /**
     * Generates a {@link URI} based on the nav segments and params map.
     *
     * @return {@link URI}
     */
    public URI toUri() {
        return URI.create(toUrlString(true));
    }

    /**
     * Generates {@link Uri} based on the nav segments and params map.
     *
     * @return {@link Uri}
     */
    public Uri toAndroidUri() {
        return Uri.parse(toUrlString(true));
    }

    public String getInterstitialFgUrl() {
        return this.getParam("interstitial_fg_url");
    }

    /**
     * Same value as {@link #getInterstitialFgUrl()}.
     */
    public String getForegroundUrl() {
        return getInterstitialFgUrl();
    }

    public String getLevel() {
        return getParam("level");
    }

    /**
     * Get the location parameter, if it's valid.
     */
    public Location getLocation() {
        // Parsing and validity checks are left to LocationParser, which receives the raw lat and
        // lng strings, null when absent.
        return LocationParser.parse(params.get("lat"), params.get("lng"));
    }

    /**
     * -1 when absent or not an int, as with every getIntParam caller.
     */
    public int getMenuId() {
        return getIntParam("menu_id");
    }

    public String getMenuText() {
        return getParam("menu_text");
    }

    public String getMessage() {
        return params.get("message");
    }

    public int getNavigationPageRef() {
        return getIntParam("navigation_page_ref");
    }

    /**
     * Whether the target should be opened externally rather than in the app.
     */
    public boolean isOpenExternally() {
        return getBool("open_externally");
    }

    public String getOriginalSerial() {
        return params.get("original_serial");
    }

    /**
     * Defaults to "0" when the param is absent or empty.
     */
    public String getParentRef() {
        String value = params.get("parent_ref");
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }

        return value;
    }

    public String getPath() {
        return path;
    }

    public String getPostData() {
        return getParam("post_data");
    }

    /**
     * The optional bundle file to load, null value not present.
     */
    public String getBundleFilename() {
        // Reads the raw key; uri, JSON and Bundle keys named bundle_filename are renamed to
        // target_url on the way in, so a value shows up here only when stored under this exact
        // name another way.
        return this.params.get("bundle_filename");
    }

    /**
     * An absent param reaches the parser as an empty string, which fails and is logged, so the
     * result is an empty array rather than null.
     */
    public JSONArray getSearchTabs() {
        final String tabs = getParam("search_tabs");
        JSONArray theTabs = new JSONArray();
        try {

            String tabsString = Uri.decode(tabs);
            theTabs = new JSONArray(tabsString);

        } catch (JSONException e) {
            Logger.debug("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }

        return theTabs;
    }

    public String getSearchType() {
        return this.getParam("search_type");
    }

    public void setAllLeaves(boolean allLeaves) {
        this.putBool("all_leaves", allLeaves);
    }

    /**
     * Same decode-and-parse as getSearchTabs; absent or malformed JSON gives an empty array.
     */
    public JSONArray getTabs() {
        final String tabs = getParam("tabs");
        JSONArray theTabs = new JSONArray();
        try {

            String tabsString = Uri.decode(tabs);
            theTabs = new JSONArray(tabsString);

        } catch (JSONException e) {
            Logger.debug("com.selbero.azimov.Nav", "Bad tabs json: " + e.getMessage());
        }

        return theTabs;
    }

    /**
     * Sets whether web view can go back.
     *
     * @param canGoBack
     */
    public void setCanGoBack(boolean canGoBack) {
        putBool("can_go_back", canGoBack);
    }

    /**
     * getParam yields "" when absent, so this returns an empty URI rather than null; malformed
     * text makes URI.create throw.
     */
    public URI getRedirect() {
        return queryUri("redirect");
    }

    public void setDisableLoginCheck(boolean disableLoginCheck) {
        putBool("disable_login_check", disableLoginCheck);
    }

    public String getRefresh() {
        return getParam("refresh");
    }

    public long getRegion() {
        return parseLong(params.get("region"));
    }

    /**
     * Compares path and params only; target class, host, custom prefix and scheme flag are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Nav nav = (Nav) o;

        if (path != null ? !path.equals(nav.path) : nav.path != null) return false;
        if (params != null ? !params.equals(nav.params) : nav.params != null) return false;

        return true;
    }

    public void setForceLandscape(boolean forceLandscape) {
        this.putBool("force_landscape", forceLandscape);
    }

    public String getSearchQuery() {
        return this.getParam("search_query");
    }

    public void setForceLogin(boolean forceLogin) {
        putBool("force_login", forceLogin);
    }

    public String getSection() {
        return params.get("section");
    }

    public void setSectionId(String sectionId) {
        putParam("section", sectionId);
    }

    /**
     * Stored as "1" or removed, so a false value leaves no key behind.
     */
    public void setFullscreen(boolean isFullscreen) {
        putFlag("fullscreen", isFullscreen);
    }

    public int getSelectedTab() {
        return getIntParam("selected_tab");
    }

    /**
     * Built from the same two fields as equals, keeping equal navs in the same hash bucket.
     */
    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    /**
     * Value is stored as a boolean string, unlike {@link #setFullscreen(boolean)}.
     *
     * @param hideActionBar
     */
    public void setHideActionbar(boolean hideActionBar) {
        putBool("hide_actionbar", hideActionBar);
    }

    public String getSerial() {
        return params.get("serial");
    }

    public void setCategory(String category) {
        this.putParam("category", category);
    }


    public String getSessionId() {
        return this.getParam("session_id");
    }

    /**
     * @param filtersJson
     */
    public void setSomeFilters(String filtersJson) {
        this.putParam("some_filters", filtersJson);
    }

    public String getSource() {
        return this.getParam("source");
    }

    public void setHtml(String html) {
        this.putParam("html", html);
    }

    public boolean isStartSearch() {
        return this.getBool("start_search");
    }

    public boolean isAllLeaves() {
        return getBool("all_leaves");
    }

    public String getTab() {
        return params.get("tab");
    }

    /**
     * @param interstitialFgUrl
     */
    public void setInterstitialFgUrl(String interstitialFgUrl) {
        this.putParam("interstitial_fg_url", interstitialFgUrl);
    }

    public String getTargetUrl() {
        return this.getParam("target_url");
    }

    /**
     * @param menuText
     */
    public void setMenuText(String menuText) {

        this.putParam("menu_text", menuText);
    }

    /**
     * An empty or missing title param falls back to the title NavConfig provides for this nav.
     */
    public String getTitle() {
        // the parameter returns an empty string instead of NULL
        String title = this.getParam("title");

        // get the configured title if none was provided
        if (TextUtils.isEmpty(title)) {
            title = NavConfig.getInstance().getTitle(this);
        }

        return title;
    }

    public void setMessage(String message) {
        this.putParam("message", message);
    }

    public String getToken() {
        return getParam("token");
    }

    /**
     * Defaults to true, so only an explicit false value such as "false" from setCanGoBack(false)
     * disables going back.
     */
    public boolean canGoBack() {
        return this.getBool("can_go_back", true);
    }

    public int getTopFilter() {
        return getIntParam("top_filter");
    }

    public String getCategory() {
        return this.params.get("category");
    }

    public String getUaTags() {
        return this.getParam("ua_tags");
    }

    public String getClassName() {
        return this.targetClass;
    }

    /**
     * Same resolution as getVenue: any non-Venue target, including null, yields null.
     */
    public Venue getTargetRecord() {
        DataObject object = this.getTargetObject();

        if (object instanceof Venue) {
            return (Venue) object;
        }

        return null;
    }

    public void setSearchQuery(String filter) {
        this.putParam("search_query", filter);
    }

    public int getWidth() {
        return getIntParam("width");
    }

    /**
     * No scheme or host, for example "/about?title=Info"; query order follows HashMap iteration.
     */
    @Override
    public String toString() {
        return toUrlString(false);
    }

    public String getEmailBody() {
        return params.get("email_body");
    }

    /**
     * Wildcard marker: the trailing path segment of the route.
     *
     * @return The serial from the wildcard marker, can be absent. In any case, if found should be the serial used for
     * the object's content.
     */
    public String getWildcardSerial() {
        return this.params.get("wildcard_serial");
    }

    public String getEmailRecipient() {
        return params.get("email_recipient");
    }

    public boolean hasSearchTabs() {
        return this.params.containsKey("search_tabs");
    }

    public String getEmailSubject() {
        return this.params.get("email_subject");
    }

    public boolean hasTabs() {
        return this.params.containsKey("tabs");
    }

    /**
     * @param targetUrl
     */
    public void setTargetUrl(String targetUrl) {
        this.putParam("target_url", targetUrl);
    }

    /**
     * Answers by instantiating the target class once through its no-arg constructor and testing
     * the instance; the answer is cached in targetIsActivity. Instantiation failures are logged
     * and leave the instance null, so the answer is false.
     */
    public boolean isActivity() {
        if (targetIsActivity == null) {
            Class klass = AppUtils.loadClass(getClassName());
            if (klass != null) {
                Object instance = null;
                try {
                    instance = klass.newInstance();
                } catch (InstantiationException e) {
                    Logger.debug("com.selbero.azimov.Nav", "InstantiationException: " + e.getMessage());
                } catch (IllegalAccessException e) {
                    Logger.debug("com.selbero.azimov.Nav", "IllegalAccessException: " + e.getMessage());
                }

                // instanceof on a null instance is false, which covers classes that could not be
                // created.
                targetIsActivity = instance instanceof Activity;
            } else {
                targetIsActivity = false;
            }
        }
        return targetIsActivity;
    }

    public String getSomeFilters() {
        return this.getParam("some_filters");
    }

    public boolean isAudioCancel() {
        return isFlag("audio_cancel");
    }

    /**
     * Convenience
     *
     * @return {@code true} when {@link #getBool(String)} result is {@code true}
     */
    public boolean isForceLandscape() {
        return getBool("force_landscape");
    }

    public boolean isCurrentEvent() {
        return getBool("current_event");
    }

    /**
     * Convenience around {@link #getBool(String)}
     *
     * @param name
     * @return
     */
    private boolean isFlag(String name) {
        return getBool(name);
    }

    /**
     * Builds a template through the private constructor, so the path is alias-resolved and no
     * extra params or defaults are added; a null class name keeps the route out of the class map.
     */
    private static void register(String path, String className, FragmentFactory factory) {
        final Nav route = new Nav(path, className, null, factory, false);
        Nav.routesByPath.put(route.getPath(), route);
        if (className != null) {
            Nav.routesByClassName.put(className, route);
        }
    }

    /**
     * Looks up the path as given, so callers pass an alias-resolved path; unknown paths give null.
     */
    public static String classNameFor(String path) {
        Nav route = Nav.routesByPath.get(path);
        return route == null ? null : route.targetClass;
    }

    /**
     * Same as register(path, className): no fragment factory.
     */
    public static void registerRoute(String path, String className) {
        register(path, className, null);
    }

    public static void register(String path, String className) {
        register(path, className, null);
    }

    /**
     * Stores the {@code value} as param value, otherwise no value if {@link TextUtils#isEmpty(CharSequence)} matches
     *
     * @param name
     * @param value
     */
    private void putParam(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            params.remove(name);
        } else {
            params.put(name, value);
        }
    }

    /**
     * -1 when absent or not a number.
     */
    public long getId() {
        return queryLong("id");
    }

    /**
     * Counts the keys of {@code jsonObject} whose values match the params.
     *
     * @param jsonObject
     */
    public int countMatches(JSONObject jsonObject) {

        int matches = 0;

        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            try {
                String key = keys.next();
                String value = jsonObject.getString(key);
                String param = params.get(key);
                if (value != null && param != null) {
                    // Items are compared without trimming, so "venue, event" holds " event" and
                    // does not match "event".
                    if ("*".equals(value) || ArrayUtil.containsAny(value.split(","), param.split(","))) {
                        matches += 1;
                    }
                }
            } catch (JSONException e) {
                Logger.debug("com.selbero.azimov.Nav", e.getMessage());
            }
        }

        return matches;
    }

    /**
     * @param alertNav
     */
    public void setAlertNav(String alertNav) {
        this.putParam("alert_nav", alertNav);
    }

    /**
     * @param alertTitle
     */
    public void setAlertTitle(String alertTitle) {
        this.putParam("alert_title", alertTitle);
    }

    public String getAlertMessage() {
        return this.getParam("alert_message");
    }

    /**
     * Returns the alert nav. Can be {@code null}.
     *
     * @return
     */
    public Nav getAlertNav() {
        String alertNav = getParam("alert_nav");
        if (TextUtils.isEmpty(alertNav)) {
            return null;
        } else {
            return new Nav(Uri.parse(alertNav));
        }
    }

    public void setOpenExternally(boolean openExternally) {
        this.putFlag("open_externally", openExternally);
    }


    /**
     * Stores flag in param map as {@code "1"} when {@code true} or the key is removed from {@link #params}
     *
     * @param name
     * @param value
     */
    private void putFlag(String name, boolean value) {
        if (value) {
            params.put(name, "1");
        } else {
            params.remove(name);
        }
    }


    /**
     * String form of the nav.
     *
     * @param hasScheme whether to prefix the app url scheme and host
     * @return
     * @see #getUrlScheme()
     */
    public String toUrlString(boolean hasScheme) {
        String fullUrlString = "";

        // The scheme part needs both the flag and a registered scheme; host may be null for uris
        // that had none.
        if (hasScheme && !getUrlScheme().equals("")) {
            fullUrlString = getUrlScheme() + "://";
            if (host != null) {
                fullUrlString += host;
            }
        }

        StringBuilder string = new StringBuilder(fullUrlString);

        if (this.custom) {
            string.append("/custom");
        }

        string.append(path);

        String serial = getWildcardSerial();
        if (serial != null) {
            string
                    .append("/")
                    .append(serial);
        }

        Set<String> names = params.keySet();
        boolean isFirst = true;
        for (String name : names) {
            if ("pid".equals(name)) {
                // skip?
                continue;
            }

            if ("wildcard_serial".equals(name)) {
                // skip since this is part of the path
                continue;
            }
            string.append(isFirst ? "?" : "&")
                    .append(name)
                    .append("=");

            String value = params.get(name);
            try {
                // URLEncoder applies form encoding, so spaces become "+" and "/" becomes "%2F".
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("com.selbero.azimov.Nav", "urlString", e);
            }

            string.append(value);
            isFirst = false;
        }

        return string.toString();
    }

    public String getAlertPictureUrl() {
        return getParam("alert_picture_url");
    }

    /**
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.putParam("image_url", imageUrl);
    }

    public String getBarcodeFormat() {
        return this.getParam("barcode_format");
    }

    public String getBeaconActionId() {
        return this.getParam("beacon_action_id");
    }

    public String getBeaconMajor() {
        return this.getParam("beacon_major");
    }

    public void setOriginalSerial(String originalSerial) {
        this.putParam("original_serial", originalSerial);
    }

    /**
     * Sets the 'parent_ref' param.
     *
     * @param parentRef
     */
    public void setParentRef(String parentRef) {
        this.putParam("parent_ref", parentRef);
    }

    /**
     * Empty or null removes the key; the pid param is kept in params but never written by
     * toUrlString.
     */
    public void setPid(String pid) {
        if (pid == null || pid.length() == 0) {
            params.remove("pid");
        } else {
            params.put("pid", pid);
        }
    }

    /**
     * Empty list when absent; the list is backed by an array, so callers cannot add to or remove
     * from it.
     */
    public List<String> getDetailDisplayTypes() {
        final String[] types = new String[0];

        String displayTypes = getParam("detail_display_types");
        return Arrays.asList(TextUtils.isEmpty(displayTypes) ? types : displayTypes.split(","));
    }

    public void setSerial(String serial) {
        this.putParam("serial", serial);
    }

    public void setSessionId(String sessionId) {
        this.putParam("session_id", sessionId);
    }

    public void setTab(String tab) {
        this.putParam("tab", tab);
    }

    public String getFallbackUrl() {
        return getParam("fallback_url");
    }

    public void setTitle(String title) {
        this.putParam("title", title);
    }

    public void setWildcardSerial(String wildcardSerial) {
        this.putParam("wildcard_serial", wildcardSerial);
    }

    /**
     * Throws IllegalArgumentException when the stored text is not a valid URI.
     */
    private URI queryUri(String key) {
        String value = getParam(key);
        return URI.create(value);
    }

    public int getHeight() {
        return getIntParam("height");
    }

    public String getHtml() {
        return params.get("html");
    }

    /**
     * Unlike the other numeric getters, this throws NumberFormatException when the serial is
     * absent or not an int.
     */
    public int getSerialInt() {
        return Integer.parseInt(getSerial());
    }

    public String getInterstitialBgUrl() {
        return this.getParam("interstitial_bg_url");
    }

    public String getAlertCancelUrl() {
        return this.getParam("alert_cancel_url");
    }

    public String getAlertChannelId() {
        return this.getParam("alert_channel_id");
    }

    public void setEditing(boolean isEditing) {
        this.putFlag("editing", isEditing);
    }

    /**
     * @param message
     */
    public void setAlertMessage(String message) {
        this.putParam("alert_message", message);
    }

    /**
     * @param beaconActionId
     */
    public void setBeaconActionId(String beaconActionId) {
        this.putParam("beacon_action_id", beaconActionId);
    }

    public int getInterstitialDuration() {
        return getIntParam("interstitial_duration");
    }

    public String getAlertCancel() {
        return getParam("alert_cancel");
    }

    /**
     * @return {@link String}, empty if absent
     */
    public String getAlertOkUrl() {
        return this.getParam("alert_ok_url");
    }

    /**
     * Runs the path constructor first, so extra params and default tabs are applied before the obj
     * type and serials are set; serial and wildcard serial get the same value.
     */
    public Nav(String path, DataObject dataObject) {
        this(path);
        setObjTypes(new String[]{dataObject.getType()});
        setSerial(String.valueOf(dataObject.getSerial()));
        setWildcardSerial(String.valueOf(dataObject.getSerial()));
    }

    public boolean isDontTrackScreen() {
        return getBool("dont_track_screen");
    }

    /**
     * Returns the group id. Can be null!
     *
     * @return
     */
    public String getGroupId() {
        return params.get("group_id");
    }

    /**
     * hide the cell image
     *
     * @return
     */
    public boolean isHideCellImage() {
        return this.getBool("hide_cell_image", false);
    }

    public String getAction() {
        return params.get("action");
    }

    /**
     * Falls back through fixed names for some paths, then to the path without its leading slash,
     * so "/map" gives "map".
     */
    public String getAdPage() {
        String page = params.get("ad_page");

        // no page? then look at path
        if (page == null && "/schedule".equals(path)) {
            // store path as ad page
            page = "event";
        }

        if (page == null && "/attendee_categories".equals(path)) {
            // store path as ad page
            page = "attendee_categories";
        }

        if (page == null && "/attendees".equals(path)) {
            page = "attendees";
        }

        // as a last resort, default to the used path
        if (page == null) {
            page = this.path.substring(1);
        }

        return page;
    }

    /**
     * @param beaconMajor
     */
    public void setBeaconMajor(String beaconMajor) {
        this.putParam("beacon_major", beaconMajor);
    }

    /**
     * Returns "" for absent keys, unlike getters that read params directly and can return null.
     */
    public String getParam(String key) {
        String result = params.get(key);

        return result == null ? "" : result;
    }

    /**
     * Resolves the alias, copies class and factory from the route, then merges config extras and
     * applies defaults; new Nav("/info") ends up as /about with AboutFragment unless default tabs
     * move it to /tabs.
     */
    public Nav(String path) {
        this.path = resolveAlias(path);
        this.targetClass = classNameFor(this.path);
        this.fragmentFactory = fragmentFactoryFor(this.path);
        this.hasScheme = false;

        mergeExtraParams();
        applyRouteDefaults();
    }

    /**
     * Sets the alert channel.
     *
     * @param channelId
     */
    public void setAlertChannelId(String channelId) {
        this.putParam("alert_channel_id", channelId);
    }

    /**
     * Stored without checking the target exists; resolution happens when navs are built.
     */
    public static void registerAlias(String alias, String route) {
        pathAliases.put(alias, route);
    }

    /**
     * A non-null factory result is returned as the factory built it, without NavArgs arguments;
     * only reflectively created fragments get this nav written into their arguments.
     */
    public Fragment createFragment() {

        // try engine route factory?
        Fragment fragment = fragmentFactory == null ? null : fragmentFactory.createFragment(this);
        if (fragment != null) {
            return fragment;
        }

        // next look up the class name
        Class klass = AppUtils.loadClass(this.targetClass);
        if (klass == null) {
            return null;
        }

        try {
            Object fObject = klass.newInstance();

            // A class that loads but is not a Fragment leaves fragment null, which is returned.
            if (fObject instanceof Fragment) {
                fragment = (Fragment) fObject;

                Bundle args = new Bundle();
                NavArgs.writeTo(this, args);

                fragment.setArguments(args);
            }
        } catch (IllegalAccessException e) {
            Logger.debug("com.selbero.azimov.Nav", "IllegalAccessException: " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.debug("com.selbero.azimov.Nav", "InstantiationException: " + e.getMessage());
        }

        return fragment;
    }

    @Deprecated
    public Nav(URI uri) {
        // Round-trips through the string form into the Android Uri constructor.
        this(Uri.parse(uri.toString()));
    }

    /**
     * Parses a uri into path, wildcard serial and params. For example, "/venues/42?title=A" has no
     * scheme, gets the pid scheme prefixed, splits into "", "venues", "42", and yields path
     * /venues, wildcard serial 42 and title A. A null uri or empty path returns early, skipping
     * param parsing, extra params and defaults.
     */
    public Nav(Uri uri) {
        if (uri == null) {
            return;
        }

        // relative uris get the app scheme prepended
        String scheme = uri.getScheme();
        // A scheme containing "/" also counts as a relative uri and gets the prefix.
        if (scheme == null || scheme.contains("/")) {
            uri = Uri.parse(AppInfo.getPid() + "://" + uri.toString());
        }

        host = uri.getHost();
        String uriPath = uri.getPath();
        if (TextUtils.isEmpty(uriPath)) {
            return;
        }

        String[] segments = uriPath.split("/");
        // After the copy, index 0 holds "custom" and is ignored just as the empty leading segment
        // was, so "/custom/venues/42" parses like "/venues/42" with custom set.
        if (segments.length > 1 && segments[1].equals("custom")) {
            custom = true;
            String[] remaining = new String[segments.length - 1];
            System.arraycopy(segments, 1, remaining, 0, remaining.length);
            segments = remaining;
        }

        if (!parsePinShare(segments, uri)) {
            StringBuilder builder = new StringBuilder();
            if (segments.length > 1) {
                builder.append("/");
                builder.append(segments[1]);
            }

            // the last of any further segments is the wildcard serial
            if (segments.length > 2) {
                for (int i = 2; i < segments.length - 1; i++) {
                    builder.append("/");
                    builder.append(segments[i]);
                }
                setWildcardSerial(segments[segments.length - 1]);
            }

            this.path = builder.toString();
            if (this.path != null && this.path.length() == 0 && "xomo_debug".equals(uri.getHost())) {
                this.path = "/xomo_debug";
            }

            this.path = resolveAlias(this.path);
            final Nav route = routesByPath.get(this.path);
            if (route != null) {
                this.targetClass = route.targetClass;
                this.fragmentFactory = route.fragmentFactory;
            }
        }

        // A failure to read the names is logged and leaves the set empty, so the nav keeps its
        // path but gets no query params.
        Set<String> names = new HashSet<>();
        try {
            names = uri.getQueryParameterNames();
        } catch (IllegalArgumentException e) {
            Logger.debug("com.selbero.azimov.Nav", e.getMessage());
        }

        String fgUrl = null;
        // Each name goes through alias resolution; empty values are dropped, so "?title=" adds
        // nothing. For a repeated name getQueryParameter returns its first value.
        for (String name : names) {
            String queryValue = uri.getQueryParameter(name);
            String paramName = resolveParamAlias(name);
            if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(queryValue)) {
                // Held back until the loop ends so adjustParamValue's redirect snapshot already
                // holds every other param.
                if ("interstitial_fg_url".equals(paramName)) {
                    fgUrl = queryValue;
                    continue;
                }
                String value = adjustParamValue(paramName, queryValue);
                params.put(paramName, value);
            }
        }
        if (fgUrl != null) {
            params.put("interstitial_fg_url", adjustParamValue("interstitial_fg_url", fgUrl));
        }

        // Only the path changes here; applyRouteDefaults below sees the tabs param and also swaps
        // in the /tabs class and factory.
        if (!"/tabs".equals(this.path) && params.containsKey("tabs")) {
            this.path = "/tabs";
        }

        if ("/tabs".equals(this.path)) {
            params.put("dont_track_screen", "1");
        }

        this.hasScheme = uri.getScheme() != null;

        // Runs after query parsing, so configured extra params overwrite same-named params from
        // the uri.
        mergeExtraParams();
        applyRouteDefaults();
    }

    /**
     * Tries a path-based lookup first, then the first obj type through ItemLookup and
     * DataObject.findByType; obj types after the first are never consulted.
     */
    private DataObject resolveRecord(long serial) {
        String[] objTypes = getObjTypes();
        String objType;
        if (objTypes != null && objTypes.length != 0) {
            objType = objTypes[0];
        } else {
            objType = null;
        }

        DataObject record = DataObject.find(this.path, serial);
        if (record == null && !TextUtils.isEmpty(objType)) {
            record = ItemLookup.find(objType, serial);
            if (record == null) {
                record = DataObject.findByType(objType, serial);
            }
        }

        return record;
    }

    /**
     * Copies this nav through its scheme-less string, clears alert_message on the copy, and wraps
     * it in a launch intent behind a DualPanelActivity parent stack. The notification id doubles
     * as request code, so each notification keeps its own PendingIntent.
     */
    public PendingIntent createPendingIntent(int notificationId) {
        Nav nav = new Nav(Uri.parse(toUrlString(false)));
        nav.setAlertMessage(null);

        Context context = Controller.getAppContext();
        Intent intent = new Intent(context, Loader.getLaunchActivityClass());
        intent.putExtra("navigation", nav.toAndroidUri());
        intent.putExtra("com.selbero.azimov.constants.NOTIFICATION_ID", notificationId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(DualPanelActivity.class);
        stackBuilder.addNextIntent(intent);
        // 134217728 is the value of PendingIntent.FLAG_UPDATE_CURRENT, so reusing an id replaces
        // the extras of the earlier intent.
        return stackBuilder.getPendingIntent(notificationId, 134217728);
    }

    /**
     * @param tabs
     */
    public void setTabs(JSONArray tabs) {
        if (!JsonUtil.isEmpty(tabs)) {
            this.putParam("tabs", tabs.toString());
        }
    }

    /**
     * Creates a nav pointing at the given record.
     *
     * @param dataObject
     */
    public Nav(DataObject dataObject) {
        this(resolveAlias(dataObject.getPath()));
        setObjTypes(new String[]{dataObject.getType()});

        String serial = String.valueOf(dataObject.getSerial());

        if (serial != null) {
            this.setSerial(serial);
        } else {
            serial = "";
        }

        String originalSerial = dataObject.getOriginalSerial();

        String wildcardSerial = serial;
        if (originalSerial != null) {
            this.setOriginalSerial(originalSerial);
            if (!TextUtils.isEmpty(serial)) {
                wildcardSerial = serial;
            } else {
                wildcardSerial = originalSerial;
            }
        }

        this.setWildcardSerial(wildcardSerial);

        this.setPid(AppInfo.getPid());
    }

    /**
     * Copies path, class, a new params map, factory and scheme flag; host and the custom prefix
     * are not copied, so the copy's uri lacks both.
     */
    private Nav(Nav route) {
        copyFrom(route);
    }

    /**
     * Overwrites existing params with every key of the object.
     */
    public void loadParams(JSONObject jsonObject) {
        this.loadParamsOpt(jsonObject, false);
    }

    /**
     * @param jsonObject
     */
    public void loadParamsOpt(JSONObject jsonObject, boolean doNotOverwrite) {

        Iterator<String> keys = jsonObject.keys();

        while (keys.hasNext()) {
            try {
                String key = keys.next();

                if (doNotOverwrite && params.get(key) != null) {
                    continue;
                }

                String value = jsonObject.getString(key);
                String paramName = resolveParamAlias(key);
                params.put(paramName, value);
            } catch (JSONException e) {
                Logger.debug("com.selbero.azimov.Nav", e.getMessage());
            }
        }

    }

    public void setMenuId(int menuId) {
        this.putInt("menu_id", menuId);
    }

    /**
     * putAll replaces params of the same name, so configured values win over those already
     * present.
     */
    private void mergeExtraParams() {

        Map<String, String> extraParams = NavConfig.getInstance().getExtraParams(this);

        if (extraParams != null) {
            this.params.putAll(extraParams);
        }
    }

    /**
     * /search only receives configured search tabs; any other route that has or receives tabs is
     * moved to /tabs with that route's class and factory. For example, /events with configured
     * tabs ends as path /tabs and the original path is no longer kept.
     */
    private void applyRouteDefaults() {

        if ("/search".equals(this.path)) {
            // without the legacy search box and without own search tabs, take the configured tabs
            if (!AppConfig.isSearchLegacyEnabled() && !hasSearchTabs()) {
                setSearchTabs(NavConfig.getInstance().getDefaultTabs(this));
            }
        } else {
            // check for any tabs nav for this route
            if (!hasTabs()) {
                setTabs(NavConfig.getInstance().getDefaultTabs(this));
            }
            // if there are tabs, always use the default tabs view
            if (this.hasTabs()) {
                this.path = "/tabs";

                final Nav tabsNav = routesByPath.get(this.path);
                if (tabsNav != null) {
                    this.targetClass = tabsNav.targetClass;
                    this.fragmentFactory = tabsNav.fragmentFactory;
                }
            }
        }
    }

    /**
     * Bundle keys are alias-renamed and values stored via toString; null values are skipped and
     * existing params are never removed.
     */
    public void loadBundle(Bundle extras) {
        Set<String> keys = extras.keySet();
        for (String key : keys) {
            // Bundle protocol must adhere url name
            final String paramName = key == null ? null : resolveParamAlias(key);

            Object value = extras.get(key);
            if (value != null) {
                params.put(paramName, value.toString());
            }
        }
    }

    /**
     * A new params map is made so edits to a copy never reach the template.
     */
    private void copyFrom(Nav route) {
        this.path = route.path;
        this.targetClass = route.targetClass;
        this.params = new HashMap<>(route.params);
        this.fragmentFactory = route.fragmentFactory;
        this.hasScheme = route.hasScheme;
    }


    public static Nav forClass(Class klass) {
        return forClassName(klass.getName());
    }

    /**
     * Null removes both keys; otherwise each coordinate is stored via Double.toString, such as
     * "52.37".
     */
    public void setLocation(Location location) {
        if (location == null) {
            params.remove("lat");
            params.remove("lng");
        } else {
            params.put("lat", Double.toString(location.getLatitude()));
            params.put("lng", Double.toString(location.getLongitude()));
        }
    }

    public boolean getBool(String name) {
        return getBool(name, false);
    }

    /**
     * Convenience to get a boolean param value.
     * <p/>
     * Will return value based on various truth cases as well as circumstances where the param name is absent.
     *
     * @param name
     * @param defaultValue {@code boolean} value
     * @return Actual boolean value based on name+value pair, if absent or value is empty {@code defaultValue} is
     * returned.
     */
    public boolean getBool(String name, boolean defaultValue) {
        // Absent or empty gives the default; otherwise only "1" or a case-insensitive "true" count
        // as true. For example, "yes" is false, and a stored "false" stays false even with a true
        // default.
        String value = params.get(name);

        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }

        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * Returns the int value of {@code name}, or {@code defaultValue} if absent or invalid.
     *
     * @param name
     * @return
     */
    public int getInt(String name, int defaultValue) {
        String q = params.get(name);
        if (!TextUtils.isEmpty(q)) {
            try {
                return Integer.parseInt(q);
            } catch (NumberFormatException e) {
                Logger.error("com.selbero.azimov.Nav", "getQueryInt", e);
            }
        }

        return defaultValue;
    }

    /**
     * Always stores a value, unlike putFlag, so false is kept as "false" and overrides a true
     * default in getBool.
     */
    private void putBool(String name, boolean value) {
        params.put(name, String.valueOf(value));
    }

    private void putInt(String name, int value) {
        params.put(name, Integer.toString(value));
    }

    /**
     * Values are joined with commas, so a value that contains a comma comes back as two items from
     * queryList.
     */
    private void putList(String name, String[] values) {
        if (values == null || values.length == 0) {
            params.remove(name);
        } else {

            params.put(name, TextUtils.join(",", values));
        }
    }

    /**
     * -1 for absent, empty or non-numeric text, with parse failures logged.
     */
    private long parseLong(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return Long.parseLong(string);
            } catch (NumberFormatException e) {
                Logger.error("com.selbero.azimov.Nav", "invalid param to long", e);
            }
        }

        return -1;
    }

    /**
     * The venue the nav points at, null when its target is no venue.
     */
    public Venue getVenue() {
        DataObject target = getTargetObject();
        return target instanceof Venue ? (Venue) target : null;
    }

    /**
     * Takes an alert's own params (its buttons and the like) as params of this nav.
     */
    public void setAlertSettings(JSONObject settings) {
        if (settings != null) {
            loadParams(settings);
        }
    }

    public void setAlertId(String alertId) {
        this.putParam("alert_id", alertId);
    }

    /**
     * The alert's action, opened from the alert (getAlertNav).
     */
    public void setActionUrl(String actionUrl) {
        this.putParam("alert_nav", actionUrl);
    }

    public void setTag(String tag) {
        this.putParam("tag", tag);
    }

    public boolean isLoginInWebView() {
        return getBool("login_in_webview");
    }

    public void setDirectionsVenue(long venueId) {
        this.putParam("directions_venue", String.valueOf(venueId));
    }

    public void setObjTypes(String[] objTypes) {
        this.putList("obj_types", objTypes);
    }

    /**
     * Parses the old pin sharing format ({@code lat_lng_message}).
     *
     * @param oldSegments
     * @param uri
     */
    private boolean parsePinShare(String[] oldSegments, Uri uri) {
        String pinPortion = null;
        if (oldSegments.length > 1 && "pin".equals(oldSegments[1])) {
            pinPortion = oldSegments[oldSegments.length - 1];
        } else if (oldSegments.length == 1 && oldSegments[0].length() == 0) {
            //Assume poor debug parsing
            pinPortion = uri.getHost();
        }

        if (pinPortion != null) {
            String[] old = pinPortion.split("_");
            if (old.length > 2) {

                try {
                    double lat = Double.parseDouble(old[0]);
                    double lng = Double.parseDouble(old[1]);
                    this.path = "/share_pin";

                    final Nav route = routesByPath.get(this.path);
                    if (route != null) {
                        this.targetClass = route.targetClass;
                    }

                    // Stored as a "1" flag, so the share pin screen opens full screen.
                    this.setFullscreen(true);

                    setLocation(DistanceFormatter.toLocation(lat, lng));

                    if (old.length > 2) {
                        try {
                            setMessage(URLDecoder.decode(old[2], "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("com.selbero.azimov.Nav", "parseOldPinSharingFormat", e);
                        }
                    }

                    return true;

                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }

        return false;
    }

    public void setAlertBackground(boolean backgrounded) {
        this.putFlag("alert_background", backgrounded);
    }

    /**
     * Sets the {@code redirect} query from another {@link URI} associated to the nav.
     *
     * @param redirect
     */
    public void setRedirect(URI redirect) {
        this.putParam("redirect", redirect.toString());
    }

    /**
     * @param tabs
     */
    public void setSearchTabs(JSONArray tabs) {
        if (!JsonUtil.isEmpty(tabs)) {
            this.putParam("search_tabs", tabs.toString());
        }
    }

    public String getAlertOk() {
        return this.getParam("alert_ok");
    }

    /**
     * -1 when absent or not an int.
     */
    public int getIntParam(String key) {
        return this.getInt(key, -1);
    }
}
