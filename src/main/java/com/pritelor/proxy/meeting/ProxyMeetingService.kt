/*
 * Fetches meetings from the proxy API only when the provider reports an authenticated session, and
 * converts each returned meeting through the transformer. An unauthenticated call returns an empty
 * list. A failed response, or a successful one without meetings, throws.
 */
package com.pritelor.proxy.meeting

import meeting.data.Meeting
import meeting.data.MeetingListSource
import com.app.proxy.config.ProxyConfig
import app.proxy.api.ProxyApiServiceProvider

/**
 * Proxy meetings data source
 *
 */
open class ProxyMeetingService(
    protected val proxyConfig: ProxyConfig = ProxyConfig(),
    protected val transformer: ProxyMeetingTransformer = ProxyMeetingTransformer(
        proxyConfig
    ),
    protected val proxyServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : MeetingListSource {

    override suspend fun fetchMeetings(): List<Meeting> {
        if (proxyServiceProvider.isAuthenticated()) {
            val configInfo = proxyServiceProvider.getConfigInfo()
            val api = proxyServiceProvider.createService()

            val meetingsResponse = api.getMeetings(
                configInfo.version,
                configInfo.eventCode,
                configInfo.ssoId,
                configInfo.ssoToken
            )

            if (meetingsResponse.isSuccessful) {
                // Meetings the transformer maps to null are dropped. A missing body, data or
                // meetings list throws rather than returning an empty list.
                return meetingsResponse.body()?.data?.meetings?.map { meeting ->
                    transformer.transformMeeting(meeting)
                }?.filterNotNull() ?: throw Exception("No data in registration response body")
            } else {
                // A parsed body is used when present; otherwise the error parser reads the
                // response.
                val errorResponse
                        = meetingsResponse.body() ?: proxyServiceProvider.errorResponseParser.parseMeetingsErrorResponse(
                    meetingsResponse
                )
                // Either errorCode or msg may be null, and a null value appears as "null" in the
                // message.
                throw Exception("Meetings request failed: ${errorResponse?.errorCode}: ${errorResponse?.msg}")
            }
        }

        // Without authentication, the meetings endpoint is never called.
        return listOf()
    }
}
