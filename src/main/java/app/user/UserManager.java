package app.user;

import android.content.ContentValues;

import com.selbero.azimov.callbacks.KeyValueStore;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.content.AppPreferences;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.SyncPrefs;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.sync.TagsSyncedEvent;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.Logger;

import app.core.AppComponent;
import app.info.ProductBase;
import push.PushAppComponent;
import app.messages.tags.PushTagService;

import com.squareup.otto.Subscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Abstraction to deal with the multiple places where user data is stored and can be changed. It
 * provides a consistent interface to the different user data sources in the application.
 */
public class UserManager implements AppComponent {
    private final ManagerSources sources;
    private final ExecutorService executor;
    private User cachedState;
    /**
     * Holds a profile that could not be written because the database was not ready; reloadProfile
     * writes it later.
     */
    private volatile UserProfile pendingProfile;
    private RoleRepository attendeeStore;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Initialize the user manager using the default sources
     */
    public UserManager() {
        this(new ManagerSources(), ThreadManager.getDisk().getExecutor());
    }

    /**
     * Use these sources instead of the default
     *
     * @param sources Interface to underlying data sources
     */
    UserManager(ManagerSources sources, ExecutorService executor) {
        this.sources = sources;
        this.executor = executor;
    }

    /**
     * Checks data sources for persisted user data and populates the internal state with it.
     */
    private void syncFromPrefs() {
        // Runs on the disk executor, so cachedState stays null for a while after initialize
        // returns.
        executor.submit(() -> {
            if (attendeeStore == null) {
                attendeeStore = sources.getRoleRepository();
            }

            // Blocks this worker thread until the role stream yields its list, falling back to an
            // empty list.
            List<Role> roles = attendeeStore.observeRoles().toList().toObservable().blockingFirst(new ArrayList<>());
            String key = sources.getSyncKey();
            final KeyValueStore preferences = sources.getPrefs(key);
            final long id = preferences.get("Sync_user_id", -1L);

            // bail out while we have no user ID
            if (-1L == id) {
                // Without a stored sync user ID no state is built, and getState keeps returning
                // null.
                return;
            }

            final KeyValueStore prefs = sources.getProfilePrefs();

            final String firstName = prefs.get("external_user_first_name", "");
            final String lastName = prefs.get("external_user_last_name", "");
            final String profileName = prefs.get("external_user_profile_name", "");
            final String pictureUrl = prefs.get("external_user_picture_url", "");
            final String pictureBigUrl = prefs.get("external_user_picture_big_url", "");
            final String email = prefs.get("external_user_profile_email", "");
            final Boolean active = prefs.get("external_user_profile_active", true);
            final String displayType = prefs.get("external_user_profile_display_type",
                    "a");

            UserProfile profile = new DefaultUserProfile(firstName, lastName, profileName,
                    pictureUrl, pictureBigUrl, email, active, displayType);

            // sync tokens that can be turned into sessions
            Set<UserSession> accounts = new HashSet<>();

            // add the default sync session first
            final String token = preferences.get("Sync_token", "");
            final String refreshToken = preferences.get("Sync_refresh_token", "");
            final long expiresAt = preferences.get("Sync_token_expires", 0L);

            // Added first; because sessions are equal by provider key, a later session with the
            // same key and class would not replace it.
            accounts.add(new TokenSession(id, token, refreshToken, expiresAt));

            // add external token
            KeyValueStore external = sources.getExternalPrefs();
            final String externalProvider = external.get("external_provider_id", "");
            final String externalUserId = external.get("external_user_id", "");

            // The external session is restored only when both the provider and user IDs are
            // stored.
            if (AppUtils.hasText(externalProvider) && AppUtils.hasText(externalUserId)) {
                final String externalToken = external.get("external_token", "");
                final long externalExpiresAt = external.get("external_token_expires", 0L);
                final String externalRefreshToken = external.get("external_refresh_token", "");
                accounts.add(new TokenAccount(externalProvider, externalUserId, externalToken,
                        externalRefreshToken, externalExpiresAt));
            }

            // add social network
            final KeyValueStore socialNetwork = sources.getSocialPrefs();
            final String storedNetworkId = socialNetwork.get("Sync_social_network_id", "");

            // The stored ID has the form "provider:::user"; for example "p:::42" splits into "p"
            // and "42", used as defaults when the separate keys are missing.
            if (AppUtils.hasText(storedNetworkId) && storedNetworkId.contains(":::")) {
                String[] info = storedNetworkId.split(":::");

                // A value with more than one separator, or an empty side, gives a length other
                // than 2 and is skipped.
                if (info.length == 2) {
                    String providerId = socialNetwork.get("Sync_social_network_provider_id",
                            info[0]);
                    String userId = socialNetwork.get("Sync_social_network_user_id", info[1]);
                    String networkToken = socialNetwork.get("Sync_social_network_network_token", (String) null);
                    String refresh = socialNetwork.get("Sync_social_network_refresh_token", (String) null);
                    long networkExpiration = socialNetwork.get("Sync_social_network_token_expires", 0L);

                    accounts.add(new ProviderAccount(providerId, userId, networkToken, refresh,
                            networkExpiration));
                }
            }

            setState(new User(id, profile, roles, accounts));
        });
    }

