/*
 * Stand-in for the Urban Airship SDK's action registry (see com.urbanairship.actions.Action): the
 * actions by name, holding the SDK's message center and deep link actions from the start.
 */
package com.urbanairship.actions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActionRegistry {
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public ActionRegistry() {
        registerAction(new OpenRichPushInboxAction(), OpenRichPushInboxAction.DEFAULT_REGISTRY_NAME);
        registerAction(new DeepLinkAction(), DeepLinkAction.DEFAULT_REGISTRY_NAME);
    }

    public Entry registerAction(Action action, String... names) {
        // The SDK's registry throws IllegalArgumentException when no name is given. Here the entry
        // is still made and returned, but it is held under no name.
        Entry entry = new Entry(action);
        for (String name : names) {
            entries.put(name, entry);
        }
        return entry;
    }

    /**
     * @return the entry of the name, or null when no action is registered under it
     */
    public Entry getEntry(String name) {
        return name == null ? null : entries.get(name);
    }

    public static final class Entry {
        private volatile Action defaultAction;

        Entry(Action action) {
            this.defaultAction = action;
        }

        public Action getDefaultAction() {
            return defaultAction;
        }

        public void setDefaultAction(Action action) {
            this.defaultAction = action;
        }
    }
}
