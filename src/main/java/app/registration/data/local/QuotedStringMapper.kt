/*
 * Wraps a string in single quotes, so abc becomes 'abc'.
 */
package app.registration.data.local

private object QuotedStringMapper : (String) -> String {
    override fun invoke(string: String) = "'$string'"
}
