/*
 * Identifies a themed value by four string parts, with equality over all four and two text forms:
 * dotted for storage keys and underscored for identifiers.
 */
package com.pritelor.ui.theming.data.model

class ThemeKey(
        val feature: String,
        val item: String,
        val type: String,
        val property: String
) {

    fun toIdentifier(): String {
        // Example: (sign-in, title, text, color) gives "sign_in_title_text_color", since hyphens
        // become underscores.
        return String.format(
                "%s_%s_%s_%s",
                this.feature,
                this.item,
                this.type,
                this.property
        ).replace("-", "_")
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as ThemeKey

        return this.feature == other.feature &&
            this.item == other.item &&
            this.type == other.type &&
            this.property == other.property
    }

    override fun hashCode(): Int {
        // Equal keys have equal fields, hence equal strings and equal hash codes.
        return toString().hashCode()
    }

    override fun toString(): String {
        return String.format(
                "%s.%s.%s.%s",
                feature,
                item,
                type,
                property
        )
    }
}
