package survey.answer.db

import app.survey.answer.AnswerItem
import net.sqlcipher.Cursor

/**
 * Lets a cursor sequence be mapped with mapNotNull(AnswerMapper); a row that does not convert gives null.
 */
internal object AnswerMapper : (Cursor) -> AnswerItem<*>? {

    override fun invoke(cursor: Cursor): AnswerItem<*>? {
        return cursor.toAnswer()
    }
}
