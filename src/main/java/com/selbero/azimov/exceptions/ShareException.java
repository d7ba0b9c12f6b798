/*
 * A checked exception, so callers must handle a failed share; the second constructor keeps the
 * underlying cause.
 */
package com.selbero.azimov.exceptions;

/**
 * Sharing to a social network could not be done.
 */
public class ShareException extends Exception {

    public ShareException(String message) {
        super(message);
    }

    public ShareException(String message, Throwable cause) {
        super(message, cause);
    }
}
