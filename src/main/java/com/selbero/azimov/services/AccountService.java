/*
 * Declares only the callback contract for the account check; the interface itself has no methods
 * of its own.
 */
package com.selbero.azimov.services;

/**
 * The backend's check of an attendee's external account: whether the account gives access to the
 * event's accounts, told through a {@link Callback}.
 */
public interface AccountService {

    /**
     * AccountVerifier calls exactly one of these per request: onUnavailable when no usable answer
     * came, onResult otherwise.
     */
    interface Callback {
        /**
         * @param goToAccounts whether the account gives access to the event
         * @param errorCode    the backend's error code when it refused, 0 for none
         */
        void onResult(boolean goToAccounts, int errorCode);

        /**
         * The backend could not be reached or did not answer.
         */
        void onUnavailable();
    }
}
