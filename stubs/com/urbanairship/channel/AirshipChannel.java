/*
 * Stand-in for the Urban Airship SDK's channel (see com.urbanairship.UAirship): no channel is
 * registered (no id); its tags are kept in memory.
 */
package com.urbanairship.channel;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AirshipChannel {
    private final Set<String> tags = Collections.synchronizedSet(new LinkedHashSet<>());

    /** No channel is registered without the push service. */
    public String getId() {
        return null;
    }

    public Set<String> getTags() {
        synchronized (tags) {
            return new LinkedHashSet<>(tags);
        }
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }

    void applyTags(Collection<String> add, Collection<String> remove) {
        synchronized (tags) {
            tags.removeAll(remove);
            tags.addAll(add);
        }
    }
}
