/*
 * Lets a boolean pass a filter only when it is true.
 */
package survey.domain

import io.reactivex.functions.Predicate

object IdentityBooleanPredicate: Predicate<Boolean>
{
    override fun test(value: Boolean): Boolean = value
}
