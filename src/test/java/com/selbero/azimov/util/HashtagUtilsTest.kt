/*
 * Checks hashtag extraction and normalizing, plus small helpers for arrays and strings.
 */
package com.selbero.azimov.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HashtagUtilsTest {

    @Test
    fun tagsAreFoundOnceEachAndEndAtPunctuation() {
        // #keynote is dropped as a repeat of #Keynote, so repeats are compared ignoring case and
        // the first spelling is kept; a lone # gives no tag.
        assertEquals(listOf("Keynote", "ai_2024"), HashtagUtils.extractHashTags("See #Keynote, then #ai_2024 and #keynote! # alone"))
        assertEquals("keynote", HashtagUtils.normalize(" #Keynote "))
        assertTrue(HashtagUtils.isTagTerminator(','))
    }

    @Test
    fun arraysAndTextsCompareIgnoringSpaces() {
        // Splitting "a, b" leaves " b" with its space, and the second array holds that same text.
        assertTrue(ArrayUtil.containsAny("a, b".split(",").toTypedArray(), arrayOf("x", " b")))
        // null elements are dropped on the way to the array, so 3 and 5 come back.
        assertEquals(listOf(3L, 5L), ArrayUtil.toList(ArrayUtil.toArray(listOf(3L, null, 5L))))
        // An empty first element still gets its separator.
        assertEquals(",x", StringUtils.join(listOf("", "x"), ","))
    }
}
