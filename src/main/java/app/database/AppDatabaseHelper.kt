/*
 * Opens an encrypted SQLCipher database, app.db at schema version 1, keyed by a random UUID string
 * kept in the encryption module's key-value store. openDatabase fetches or creates that key first
 * and then asks for a writable database with it, so the first open on a fresh install also runs
 * onCreate to build the event table.
 */
package app.database

import android.content.Context
import app.core.encryption.EncryptionModule
import app.info.ProductBase
import com.pritelor.multievent.data.EventTable
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper
import java.util.UUID

open class AppDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, "app.db", null, 1) {
    // Returns the stored database key, generating and storing a random one when none is set
    private fun obtainEncryptionKey(): String = synchronized(LOCK) {
        ProductBase.getInstance().getModule(EncryptionModule::class.java).keyValueStore().let { store ->
            (store.getString(APP_DATABASE_ENCRYPTION_KEY, "") ?: "").let {
                // A whitespace-only stored value also counts as blank and is replaced by a new
                // key.
                if (it.isBlank()) {
                    UUID.randomUUID().toString().also { key ->
                        store.putString(APP_DATABASE_ENCRYPTION_KEY, key)
                    }
                } else {
                    it
                }
            }
        }
    }

    fun openDatabase(): SQLiteDatabase = getWritableDatabase(obtainEncryptionKey())

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(EventTable.createTableSql)
    }

    /**
     * Schema changes are not migrated, so raising the version above 1 leaves existing tables
     * untouched.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // no-op
    }

    companion object {
        private const val APP_DATABASE_ENCRYPTION_KEY: String = "APP_DB_PASS"
        private val LOCK: Any = Any()
    }
}
