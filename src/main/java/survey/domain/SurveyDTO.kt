/*
 * Immutable survey model bundling its id, title, submission data and ordered item list.
 */
package survey.domain

import app.surveys.submit.SubmitDTO

data class SurveyDTO(val id: String,
                     val title: String,
                     val submitDTO: SubmitDTO,
                     val items: List<SurveyItem>)
