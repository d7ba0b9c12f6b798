/*
 * Subclasses put the work to run after login in onLoginFinished.
 */
package com.selbero.azimov.events;

/**
 * Asks for the user to log in; told when the login has finished.
 */
public abstract class LoginResult {

    public abstract void onLoginFinished();
}
