package survey.answer.db

import com.app.library.feature.surveys.data.answer.Answer
import net.sqlcipher.Cursor

/**
 * Lets a cursor sequence be mapped with map(AnswerMapper), one Answer per row.
 */
internal object AnswerMapper : (Cursor) -> Answer<*> {

    override fun invoke(cursor: Cursor): Answer<*> {
        return AnswerConverters.toAnswer(cursor)
    }
}
