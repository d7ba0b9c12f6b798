package app.survey.model

/**
 * A choice of a select or true/false question; its id is the answer value when chosen.
 */
data class Option(
    val id: String,
    val text: String
)