    private synchronized void setState(User user) {
        cachedState = user;
    }

    private synchronized User readState() {
        return cachedState;
    }

    public User getStateForUser(long userId) {
        final User user = readState();

        // Returns null unless the cached user matches the requested ID, so callers never see
        // another user's state.
        if (user == null || user.getId() != userId) {
            return null;
        } else {
            return user;
        }
    }

    /**
     * Updates data that is linked to the current user
     *
     * @param profile   Profile data to save
     * @param userId    User ID to save this data against
     * @param newTags   any updated tags
     * @param newTokens any updated sessions
     */
    public synchronized void updateAll(long userId, String currentPreferenceKey,
                                       UserProfile profile,
                                       List<Role> newTags,
                                       List<UserSession> newTokens) {
        // The cache is replaced before the writes, so readers see the new state even if a write
        // later fails.
        cachedState = new User(userId, profile, newTags, new HashSet<>(newTokens));
        pushProfileToPrefs(profile);
        saveProfileToDb(userId, profile);
        // Tag sync runs asynchronously; it may finish after this method returns.
        syncTags(userId, currentPreferenceKey, newTags);

        // save all the tokens that are now in the profile
        for (UserSession token : newTokens) {
            saveSessionToPrefs(currentPreferenceKey, token);
        }
    }

    /**
     * Take the non-null values from one profile and set them on the other. This method updates the
     * target.
     *
     * @param target Profile to update
     * @param source Profile to take values from
     * @return the profile that was passed in as the target
     */
    public UserProfile mergeProfile(UserProfile target, final UserProfile source) {
        // Returns early when the profiles are equal; otherwise non-null fields of source overwrite
        // target, and null fields leave target unchanged.
        if (target.equals(source)) {
            return target;
        }

        final String firstName = source.getFirstName();
        final String lastName = source.getLastName();
        final String profileName = source.getProfileName();
        final String pictureUrl = source.getPictureUrl();
        final String pictureBigUrl = source.getBigPictureUrl();
        final String email = source.getEmail();
        final Map<String, String> extra = source.getExtraProperties();
        final Boolean active = source.getActive();
        final String displayType = source.getDisplayType();

        if (firstName != null) {
            target.setFirstName(firstName);
        }

        if (lastName != null) {
            target.setLastName(lastName);
        }

        if (profileName != null) {
            target.setProfileName(profileName);
        }

        if (pictureUrl != null) {
            target.setPictureUrl(pictureUrl);
        }

        if (pictureBigUrl != null) {
            target.setBigPictureUrl(pictureBigUrl);
        }

        if (email != null) {
            target.setEmail(email);
        }

        if (extra != null) {
            // Extra properties are replaced as a whole map, not merged key by key.
            target.setExtraProperties(extra);
        }

        if (active != null) {
            target.setActive(active);
        }

        if (displayType != null) {
            target.setDisplayType(displayType);
        }

        return target;
    }

