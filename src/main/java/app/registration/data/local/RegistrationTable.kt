/*
 * Describes the registration table schema: text id and type, integer status, keyed by the pair of
 * type and id.
 */
package app.registration.data.local

import com.selbero.azimov.model.userData.TableSchema

object RegistrationTable : TableSchema {
    val columns = arrayOf("id", "type", "status")

    override fun getCreateStatement(): String {
        // Newlines become spaces to give a one-line statement, and the composite key lets one id
        // repeat under different types.
        return """CREATE TABLE registration (
'id' TEXT,
'type' TEXT,
'status' INTEGER,
PRIMARY KEY ("type", "id"))
""".replace('\n', ' ')
    }

    override fun getTableName(): String {
        return "registration"
    }

    override fun getVersion(): Int {
        return 0
    }

    override fun getUpgradeStatements(fromVersion: Int): List<String> {
        return arrayListOf()
    }
}
