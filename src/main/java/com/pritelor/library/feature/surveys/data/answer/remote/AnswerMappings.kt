/*
 * Maps survey answers between the sync response, the SurveyAnswer model and the request's
 * ActionView. The answers list is passed along without mapping, and only linked objects are
 * converted field by field.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import app.survey.data.LinkedObject
import app.survey.answer.SurveyAnswer

fun AnswersSyncResponse.Data.Survey.toSurveyAnswer(): SurveyAnswer = SurveyAnswer(
    answers = answers,
    linkedObjects = linkedObjects.map { it.toLinkedObject() },
    surveyId = surveyId,
    submitted = submitted
)

fun AnswersSyncResponse.Data.Survey.Link.toLinkedObject(): LinkedObject = LinkedObject(
    type = type,
    id = id
)

fun SurveyAnswer.toAnswerRequestSurvey(): ActionView.Survey =
    ActionView.Survey(surveyId, linkedObjects.map { it.toAnswerRequestLinkedObject() }, answers)

/**
 * The Link constructor takes id first, then type.
 */
fun LinkedObject.toAnswerRequestLinkedObject(): ActionView.Survey.Link =
    ActionView.Survey.Link(id, type)