    /**
     * Push a profile from an external source into this manager. This might be data that was just
     * downloaded from the API.
     *
     * @param userId ID of the current identified user
     * @param profile    Profile data to save
     */
    public synchronized void updateProfile(long userId, UserProfile profile) {
        if (profile == null) {
            return;
        }

        // Keeps the roles and accounts of the current cached user, or empty ones when none is
        // cached, regardless of the userId passed in.
        ProfileBuilder builder = new ProfileBuilder().copyFrom(cachedState);
        cachedState = new User(userId, profile, builder.roles, builder.accounts);
        pushProfileToPrefs(profile);
        saveProfileToDb(userId, profile);
    }

    private void syncTags(long userId, String syncKey, List<Role> newTags) {
        if (attendeeStore == null) {
            attendeeStore = sources.getRoleRepository();
        }

        SyncTask task = new SyncTask(sources.getPrefs(syncKey), attendeeStore, sources.getPushTagService());
        // The subscription is kept in disposables so clearState can cancel a sync still in
        // progress.
        disposables.add(task.sync(userId, newTags).ignoreElements()
                .subscribeOn(Schedulers.io())
                .subscribe(() ->
                        EventBus.post(new TagsSyncedEvent()), e -> Logger.error("UserManager", e.getMessage())));
    }

    /**
     * Update metadata from another source into this source. This should only be used when the tags
     * on the user change but you don't want to trigger the full update cycle.
     *
     * @param currentPreferenceKey    Key of the current sync preferences
     * @param newTags Metadata to update in the profile
     */
    public synchronized void setTags(long userId, String currentPreferenceKey,
                                     List<Role> newTags) {
        // first sync the new tags up to the server
        syncTags(userId, currentPreferenceKey, newTags);

        // then update the internal state
        ProfileBuilder builder = new ProfileBuilder().copyFrom(cachedState);
        cachedState = new User(userId, builder.profile, newTags, builder.accounts);
    }

    /**
     * Persist a collection of sessions to this user state
     *
     * This will overwrite all data stored for each given account
     *
     * @param sessions to persist
     */
    public synchronized void setSessions(long userId, String currentPreferenceKey,
                                         Collection<UserSession> sessions) {
        // copyFrom hands back the cached user's own account set, so the edits below act on that
        // set and not on a copy.
        ProfileBuilder builder = new ProfileBuilder().copyFrom(cachedState);
        final Set<UserSession> accountSet = builder.accounts;
        // Removing before adding makes each given session replace a stored one of the same
        // provider key, since Set.add keeps an existing equal element.
        accountSet.removeAll(sessions);
        accountSet.addAll(sessions);

        cachedState = new User(userId, builder.profile, builder.roles, accountSet);

        // Every account is written again, not only the given sessions.
        for (UserSession account : accountSet) {
            saveSessionToPrefs(currentPreferenceKey, account);
        }
    }

