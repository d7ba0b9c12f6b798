/*
 * Looks up a meeting's row id from its original serial and opens that meeting, doing the database
 * work on the computation thread. The query reads only `meeting._id` for rows whose `original_id`
 * equals the serial. When no row matches, the result is an error log and nothing is opened.
 */
package i.f.o.a.f.legacy

import app.core.ext.QueryHelper
import com.selbero.azimov.content.Meeting
import com.selbero.azimov.content.database.DatabaseHolder
import com.selbero.azimov.services.ThreadManager
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.Query

/**
 * Opens meeting details through the legacy meeting model.
 */
object LegacyMeetingUtils {

    const val TAG = "LegacyMeetingUtils"

    fun openMeetingDetailsFromOriginalSerial(originalSerial: String) {
        ThreadManager.getComputation().execute {
            val query = Query.QueryBuilder()
                .apply {
                    table("meeting")
                    columns(arrayOf("meeting._id"))
                    where("original_id = ?", originalSerial)
                }
                .build()

            // `use` closes the cursor even if opening or logging throws. Only the first row is
            // read, so if several rows share an `original_id`, whichever the query returns first
            // is opened.
            QueryHelper.runQuery(DatabaseHolder.getInstance().getDatabase(), query).use { cursor ->
                val id = if (cursor.moveToNext()) cursor.getLong(0) else null
                if (id != null) {
                    Meeting(id).open()
                } else {
                    Logger.e(TAG, "No meeting row found for original serial: $originalSerial")
                }
            }
        }
    }
}
