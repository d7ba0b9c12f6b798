/*
 * Loads the SQLCipher native libraries with the component's context, which must happen before that
 * component opens its database.
 */
package app.database

import app.core.ComponentInitializer
import net.sqlcipher.database.SQLiteDatabase

open class SqlCipherInitializer : ComponentInitializer<DatabaseComponent>() {
    override fun initialize(component: DatabaseComponent) {
        SQLiteDatabase.loadLibs(component.context)
    }
}
