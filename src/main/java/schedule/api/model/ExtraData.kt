package schedule.api.model

import app.info.ObjectIdentifier

/**
 * Class containing some extra data.
 */
data class ExtraData(val id: ObjectIdentifier, val key: String,val value: Any?)
