/*
 * Maps the sync response payload into domain objects. Each hidden flag is inverted to become the
 * active flag. Each item takes its position from its place in the payload list. Item options and
 * parameters are serialized to JSON strings with one shared Gson instance.
 */
package app.survey.remote

import app.survey.remote.SurveysSyncResponse.SurveysSyncData
import com.google.gson.Gson
import survey.data.LinkItem
import survey.data.RawSurveyItem
import survey.data.Survey
import survey.data.SurveyItemTransformer

private val gson = Gson()

fun SurveysSyncData.SurveyData.toSurvey(version: String?, surveyItemTransformer: SurveyItemTransformer): Survey {

    val surveyId = id
    // Positions are assigned before the transformer filters items, so a dropped item leaves a gap.
    // For example, if the second of three items maps to null, the items that remain keep positions
    // 0 and 2.
    val items = items
            .mapIndexed { index, payload -> payload.toSurveyItem(index, surveyId) }
            .mapNotNull { surveyItemTransformer.fromRaw(it) }
            .toList()

    return Survey(surveyId, title, !hidden, externalId, version, type, linkType, linkParent, visible, items)
}

fun SurveysSyncData.SurveyData.SurveyLinkData.toLink(surveyId: String): LinkItem
        = LinkItem(linkId, surveyId, !hidden, objectId, objectType)

fun SurveysSyncData.SurveyData.SurveyItemPayload.toSurveyItem(
        surveyItemPosition: Int,
        surveyId: String): RawSurveyItem =
        RawSurveyItem(
                id,
                title,
                type,
                questionType,
                !hidden,
                surveyItemPosition,
                externalId,
                surveyId,
                gson.toJson(options),
                gson.toJson(parameters))
