package app.bot.store

import com.selbero.azimov.content.schema.TableSchema

/**
 * Schema for the bot_message table which represents API requests and responses
 * from the bot service.
 */
object BotMessageTable : TableSchema {

  override val tableName: String
    get() = "bot_message"

  /**
   * Normalizes the SQL string replacing the new lines with spaces, to
   * permit multi-line raw strings to be used.
   *
   * @receiver String
   * @return String
   */
  private fun String.normalizeSql(): String {
    // trimIndent strips the shared indentation first, then newlines become spaces so each
    // statement is a single line of SQL.
    return this.trimIndent().replace("\n", " ")
  }

  override val createTableSql: String
    get() = """
            CREATE TABLE "bot_message" (
            "id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE,
            "guid" TEXT NOT NULL UNIQUE,
            "request_status" TEXT NOT NULL,
            "type" TEXT,
            "intent" TEXT,
            "received_timestamp" TEXT,
            "sent_timestamp" TEXT,
            "recipient_id" TEXT NOT NULL,
            "sender_id" TEXT NOT NULL,
            "text" TEXT NOT NULL,
            "data" TEXT,
            "conversation_id" TEXT DEFAULT NULL,
            "context" TEXT DEFAULT NULL,
            "additional_content" TEXT DEFAULT NULL
            )""".normalizeSql()

  /**
   * Columns in the table.
   */
  @JvmField
  val columns = arrayOf(
      "id",
      "guid",
      "request_status",
      "type",
      "intent",
      "received_timestamp",
      "sent_timestamp",
      "recipient_id",
      "sender_id",
      "text",
      "data",
      "conversation_id",
      "context",
      "additional_content"
  )

  override val version: Int
    get() = 3

  /**
   * The branch values are derived from version, so with version 3 they are 0, 1 and 2; a
   * fromVersion of 3 or any other value yields null.
   */
  override fun getMigrationStatements(fromVersion: Int): List<String>? {
    return when(fromVersion) {

      (version - version) -> {
        // Version 0 is dropped and recreated, so any rows it held are lost.
        getDropStatements()
      }

      (version - 2) -> {
        migrateFromV1()
      }

      (version - 1) -> {
        migrateFromV2()
      }

      else -> {
        null
      }
    }
  }

  private fun getDropStatements(): List<String> {
    val statements = mutableListOf<String>()
    statements.add("DROP TABLE 'bot_message'")
    statements.add(createTableSql)
    return statements
  }

  /**
   * Copies the eleven columns a version 1 table has; conversation_id, context and
   * additional_content take their NULL default in the new table.
   */
  private fun migrateFromV1() : List<String> {
    val nextTableInsert = """
            INSERT INTO "bot_message" ("id", "guid", "request_status", "type", "intent", "received_timestamp", "sent_timestamp", "recipient_id", "sender_id", "text", "data")
            SELECT "id", "guid", "request_status", "type", "intent", "received_timestamp", "sent_timestamp", "recipient_id", "sender_id", "text", "data" FROM "bot_message_TMP"
            """.normalizeSql()
    return buildRenameMigration(nextTableInsert)
  }

  /**
   * Like the version 1 copy plus conversation_id and context, so only additional_content is left
   * NULL.
   */
  private fun migrateFromV2() : List<String> {
    val nextTableInsert = """
            INSERT INTO "bot_message" ("id", "guid", "request_status", "type", "intent", "received_timestamp", "sent_timestamp", "recipient_id", "sender_id", "text", "data", "conversation_id", "context")
            SELECT "id", "guid", "request_status", "type", "intent", "received_timestamp", "sent_timestamp", "recipient_id", "sender_id", "text", "data", "conversation_id", "context" FROM "bot_message_TMP";
            """.normalizeSql()
    return buildRenameMigration(nextTableInsert)
  }

  /**
   * Order matters: the old table is renamed before createTableSql reuses its name, rows are copied
   * while both tables exist, and the temporary table is dropped last.
   */
  private fun buildRenameMigration(nextDataMigration : String) : List<String> {
    return with(mutableListOf<String>()) {
      add("ALTER TABLE 'bot_message' RENAME TO 'bot_message_TMP'")
      add(createTableSql)
      add(nextDataMigration)
      add("DROP TABLE 'bot_message_TMP'")
      return@with this
    }
  }
}
