/*
 * Sends every log call through Timber at a fixed priority, after turning the tag object into a
 * string and a null message into the text "null". The many method names are aliases grouped by
 * priority: verbose, debug, info (log and info), warn and error. The variants with a throwable
 * pass it to Timber ahead of the message.
 */
package com.selbero.azimov.util;

import timber.log.Timber;

/**
 * The app's log, written through Timber to the trees the app plants (logcat, crash breadcrumbs).
 * A tag is either a string or the object that logs, whose class name is used.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * Null gives "Azimov", text is used as it is, a Class gives its simple name, and any other
     * object gives its class's simple name, so passing an ImageLoader.ImageRequest gives
     * "ImageRequest".
     */
    private static String tag(Object tag) {
        if (tag == null) {
            return "Azimov";
        }
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return tag.getClass().getSimpleName();
    }

    private static String text(String message) {
        // A null message is logged as the text "null", so Timber never receives null.
        return message == null ? "null" : message;
    }

    /**
     * @return the name of the method that called the method calling this one
     */
    public static String getCallerName() {
        // The Throwable is made inside this method, so trace[0] is getCallerName itself and
        // trace[1] is the method that called it.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 1) {
            return trace[1].getMethodName();
        }
        // An empty string when the trace is too short to name a caller.
        return "";
    }

    public static void verbose(Object tag, String message) {
        // Timber.tag applies only to the next log call, so the tag is set again on every call.
        Timber.tag(tag(tag)).v(text(message));
    }

    public static void debug(Object tag, String message) {
        Timber.tag(tag(tag)).d(text(message));
    }

    public static void debug(Object tag, String message, Throwable throwable) {
        Timber.tag(tag(tag)).d(throwable, text(message));
    }

    public static void d(Object tag, String message) {
        debug(tag, message);
    }

    public static void d(Object tag, String message, Throwable throwable) {
        debug(tag, message, throwable);
    }

    public static void log(Object tag, String message) {
        // log and info both log at info priority.
        Timber.tag(tag(tag)).i(text(message));
    }

    public static void log(Object tag, String message, Throwable throwable) {
        Timber.tag(tag(tag)).i(throwable, text(message));
    }

    public static void logFrom(Object tag, String message) {
        log(tag, message);
    }

    public static void info(Object tag, String message) {
        Timber.tag(tag(tag)).i(text(message));
    }

    public static void info(Object tag, String message, Throwable throwable) {
        Timber.tag(tag(tag)).i(throwable, text(message));
    }

    public static void warn(Object tag, String message) {
        Timber.tag(tag(tag)).w(text(message));
    }

    public static void warn(Object tag, String message, Throwable throwable) {
        Timber.tag(tag(tag)).w(throwable, text(message));
    }

    public static void warning(Object tag, String message) {
        warn(tag, message);
    }

    public static void warning(Object tag, String message, Throwable throwable) {
        warn(tag, message, throwable);
    }

    public static void logWarning(Object tag, String message) {
        warn(tag, message);
    }

    public static void warnWithThrowable(Object tag, String message, Throwable throwable) {
        warn(tag, message, throwable);
    }

    /**
     * Every error alias below (e, logError, failure, logException, logThrowable, exception,
     * report) ends here at error priority.
     */
    public static void error(Object tag, String message) {
        Timber.tag(tag(tag)).e(text(message));
    }

    public static void error(Object tag, String message, Throwable throwable) {
        Timber.tag(tag(tag)).e(throwable, text(message));
    }

    public static void e(Object tag, String message) {
        error(tag, message);
    }

    public static void e(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logError(Object tag, String message) {
        error(tag, message);
    }

    public static void logError(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void failure(Object tag, String message) {
        error(tag, message);
    }

    public static void logException(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void logThrowable(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void exception(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }

    public static void report(Object tag, String message, Throwable throwable) {
        error(tag, message, throwable);
    }
}
