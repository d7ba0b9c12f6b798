/*
 * Outcome of a TelroLin load: either the loaded map or the cause of failure.
 */
package app.lanbemex.data

import com.prisaza.dm.android.utils.TelroLin

sealed class TelroLinResult {
    data class Success(val map: TelroLin) : TelroLinResult()
    data class Error(val reason: Throwable) : TelroLinResult()
}
