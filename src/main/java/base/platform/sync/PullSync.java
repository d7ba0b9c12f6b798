package base.platform.sync;

import app.user.User;

/**
 * Pulls the data a user has in the selected event from the server.
 */
public interface PullSync {

    /**
     * Starts the pull for the user; without a user (none signed in) there is nothing to pull.
     */
    void start(User user);
}
