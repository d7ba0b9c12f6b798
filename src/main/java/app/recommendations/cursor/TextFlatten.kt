/*
 * Removes common indentation from multi-line text, then joins its lines with spaces.
 */
package app.recommendations.cursor

fun String.trimIndentNewline() = this
        .trimIndent()
        .replace("\n", " ")
