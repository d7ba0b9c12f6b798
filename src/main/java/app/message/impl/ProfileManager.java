/*
 * A single instance is created when the class loads. getProfileId asks the AttendeeManager
 * singleton anew on each call and returns the value as text.
 */
package app.message.impl;

import com.selbero.azimov.services.AttendeeManager;

/**
 * The signed-in attendee's profile as the chat bot's sign-in names it.
 */
final class ProfileManager {

    private static final ProfileManager INSTANCE = new ProfileManager();

    private ProfileManager() {
    }

    static ProfileManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the id of the current attendee's profile
     */
    String getProfileId() {
        return String.valueOf(AttendeeManager.getInstance().getLastUpdate());
    }
}
