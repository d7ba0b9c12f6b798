/*
 * Declares a keyed source that turns data extension models into extra data entries.
 */
package schedule.api

import app.schedule.data.model.DataExtensionModel
import schedule.api.model.ExtraData

interface ExtraDataSource {

    val key: String

    fun loadExtraData(dataModel: List<DataExtensionModel>): List<ExtraData>

}