    /**
     * Add the current user profile to the shared preferences data
     *
     * @param profile that's saved
     */
    private void pushProfileToPrefs(UserProfile profile) {
        if (profile == null) {
            return;
        }

        final String pictureUrl = profile.getPictureUrl();
        final String pictureBigUrl = profile.getBigPictureUrl();
        final String email = profile.getEmail();
        final String firstName = profile.getFirstName();
        final String lastName = profile.getLastName();
        final String profileName = profile.getProfileName();
        final Boolean active = profile.getActive();
        final String displayType = profile.getDisplayType();
        final KeyValueStore prefs = sources.getProfilePrefs();

        if (pictureUrl != null) {
            prefs.put("external_user_picture_url", pictureUrl);
            SyncPrefs.setUserDataField("picture_url", pictureUrl);
        }

        if (pictureBigUrl != null) {
            prefs.put("external_user_picture_big_url", pictureBigUrl);
            SyncPrefs.setUserDataField("picture_big_url", pictureBigUrl);
        }

        if (email != null) {
            prefs.put("external_user_profile_email", email);
            // Stores "1" or "0" so readers can tell an empty email from a missing one;
            // reloadProfile reads the email only when this flag is "1".
            SyncPrefs.setUserDataField("has_email", AppUtils.hasText(email)
                    ? "1" : "0");
            SyncPrefs.setUserDataField("email", email);
        }

        if (firstName != null) {
            prefs.put("external_user_first_name", firstName);
            SyncPrefs.setUserDataField("first_name", firstName);
        }

        if (lastName != null) {
            prefs.put("external_user_last_name", lastName);
            SyncPrefs.setUserDataField("last_name", lastName);
        }

        if (profileName != null) {
            prefs.put("external_user_profile_name", profileName);
        }

        // Stored as a primitive boolean because KeyValueStore put takes the unboxed value here.
        if (active != null) {
            prefs.put("external_user_profile_active", active.booleanValue());
        }

        if (displayType != null) {
            prefs.put("external_user_profile_display_type", displayType);
        }
    }

    private void saveSessionToPrefs(String currentPreferenceKey, UserSession account) {
        if (account instanceof TokenSession) {
            // A user ID that cannot be parsed is stored as -1, which syncFromPrefs treats as no
            // user.
            Long id = CryptoUtils.parseLong(account.getUserId(), -1L);

            if (id == null) {
                id = -1L;
            }

            KeyValueStore prefs = sources.getPrefs(currentPreferenceKey);
            prefs.put("Sync_user_id", id.longValue());
            prefs.put("Sync_token", account.getToken());
            prefs.put("Sync_token_expires", account.getExpiresAt());
            prefs.put("Sync_refresh_token", account.getRefreshToken());
        } else if (account instanceof TokenAccount) {
            KeyValueStore prefs = sources.getExternalPrefs();
            prefs.put("external_provider_id", account.getProviderKey());
            prefs.put("external_token", account.getToken());
            prefs.put("external_token_expires", account.getExpiresAt());
            prefs.put("external_refresh_token", account.getRefreshToken());
            prefs.put("external_user_id", account.getUserId());
        } else if (account instanceof ProviderAccount) {
            // Same "provider:::user" form that syncFromPrefs splits; a provider key holding ":::"
            // would not read back.
            String id = account.getProviderKey() + ":::" + account.getUserId();
            KeyValueStore prefs = sources.getSocialPrefs();
            prefs.put("Sync_social_network_id", id);
            prefs.put("Sync_social_network_provider_id", account.getProviderKey());
            prefs.put("Sync_social_network_user_id", account.getUserId());
            prefs.put("Sync_social_network_network_token", account.getToken());
            prefs.put("Sync_social_network_refresh_token", account.getRefreshToken());
            prefs.put("Sync_social_network_token_expires", account.getExpiresAt());
        }
    }

    /**
     * Save the user profile data to the database.
     *
     * @param profile to save
     */
    private void saveProfileToDb(long userId, UserProfile profile) {
        // we add the profile to the database
        if (!sources.getAttendeeManager().isAttached()) {
            // The profile is kept until the attendee database is ready; onAttendeeDbReady then
            // calls reloadProfile to write it.
            pendingProfile = profile; // the AttendeeManager hasn't been set up yet
            return;
        }

        SQLiteDatabase db;
        AllowedCursorHelper dm = DatabaseManager.getDatabase();

        if (dm == null) {
            pendingProfile = profile; // not attached at all
            return;
        } else {
            db = dm.getSQLiteDatabase();

            if (db == null) {
                pendingProfile = profile; // not attached at all
                return;
            }
        }

        // Cleared before writing so a failed write is not retried from pendingProfile.
        pendingProfile = null;
        boolean success = false;

        try {
            db.beginTransaction();

            // update entries in the DataExtension table
            insertExtension(db, userId, "first_name", profile.getFirstName());
            insertExtension(db, userId, "last_name", profile.getLastName());
            insertExtension(db, userId, "picture_url", profile.getPictureUrl());
            insertExtension(db, userId, "picture_big_url", profile.getBigPictureUrl());
            // Written alongside the email so reloadProfile can tell whether the email field is
            // present.
            insertExtension(db, userId, "has_email", AppUtils.hasText(profile.getEmail()) ? "1" : "0");
            insertExtension(db, userId, "email", profile.getEmail());

            // add each of the custom fields to the extension table
            Map<String, String> extra = profile.getExtraProperties();

            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    // Uses CONFLICT_REPLACE, so an extra key named like a fixed field above
                    // overwrites that field's value.
                    insertExtension(db, userId, entry.getKey(), entry.getValue());
                }
            }

