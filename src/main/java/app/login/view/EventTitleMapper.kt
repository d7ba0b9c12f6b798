package app.login.view

import app.info.AppInfo
import io.reactivex.functions.Function

/**
 * Maps the app info to its event title.
 */
internal object EventTitleMapper : Function<AppInfo, String> {
    /**
     * A missing event or title gives an empty string.
     */
    override fun apply(eventModel: AppInfo): String
            = eventModel.event?.title.orEmpty()
}
