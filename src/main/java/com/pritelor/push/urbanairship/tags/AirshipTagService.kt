package com.pritelor.push.urbanairship.tags

import app.info.ProductBase
import app.config.AppConfig
import push.PushAppComponent
import app.messages.tags.PushTagService
import com.urbanairship.UAirship

/**
 * Urban Airship tag service.
 */
class AirshipTagService: PushTagService {

    /**
     * Is started?
     */
    val isStarted: Boolean
        get() {
            val pushComponent = ProductBase.getInstance().getModule(PushAppComponent::class.java)
            return pushComponent.getPushManager().isEnabled
        }

    /**
     * Add tags.
     */
    override fun addTags(tags: Set<String>) {
        UAirship.shared(AddTagsTask(tags))
    }

    /**
     * Remove tag.
     */
    override fun removeTag(tag: String) {
        UAirship.shared(RemoveTagTask(tag))
    }

    /**
     * Set the named user.
     */
    fun setNamedUser(namedUser: String?) {
        // Named user changes are skipped entirely when push is off or the feature is disabled,
        // unlike the tag methods, which always queue.
        if (isStarted && AppConfig.isUrbanAirshipNamedUserEnabled()) {
            UAirship.shared(SetNamedUserTask(namedUser))
        }
    }

    /**
     * Add tag.
     */
    override fun addTag(tag: String?) {
        UAirship.shared(AddTagTask(tag))
    }

    /**
     * Remove tags.
     */
    override fun removeTags(tags: Set<String>) {
        UAirship.shared(RemoveTagsTask(tags))
    }

    /**
     * Replace the tag with the given prefix.
     */
    override fun setTag(prefix: String, suffix: String?) {
        // A null suffix becomes a null set, which removes every tag under the prefix without
        // adding any.
        setTagGroup(prefix, if (suffix != null) setOf(suffix) else null)
    }

    override fun clearTagGroup(group: String) {
        setTagGroup(group, null)
    }

    /**
     * Replace the tags with the given prefix.
     */
    override fun setTagGroup(prefix: String, suffixes: Set<String>?) {
        UAirship.shared(ReplaceTagsTask(prefix, suffixes))
    }

    /**
     * Task to add a tag.
     *
     * @param tag a tag name
     */
    private class AddTagTask(private val tag: String?): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            airship.channel.editTags().addTag(tag).apply()
        }
    }

    /**
     * Task to add tags.
     *
     * @param tags a set of tags
     */
    private class AddTagsTask(private val tags: Set<String>): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            airship.channel.editTags().addTags(tags).apply()
        }
    }

    /**
     * Task to remove a tag.
     *
     * @param tag a tag name
     */
    private class RemoveTagTask(private val tag: String): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            airship.channel.editTags().removeTag(tag).apply()
        }
    }

    /**
     * Task to remove tags.
     *
     * @param tags a set of tags
     */
    private class RemoveTagsTask(private val tags: Set<String>): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            airship.channel.editTags().removeTags(tags).apply()
        }
    }

    /**
     * Replace tags task.
     */
    private class ReplaceTagsTask(
        private val prefix: String,
        private val tags: Set<String>?
    ): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            // Only tags of the form "prefix/..." are considered, so tags under other prefixes are
            // left untouched.
            val currentTags = airship.channel.tags.filter { it.startsWith("$prefix/") }.toSet()
            // Example: prefix "track" with suffixes {"a"} yields {"track/a"}.
            val tagsToApply = tags?.map { "$prefix/$it" }?.toSet()

            // A null target never equals the filtered set, so a null replacement always applies an
            // edit, even when no prefixed tags exist.
            if (currentTags != tagsToApply) {
                val editor = airship.channel.editTags()
                // Removing and adding in one editor commits both with a single apply, so the
                // channel never shows an empty intermediate state for the prefix.
                editor.removeTags(currentTags)

                // Skips adding for a null or empty set; both cases only remove.
                if (tagsToApply?.isNotEmpty() == true) {
                    editor.addTags(tagsToApply)
                }

                editor.apply()
            }
        }

    }

    /**
     * Sets the named user ID.
     *
     * @param namedUserId the named user id
     */
    private class SetNamedUserTask(private val namedUserId: String?): UAirship.OnReadyCallback {
        override fun onAirshipReady(airship: UAirship) {
            val namedUser = airship.namedUser
            // A null id is passed through unchanged.
            namedUser.id = namedUserId
        }
    }

}
