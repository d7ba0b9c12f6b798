/*
 * Wraps a Gson-mapped "values" JSON array so it can be iterated directly, with a missing array
 * iterating as empty.
 */
package com.pritelor.integration.linkedin.data.entities

import com.google.gson.annotations.SerializedName

data class LinkedInList<T>(@SerializedName("values") private val values: List<T>? = null):
    Iterable<T> {

    override fun iterator(): Iterator<T> {
        return values?.iterator() ?: emptyList<T>().iterator()
    }
}
