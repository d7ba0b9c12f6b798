/*
 * Removes common indentation, then joins the lines into one space-separated line.
 */
package app.surveys.util

fun String.trimIndentNewline() = trimIndent().replace("\n", " ")
