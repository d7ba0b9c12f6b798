package app.tls.pinning

import android.net.http.X509TrustManagerExtensions
import android.util.Base64
import com.selbero.azimov.util.CryptoUtils
import java.security.cert.CertPathValidatorException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/**
 * Rejects user-added certificates and verifies the pinned public key hashes of a certificate chain.
 */
internal class PinValidator(systemTrustManager: X509TrustManager) {

    companion object {

        /**
         * @return the pin (sha256 hash) of a [X509Certificate].
         */
        fun pin(certificate: X509Certificate): String {
            val pubKey = certificate.publicKey

            // Pin format is "sha256/" plus unwrapped Base64 of the SHA-256 of the encoded public
            // key; the 32-byte digest gives 44 Base64 characters.
            return "sha256/" + Base64.encodeToString(
                CryptoUtils.sha256(pubKey.encoded),
                Base64.NO_WRAP
            )
        }
    }

    private val customTrustManagerExtension = X509TrustManagerExtensions(systemTrustManager)

    /**
     * Validates the certificate chain and verifies the public key pins.
     */
    internal fun check(certificates: Array<X509Certificate>?, hashes: Array<String>) {
        // Step 1: Validate the certificate chain
        requireNotNull(certificates) { "CustomCATrustManager: X509Certificate array is null" }
        // The chain checks run before pin matching, so a user-added certificate is rejected even
        // when its key matches a pin.
        validateChain(certificates)

        // Step 2: Verify the certificate pins
        verifyPin(certificates, hashes)
    }

    private fun verifyPin(
        certs: Array<X509Certificate>,
        hashes: Array<String>
    ) {
        var pinFound = false

        // A match on any certificate in the chain is enough. With an empty hashes array this
        // always fails.
        for (cert in certs) {
            for (hash in hashes) {
                if (pin(cert) == hash) {
                    pinFound = true
                    break
                }
            }
        }
        if (!pinFound) {
            // Put together a descriptive error message
            val message = StringBuilder()
            message.append("Certificate pinning failure!")
                .append("\n  Peer certificate chain:")
            for (x509Certificate in certs) {
                message.append("\n    ")
                    .append(pin(x509Certificate))
                    .append(": ")
                    .append(x509Certificate.subjectDN.name)
            }
            message.append("\n  Pinned certificates:")
            for (hash in hashes) {
                message.append("\n    ").append(hash)
            }
            // Each peer pin is listed with its subject so it can be compared against the
            // configured hashes.
            throw SSLPeerUnverifiedException(message.toString())
        }
    }

    private fun validateChain(certificates: Array<X509Certificate>) {
        if (certificates.isEmpty()) throw IllegalArgumentException("CustomCATrustManager: X509Certificate is empty")

        // Reject certificates that were added by the user
        val userAddedCerts = certificates.filter {
            customTrustManagerExtension.isUserAddedCertificate(it)
        }
        // The first user-added certificate aborts validation.
        for (it in userAddedCerts) throw CertificateException(
            "CustomCATrustManager: X509Certificate is user added! ${it.subjectDN}"
        )

        // Only the first certificate's subject is checked. The split below skips backslash-escaped
        // commas, so "CN=a.com,O=B\, Inc" gives CN and O.
        val dn = certificates[0].subjectX500Principal.getName("RFC2253")
        if (dn.isNullOrEmpty()) throw createTrustAnchorException()

        // Parse the principal name into its key/value pairs (separated by comma)
        val keyValuePairs = dn
            .split("(?<!\\\\),".toRegex())
            .map { it.trim() }
        val keyValueMap = mutableMapOf<String, String>()

        // Populate the key value map
        for (it in keyValuePairs) {
            // A limit of 2 keeps any '=' inside the value.
            val list = it.split("=", limit = 2)
            val pair = Pair(list[0], list[1])
            // A repeated key keeps its last value.
            keyValueMap[pair.first] = pair.second
        }

        // A DN should contain the CN key value pair
        keyValueMap["CN"] ?: throw createTrustAnchorException()
    }

    private fun createTrustAnchorException() =
        CertificateException(CertPathValidatorException("Trust anchor for certification path not found."))
}
