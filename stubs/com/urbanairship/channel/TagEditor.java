/*
 * Stand-in for the Urban Airship SDK's tag editor (see com.urbanairship.UAirship): the changes
 * are applied to the in-memory channel.
 */
package com.urbanairship.channel;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagEditor {
    private final AirshipChannel channel;
    private final Set<String> add = new LinkedHashSet<>();
    private final Set<String> remove = new LinkedHashSet<>();

    TagEditor(AirshipChannel channel) {
        this.channel = channel;
    }

    public TagEditor addTag(String tag) {
        remove.remove(tag);
        add.add(tag);
        return this;
    }

    public TagEditor addTags(Collection<String> tags) {
        for (String tag : tags) {
            addTag(tag);
        }
        return this;
    }

    public TagEditor removeTag(String tag) {
        add.remove(tag);
        remove.add(tag);
        return this;
    }

    public TagEditor removeTags(Collection<String> tags) {
        for (String tag : tags) {
            removeTag(tag);
        }
        return this;
    }

    /** As the SDK does when it normalizes the tags, a null tag is dropped. */
    public void apply() {
        // The SDK also trims each tag and drops blank or overlong ones; here only null is dropped,
        // so " a" and "a" stay two tags.
        add.remove(null);
        remove.remove(null);
        channel.applyTags(add, remove);
    }
}