            // update the values in the Attendee table
            ContentValues values = new ContentValues();
            values.put("first_name", profile.getFirstName());
            values.put("last_name", profile.getLastName());
            values.put("picture_url", profile.getPictureUrl());
            values.put("active", profile.getActive());
            values.put("details_display_type", profile.getDisplayType());

            // insert or update, depending on whether the entry is already present
            final Attendee attendee = new Attendee(userId);

            // Update or insert decides on the attendee row only; extension rows are always
            // replaced.
            if (attendee.exists()) {
                db.update("attendees.attendee", values, "serial=?",
                        new String[]{String.valueOf(userId)});
            } else {
                values.put("serial", userId);
                db.insert("attendees.attendee", null, values);
            }

            db.setTransactionSuccessful();
            success = true;
        } catch (SQLiteException e) {
            Logger.error("UserManager",
                    "Error updating profile in db: " + e.getMessage());
        } finally {
            // Runs even when the write failed, so the transaction is never left open; without
            // setTransactionSuccessful the changes roll back.
            db.endTransaction();
        }

        // The change event is posted only after a committed write; it triggers
        // onAttendeeProfileUpdated, which reloads the profile.
        if (success) {
            // then the user has changed, we need to notify observers
            EventBus.instance.post(new AttendeeManager.DbChangedEvent());
        }
    }

    /**
     * Add a data extension item to the database
     *
     * @param db       database handle
     * @param id       user ID to associate with the extension
     * @param key      name of the data field to insert
     * @param newValue value to insert
     */
    private void insertExtension(SQLiteDatabase db, long id, String key, String newValue) {
        ContentValues values = new ContentValues();
        values.put("serial_ref", id);
        values.put("key", key);
        values.put("value", newValue);
        db.insertWithOnConflict("attendees.data_extensions", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the internal user data
     */
    public User getState() {
        return readState();
    }

    /**
     * Reload the profile once the attendee database is ready.
     *
     * @param event notification that the attendee database is ready
     */
    @Subscribe
    public void onAttendeeDbReady(AttendeeManager.AttendeeSyncEvent event) {
        reloadProfile();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AttendeeManager.DbChangedEvent event) {
        reloadProfile();
    }

    /**
     * When the user logs out, drop any pending profile and reload the role store
     *
     * @param event notification that the user has logged out
     */
    @Subscribe
    public void onAttendeeLogout(AttendeeManager.SyncFlags event) {
        // A profile left over from before logout is dropped so it cannot be written against the
        // next user.
        pendingProfile = null;
        attendeeStore = sources.getRoleRepository();
    }

    /**
     * Reload the profile of the current user from the attendee database
     */
    private void reloadProfile() {
        executor.submit(() -> {
            final User user = readState();

            // An ID of -1 marks a logged-out user.
            if (user == null || -1L == user.getId()) {
                // logged out
                return;
            }

            final UserProfile pending;

            // pick up any pending profile update
            synchronized (this) {
                // Taken and cleared under the lock so a concurrent save cannot be lost or written
                // twice.
                if (pendingProfile != null) {
                    pending = pendingProfile;
                    pendingProfile = null;
                } else {
                    pending = null;
                }
            }

            // process the pending update. If it is equal to the current,
            // store it
            if (pending != null && pending.equals(user.getProfile())) {
                saveProfileToDb(user.getId(), pending);
                return;
            }

            // otherwise, pick up from database
            final Attendee attendee = new Attendee(user.getId());

            if (attendee.exists()) {
                final String firstName = attendee.getFirstName();
                final String lastName = attendee.getLastName();
                final String profileName = attendee.name();
                final String pictureUrl = attendee.getPictureUrl();
                final String pictureBigUrl = attendee.getPictureBigUrl();
                // The email is read only when has_email is "1"; otherwise it becomes empty text.
                final String email = "1".equals(attendee.getAttribute("has_email")) ?
                        attendee.getAttribute("email") : "";
                final boolean active = attendee.getAttribute("active", 0) == 1;
                final String displayType = attendee.getDisplayType();

                DefaultUserProfile profile = new DefaultUserProfile(firstName, lastName, profileName,
                        pictureUrl, pictureBigUrl, email, active, displayType);
                pushProfileToPrefs(profile);

                synchronized (this) {
                    // Re-reads cachedState under the lock so roles and accounts changed while the
                    // database was read are kept.
                    ProfileBuilder builder = new ProfileBuilder().copyFrom(cachedState);
                    cachedState = new User(user.getId(), profile, builder.roles, builder.accounts);
                }
            }
        });
    }

    @Override
    public void init() {
        // State loading is queued before registering for events; an event that arrives first finds
        // no user and returns early.
        syncFromPrefs();
        EventBus.register(this);
    }

    public synchronized void clearState() {
        cachedState = null;
        pendingProfile = null;
        // Cancels tag syncs still running so their results are not applied after the state is
        // cleared.
        disposables.clear();
    }

    /**
     * Helper class for building (and updating) a user instance
     */
    private class ProfileBuilder {
        private UserProfile profile = null;
        private List<Role> roles = new ArrayList<>();
        private Set<UserSession> accounts = new HashSet<>();

        /**
         * Set all the internal values to those represented by a user
         *
         * @param input User instance
         * @return this
         */
        ProfileBuilder copyFrom(User input) {
            if (input != null) {
                this.profile = input.getProfile();
                // Shares the user's collections instead of copying them, so changing them changes
                // that user too.
                this.roles = input.getRoles();
                this.accounts = input.getAccounts();
            }

            return this;
        }
    }

    static class ManagerSources {
        /**
         * Helper for returning an instance to the stored user preferences
         *
         * @return user prefs
         */
        KeyValueStore getPrefs(String currentPreferenceKey) {
            return SyncPrefs.getPrefs(currentPreferenceKey);
        }

        /**
         * Access the data structure that's responsible for storing tags
         *
         * @return attendee tag store
         */
        RoleRepository getRoleRepository() {
            DatabaseHolder holder = DatabaseHolder.getInstance();
            // The role table is registered before the database is fetched so the store can use it.
            holder.attachTable(new RoleTable());
            SQLiteDatabase db = holder.getDatabase();
            return new DefaultRoleStore(db);
        }

        AttendeeManager getAttendeeManager() {
            return AttendeeManager.getInstance();
        }

        String getSyncKey() {
            return AppInfo.getSyncKey();
        }

        KeyValueStore getExternalPrefs() {
            // External and profile preferences both read the current sync preferences, so their
            // keys share one store.
            return SyncPrefs.getCurrentPrefs();
        }

        KeyValueStore getProfilePrefs() {
            return SyncPrefs.getCurrentPrefs();
        }

        PushTagService getPushTagService() {
            return ProductBase.getInstance()
                    .getModule(PushAppComponent.class)
                    .getTagService();
        }

        KeyValueStore getSocialPrefs() {
            return AppPreferences.getPrefs();
        }
    }

}
