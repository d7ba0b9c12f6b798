/*
 * A process-wide singleton, synchronized on itself, holding the latest like state per post uuid in
 * the order given. Callers take a snapshot with getPending, send it, and remove each uuid once the
 * server has it.
 */
package com.selbero.azimov.content;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The likes and unlikes of posts that wait to be sent to the server, the latest per post, in the
 * order they were given.
 */
public final class LikeQueue {

    private static final LikeQueue INSTANCE = new LikeQueue();

    private final Map<String, Boolean> pending = new LinkedHashMap<>();

    private LikeQueue() {
    }

    public static LikeQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Queues a like (true) or unlike (false) of the post; a later one replaces an earlier one.
     */
    public synchronized void add(String uuid, boolean like) {
        // Removing first moves a re-queued post to the end, because put on an existing key keeps
        // its old place; a like and then an unlike of one post leave only the unlike.
        pending.remove(uuid);
        pending.put(uuid, like);
    }

    /**
     * @return the waiting likes as (post uuid, like)
     */
    public synchronized List<Pair<String, Boolean>> getPending() {
        // A copy, so the caller can iterate over it while add and remove change the queue.
        List<Pair<String, Boolean>> likes = new ArrayList<>(pending.size());
        for (Map.Entry<String, Boolean> entry : pending.entrySet()) {
            likes.add(new Pair<>(entry.getKey(), entry.getValue()));
        }
        return likes;
    }

    /**
     * Drops the waiting like of the post once the server has it.
     */
    public synchronized void remove(String uuid) {
        pending.remove(uuid);
    }
}
