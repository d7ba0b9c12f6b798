/*
 * Holds AllowedState.invisible's database column value as a plain Int constant.
 */
package app.cache.schedule.columns

import com.selbero.azimov.permissions.AllowedState

/**
 *
 * Invisible columns
 *
 */
internal object InvisibleColumn {

    val columnValue: Int = AllowedState.invisible.dbColumnValue
}
