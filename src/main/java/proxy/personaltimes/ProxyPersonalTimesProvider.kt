/*
 * Keeps the inherited meetings request and OBJECT mode but reads responses with
 * ProxyPersonalTimesParser, so personal times are added.
 */
package proxy.personaltimes

import proxy.meetings.ProxyMeetingsProvider
import com.selbero.azimov.callbacks.JsonParser

open class ProxyPersonalTimesProvider : ProxyMeetingsProvider() {

    override fun getJsonParser(): JsonParser {
        return ProxyPersonalTimesParser()
    }
}
