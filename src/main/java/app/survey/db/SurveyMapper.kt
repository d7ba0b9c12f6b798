/*
 * Converts between survey model objects and database rows. The toContentValues extensions build
 * values keyed by column name for inserts. The Cursor extensions read values back by column
 * position. Booleans are stored as integers through asInt and restored through asBoolean. A survey
 * is read back together with its items, which must already be loaded and grouped by survey id.
 */
package app.survey.db

import android.content.ContentValues
import app.surveys.util.asBoolean
import app.surveys.util.asInt
import net.sqlcipher.Cursor
import survey.data.LinkItem
import survey.data.RawSurveyItem
import survey.data.Survey
import survey.data.SurveyItem

fun Survey.toContentValues(): ContentValues {
    return ContentValues().apply {
        put("id", id)
        put("title", title)
        put("active", active.asInt())
        put("external_id", externalId)
        put("version", version)
        put("type", type)
        put("link_type", linkType)
        put("link_parent", linkParent)
        put("visible", visible.asInt())
    }
}

/**
 * Needs a cursor projected with SurveyTable.columnNames. surveyItemsLookup maps a survey id to its
 * items. A survey with no entry in the map gets an empty item list rather than failing.
 */
fun Cursor.toSurvey(surveyItemsLookup: Map<String, List<SurveyItem>>): Survey {
    // Column positions follow the column order of SurveyTable's create statement
    val surveyId = getString(0)
    val items = surveyItemsLookup[surveyId] ?: emptyList()
    return Survey(
            surveyId,
            getString(1),
            getInt(2).asBoolean(),
            getString(3),
            getString(4),
            getString(5),
            getString(6),
            getString(7),
            getInt(8).asBoolean(),
            items
    )
}

fun LinkItem.toContentValues(): ContentValues {
    return ContentValues().apply {
        put(LinkTable.linkId, linkId)
        put(LinkTable.surveyId, surveyId)
        put(LinkTable.active, active.asInt())
        put(LinkTable.objectId, objectId)
        put(LinkTable.objectType, objectType)
    }
}

fun RawSurveyItem.toContentValues(): ContentValues {
    return ContentValues().apply {
        put(SurveyItemTable.idColumn, id)
        put(SurveyItemTable.titleColumn, title)
        put(SurveyItemTable.typeColumn, type)
        put(SurveyItemTable.questionTypeColumn, questionType)
        put(SurveyItemTable.activeColumn, active.asInt())
        // The raw item's index is stored as the position column, so reading the rows back ordered
        // by position restores the item order.
        put(SurveyItemTable.positionColumn, index)
        put(SurveyItemTable.externalIdColumn, externalId)
        put(SurveyItemTable.surveyIdColumn, surveyId)
        put(SurveyItemTable.optionsColumn, options)
        put(SurveyItemTable.parametersColumn, parameters)
    }
}

/**
 * Needs a cursor projected with SurveyItemTable.columnNames, because every field is read through
 * that table's index constants. Nullable columns such as question_type, options and parameters are
 * read with getString like the rest.
 */
fun Cursor.toSurveyItem(): RawSurveyItem {
    return RawSurveyItem(
            getString(SurveyItemTable.idIndex),
            getString(SurveyItemTable.titleIndex),
            getString(SurveyItemTable.typeIndex),
            getString(SurveyItemTable.questionTypeIndex),
            getInt(SurveyItemTable.activeIndex).asBoolean(),
            getInt(SurveyItemTable.positionIndex),
            getString(SurveyItemTable.externalIdIndex),
            getString(SurveyItemTable.surveyIdIndex),
            getString(SurveyItemTable.optionsIndex),
            getString(SurveyItemTable.parametersIndex)
    )
}
