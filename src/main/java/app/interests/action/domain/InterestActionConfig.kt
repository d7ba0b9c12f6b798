/*
 * Supplies interest action strings as default interface methods. Each method reads a setting by
 * key and falls back to a bundled string resource.
 */
package app.interests.action.domain

import com.selbero.azimov.Settings
import interests.strings.StringResources

interface InterestActionConfig {
    fun interestLoading(): String =
        Settings.getString("SEMANTICS_interest_loading", StringResources.interest_loading)

    /**
     * The type is filled into the looked-up string's format specifiers; if that string has none,
     * type is ignored.
     */
    fun interestLocked(type: String): String =
        Settings.getString("SEMANTICS_interest_locked", StringResources.interest_locked).format(type)

    fun interestRemove(type: String): String =
        Settings.getString("SEMANTICS_interest_remove", StringResources.interest_remove).format(type)

    fun interestSave(type: String): String =
        Settings.getString("SEMANTICS_interest_save", StringResources.interest_save).format(type)
}
