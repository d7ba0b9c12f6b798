/*
 * Validates TLS certificate chains on SDK 24 and above in two stages: the platform's default
 * X509ExtendedTrustManager checks the chain first, and only if it accepts does a PinValidator
 * check the same chain against the configured pin hashes. Every client and server overload,
 * whether it gets a socket, an SSLEngine or neither, follows that order and rethrows any failure
 * as a CertificateException. The system manager is looked up once at construction and is shared by
 * all calls and by the validator.
 */
package app.tls.pinning

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import java.net.Socket
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager

/**
 * For SDK 24+
 *
 */
@SuppressLint("CustomX509TrustManager")
@RequiresApi(Build.VERSION_CODES.N)
class AndroidPinningTrustManager(
    private val hashes: Array<String>
) : X509ExtendedTrustManager() {

    /**
     * Declared before validator so it is initialized first; property initializers run in order,
     * and swapping the two would hand PinValidator a still-null manager.
     */
    private val systemTrustManager: X509ExtendedTrustManager = loadSystemTrustManager()
    private val validator: PinValidator = PinValidator(systemTrustManager)

    /**
     * A null KeyStore makes the factory use the platform's default trust store. Anything other
     * than exactly one X509ExtendedTrustManager makes check throw IllegalStateException, which is
     * not a GeneralSecurityException and so escapes the catch and the constructor as is.
     */
    private fun loadSystemTrustManager(): X509ExtendedTrustManager =
        try {
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            val trustManagers = trustManagerFactory.trustManagers
            check(trustManagers.size == 1 && trustManagers[0] is X509ExtendedTrustManager) {
                "Unexpected default trust managers:${trustManagers.contentToString()}"
            }

            trustManagers[0] as X509ExtendedTrustManager
        } catch (e: GeneralSecurityException) {
            throw SecurityException("No System TLS", e) // The system has no TLS. Just give up.
        }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(
        chain: Array<X509Certificate>?,
        authType: String?,
        socket: Socket?,
    ) {
        // The system check runs first, so pins are only compared on chains the platform already
        // trusts, and a rejected chain never reaches the validator. Catching Exception folds every
        // failure, runtime ones included, into one CertificateException with the cause kept.
        try {
            systemTrustManager.checkClientTrusted(chain, authType, socket)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(
        chain: Array<X509Certificate>?,
        authType: String?,
        socket: Socket?,
    ) {
        try {
            // The socket is handed to the system manager so it validates with that connection's
            // context before the pins are checked.
            systemTrustManager.checkServerTrusted(chain, authType, socket)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = systemTrustManager.acceptedIssuers

    @Throws(CertificateException::class)
    override fun checkClientTrusted(
        chain: Array<X509Certificate>?,
        authType: String?,
        engine: SSLEngine?,
    ) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType, engine)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(
        chain: Array<X509Certificate>?,
        authType: String?,
        engine: SSLEngine?,
    ) {
        try {
            // SSLEngine variant of the same two-stage check.
            systemTrustManager.checkServerTrusted(chain, authType, engine)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            systemTrustManager.checkClientTrusted(chain, authType)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        try {
            // Without connection context the system manager judges the chain alone.
            systemTrustManager.checkServerTrusted(chain, authType)
            validator.check(chain, hashes)
        } catch (e: Exception) {
            throw CertificateException(e)
        }
    }

}
