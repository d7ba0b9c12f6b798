/*
 * Describes the reminders table schema: its name, version 0, creation SQL, and an upgrade list
 * that is empty for every version.
 */
package reminders.data.local

import com.selbero.azimov.content.userdata.TableSchema

internal object RemindersTable : TableSchema {

    val columns = arrayOf(
        "id",
        "type",
        "status"
    )

    override fun version(): Int {
        return 0
    }

    override fun tableName(): String {
        return "reminders"
    }

    /**
     * Newlines become spaces so the SQL is one line; the key pairs type with id, so one id may
     * repeat across types.
     */
    override fun createStatement(): String {
        return """CREATE TABLE reminders (
'id' TEXT,
'type' TEXT,
'status' INTEGER,
PRIMARY KEY ("type", "id"))
""".replace('\n', ' ')
    }

    override fun upgradeStatements(version: Int): List<String> {
        return ArrayList()
    }

}
