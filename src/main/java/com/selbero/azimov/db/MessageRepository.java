/*
 * Keeps the posts in static collections guarded by the lock of the messages map, so every instance
 * sees and changes the same data; only the load filter belongs to each instance. The messages map
 * holds uuid-to-post, pending lists the uuids to send, and deleted lists the uuids removed here
 * until clearDeleted. Every change to messages or pending bumps version.
 */
package com.selbero.azimov.db;

import com.selbero.azimov.content.Message2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The posts of the private social network the app holds while it runs, by uuid: the ones read
 * from the server and the ones changed on the device (a new post, a new comment) that still wait
 * to be sent. Every repository shares the one store.
 */
public class MessageRepository {

    /**
     * Insertion order is kept; storing a uuid again replaces its post in place, at the same
     * position.
     */
    private static final Map<String, Message2> messages = new LinkedHashMap<>();
    /**
     * Its iteration order is the order getPending returns. A uuid that is already in the set keeps
     * its place when stored again.
     */
    private static final Set<String> pending = new LinkedHashSet<>();
    private static final Set<String> deleted = new LinkedHashSet<>();
    /** Counts the changes of the shared store, so a reader can tell whether it changed since. */
    private static int version = 0;

    /** Text the posts returned by load must contain; null or empty returns every post. */
    private String filter;

    /**
     * @return the post of the uuid, or null when none is held
     */
    public Message2 findByUuid(String uuid) {
        synchronized (messages) {
            return messages.get(uuid);
        }
    }

    /**
     * Keeps a post changed on the device.
     *
     * @param pending whether the change still waits to be sent
     * @param synced  whether the server has the post as it is now
     */
    public void save(Message2 message, boolean pending, boolean synced) {
        // Delegates unchanged to store(message, pending, synced).
        store(message, pending, synced);
    }

    /**
     * Keeps a post.
     *
     * @param pending whether the post still waits to be sent
     * @param synced  whether the server has the post as it is now; a synced post waits no more
     */
    public void store(Message2 message, boolean pending, boolean synced) {
        synchronized (messages) {
            messages.put(message.getUuid(), message);
            version++;
            // A post is marked to send only when pending is true and synced is false. store(p,
            // true, true) drops it from pending, as does any call with pending false.
            if (pending && !synced) {
                MessageRepository.pending.add(message.getUuid());
            } else {
                MessageRepository.pending.remove(message.getUuid());
            }
        }
    }

    /**
     * Keeps the posts the server sent.
     *
     * @param clearExisting whether they replace every post held before (pending ones stay)
     * @param synced        whether the server has them as they are
     */
    public void store(List<Message2> list, boolean clearExisting, boolean synced) {
        synchronized (messages) {
            if (clearExisting) {
                // Drops every held post whose uuid is not pending, so unsent local posts survive a
                // full refresh. The version is bumped even if nothing was dropped.
                messages.keySet().retainAll(pending);
                version++;
            }
            for (Message2 message : list) {
                // The nested store takes the same monitor, which Java allows because the lock is
                // reentrant. When synced is true, each post is stored as not pending, which clears
                // any earlier pending mark. When synced is false, each post is marked pending.
                store(message, !synced, synced);
            }
        }
    }

    /**
     * @return the posts that wait to be sent, oldest first
     */
    public List<Message2> getPending() {
        synchronized (messages) {
            List<Message2> list = new ArrayList<>();
            // A pending uuid with no held post is skipped.
            for (String uuid : pending) {
                Message2 message = messages.get(uuid);
                if (message != null) {
                    list.add(message);
                }
            }
            return list;
        }
    }

    /**
     * Deletes a post on the device; its uuid is kept until the server no longer has it.
     */
    public void delete(String uuid) {
        synchronized (messages) {
            messages.remove(uuid);
            pending.remove(uuid);
            deleted.add(uuid);
            version++;
        }
    }

    /**
     * @return every post held
     */
    public List<Message2> getAll() {
        synchronized (messages) {
            // Returns a copy of the list, so callers can iterate it without the lock; the posts
            // inside are still the held objects.
            return new ArrayList<>(messages.values());
        }
    }

    /**
     * @return the uuids of the posts deleted on the device that the server may still have
     */
    public List<String> getDeleted() {
        synchronized (messages) {
            return new ArrayList<>(deleted);
        }
    }

    /**
     * Forgets a deleted post once the server no longer has it.
     */
    public void clearDeleted(String uuid) {
        synchronized (messages) {
            deleted.remove(uuid);
        }
    }

    /**
     * @return the number of changes made to the store so far
     */
    public int getVersion() {
        synchronized (messages) {
            return version;
        }
    }

    /**
     * Sets the text the posts returned by {@link #load()} must contain.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * @return the posts held whose text contains the filter (ignoring case), or every post when no
     * filter is set
     */
    public List<Message2> load() {
        // The filter is read once into a local and getAll takes a snapshot, so the matching runs
        // outside the lock.
        String query = filter;
        List<Message2> all = getAll();
        if (query == null || query.isEmpty()) {
            return all;
        }
        // Folds case with the default locale, unlike the root locale used by the hashtag search.
        // Posts with null text never match. Example: the filter "Hall" keeps a post reading "main
        // hall open".
        String lower = query.toLowerCase(java.util.Locale.getDefault());
        List<Message2> list = new ArrayList<>();
        for (Message2 message : all) {
            String text = message.getMessage();
            if (text != null && text.toLowerCase(java.util.Locale.getDefault()).contains(lower)) {
                list.add(message);
            }
        }
        return list;
    }
}
