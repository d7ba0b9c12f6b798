/*
 * Models a LinkedIn member profile as immutable data, with nested types for positions, companies,
 * location and skills, and defaults that let a profile be built from its id alone.
 */
package com.pritelor.integration.linkedin.data.entities

/**
 * A LinkedIn member profile. Only the id is always present; every other field is null when the
 * profile request did not ask for it or LinkedIn returned nothing for it.
 */
data class Person(
    val id: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val pictureUrl: String? = null,
    val pictureUrls: LinkedInList<String>? = null,
    val positions: LinkedInList<Position>? = null,
    val location: Location? = null,
    val bio: String? = null,
    val profileUrl: String? = null,
    val emailAddress: String? = null,
    val skills: LinkedInList<Skill>? = null
) {

    data class Position(val title: String, val company: Company)

    data class Company(val name: String)

    data class Location(val address: String?)

    /**
     * A skill's name sits one level down, read as skill.item.name.
     */
    data class Skill(val item: Item)

    data class Item(val name: String)
}
