package com.pritelor.core.http

import android.net.Uri
import com.pritelor.core.util.UriSanitizer
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlSanitizerTest {

    @Test
    fun aLoggedUrlKeepsItsPathAndParameterNamesButNoValuesOrCredentials() {
        val url = HttpUrl.get("https://user:secret@api.example:8443/v1/clusters/7?api_token=t-1&page=2")
        assertEquals("https://api.example:8443/v1/clusters/7?api_token=***&page=***", UrlSanitizer.sanitize(url))
    }

    @Test
    fun aLoggedUriDoesTheSame() {
        val uri = Uri.parse("azimov://user:secret@sso.example/callback?code=c-9&state=s")
        assertEquals("azimov://sso.example/callback?code=***&state=***", UriSanitizer.sanitize(uri))
    }
}
