package app.tls.pinning

import android.net.Uri
import java.net.HttpURLConnection
import java.security.GeneralSecurityException

interface ConnectionConfigurator {
    /**
     * Configures [connection] for a request to [uri].
     *
     */
    @Throws(GeneralSecurityException::class)
    fun configureConnection(connection: HttpURLConnection, uri: Uri)
}
