/*
 * Generic marker interface extending SurveyItem that declares no members of its own.
 */
package survey.domain

interface QuestionItemDTO<T>: SurveyItem
{
}
