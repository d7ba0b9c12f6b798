/*
 * Declares a batch lookup that emits extra data for the given identifiers.
 */
package schedule.api

import app.info.ObjectIdentifier
import io.reactivex.Observable
import schedule.api.model.ExtraData

interface ExtraDataLoader {

    fun getExtraData(ids: List<ObjectIdentifier>):Observable<List<ExtraData>>

}
