/*
 * Passes only strings with at least one character, so a whitespace-only string still passes.
 */
package app.login.view

import io.reactivex.functions.Predicate

/**
 * Filters for non-empty strings.
 */
internal object NonEmptyPredicate : Predicate<String> {
    override fun test(string: String): Boolean = string.isNotEmpty()
}
