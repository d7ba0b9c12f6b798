/*
 * Abstracts the push tag backend that PushTagManager writes to, covering single tags, tag sets,
 * named tag groups and key/value tags. The manager uses only addTags, removeTags, setTagGroup and
 * setTag, and passes a null group set at logout.
 */
package app.messages.tags

interface PushTagService {

    /**
     * Adds a tag; a logout passes null (the push service drops a null tag)
     */
    fun addTag(tag: String?)

    /**
     * Removes a tag
     */
    fun removeTag(tag: String)

    /**
     * Adds a set of tags
     */
    fun addTags(tags: Set<String>)

    /**
     * Removes a set of tags
     */
    fun removeTags(tags: Set<String>)

    /**
     * Sets tags to a given tag group
     */
    fun setTagGroup(group: String, tags: Set<String>?)

    /**
     * Clears tags from a given tag group
     */
    fun clearTagGroup(group: String)

    /**
     * Sets a tag with a key/value pair
     */
    fun setTag(k: String, v: String?)

}
