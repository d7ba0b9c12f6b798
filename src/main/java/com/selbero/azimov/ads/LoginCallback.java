package com.selbero.azimov.ads;

import com.selbero.azimov.callbacks.BooleanCallback;
import com.selbero.azimov.events.LoginResult;

/**
 * Forwards the result of a login to the login event.
 */
public final class LoginCallback implements BooleanCallback {


    public LoginCallback(LoginResult callback) {
        this.callback = callback;
    }


    private final LoginResult callback;

    @Override
    public final void onChanged(Boolean loggedIn) {

        callback.onLoginFinished();
    }

}
