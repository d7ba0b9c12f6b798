package app.tls.pinning

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.selbero.azimov.Controller
import com.selbero.azimov.util.Logger
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Contains the custom connection spec and SSL socket factory for TLS/SSL.
 */
object ConnectionSpecs {
    private const val TAG = "SSLTrustFactory"

    private val trustManagers: MutableList<X509TrustManager> = ArrayList()
    private val connectionSpecLazy = lazy { ConnectionSpec() }

    /**
     * Returns a custom connection spec instance.
     */
    fun getConnectionSpec(): ConnectionSpec {
        return connectionSpecLazy.value
    }

    /**
     * Building this factory also replaces the process-wide HttpsURLConnection default, which
     * happens only when restrictedSSLSocketFactory is first read.
     */
    private val restrictedSocketFactoryLazy = lazy {
        val socketFactory: SSLSocketFactory = TlsSocketFactory(null, getConnectionSpec())

        // Also use this factory as the default for HttpsURLConnection calls
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)

        socketFactory
    }

    /**
     * Returns the restricted SSL socket factory built from the connection spec.
     */
    val restrictedSSLSocketFactory: SSLSocketFactory
        get() = restrictedSocketFactoryLazy.value

    /**
     * Runs once, on first use of the object. Play services failures are swallowed, so the existing
     * security provider stays in use.
     */
    init {
        try {
            ProviderInstaller.installIfNeeded(Controller.getAppContext())
        } catch (e: GooglePlayServicesRepairableException) {
            // Failure to update the security provider is ignored
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Failure to update the security provider is ignored
        }

        try {
            val trustManagerFactory = TrustManagerFactory.getInstance("X509")
            // A null KeyStore makes the factory load the system default trust store.
            trustManagerFactory.init(null as KeyStore?)

            // Collect the system X509 trust managers and their accepted issuers
            val issuers = ArrayList<X509Certificate>()
            for (trustManager in trustManagerFactory.trustManagers) {
                if (trustManager is X509TrustManager) {
                    issuers.addAll(trustManager.acceptedIssuers)
                    // Only X509 managers are kept; the list stays empty if getInstance or init
                    // throws, because those errors are just logged.
                    trustManagers.add(trustManager)
                }
            }
            val acceptedIssuers: Array<X509Certificate> = issuers.toTypedArray()
        } catch (e: NoSuchAlgorithmException) {
            Logger.log(TAG, e.message)
        } catch (e: KeyStoreException) {
            Logger.log(TAG, e.message)
        }
    }
}
