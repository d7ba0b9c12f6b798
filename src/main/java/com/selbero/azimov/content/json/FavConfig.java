/*
 * Keeps one lazily built settings object for the whole process, wrapping the pid from AppInfo in a
 * small Pid value whose asString and toString both return the raw string.
 */
package com.selbero.azimov.content.json;

import com.selbero.azimov.content.AppInfo;

/**
 * The settings the favorites are kept under: the pid, the app's own id, that each favorite row
 * of the user data database is stored with.
 */
public class FavConfig {

    private static FavConfig instance;

    private final Pid pid;

    protected FavConfig(Pid pid) {
        this.pid = pid;
    }

    /**
     * @return the favorites settings of the app
     */
    public static synchronized FavConfig getInstance() {
        // The synchronized method keeps two first callers from building two objects; the pid is
        // read once, so later calls return the first value.
        if (instance == null) {
            instance = new FavConfig(new Pid(AppInfo.getPid()));
        }
        return instance;
    }

    public Pid getPid() {
        return pid;
    }

    /**
     * The app's own id, as the favorites tables store it.
     */
    public static final class Pid {

        private final String value;

        public Pid(String value) {
            this.value = value;
        }

        public String asString() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
