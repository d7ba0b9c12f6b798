package schedule.api

import app.info.ObjectIdentifier
import k.a.r_2
import schedule.api.model.ExtraData

/**
 * Fetches extra data for a batch of object identifiers in one call.
 */
interface ExtraDataLoader {

    fun loadExtraDataFor(objectIdentifier: List<ObjectIdentifier>):r_2<List<ExtraData>>

}
