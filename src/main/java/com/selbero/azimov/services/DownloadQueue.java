/*
 * Passes every task straight to ThreadManager's serial executor, which keeps no state of its own.
 */
package com.selbero.azimov.services;

/**
 * Runs the file downloads one after another, in the order they are queued.
 */
public final class DownloadQueue {

    private DownloadQueue() {
    }

    public static void enqueue(HttpRequest task) {
        ThreadManager.getSerial().execute(task);
    }
}
