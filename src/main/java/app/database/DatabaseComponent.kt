/*
 * Supplies the app's settings and encrypted event database. Each getSettings call builds a new
 * AppSettings from the product's app info provider, and each getDatabase call opens the database
 * through the shared helper.
 */
package app.database

import android.content.Context
import app.core.AppComponent
import app.core.ext.ProductComponents
import app.info.AppInfoProvider
import app.info.ProductBase
import com.pritelor.multievent.data.EventDatabase

class DatabaseComponent(
    val context: Context,
    private val product: ProductBase,
    private val databaseHelper: AppDatabaseHelper = AppDatabaseHelper(context)
) :
    AppComponent {
    override fun release() {
        // no-op
    }

    fun getSettings(): AppSettings =
        AppSettings(ProductComponents.getAppComponent(product, AppInfoProvider::class))

    fun getDatabase(): EventDatabase = EventDatabase(databaseHelper.openDatabase())
}
