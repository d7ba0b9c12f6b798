/*
 * Holds the app's certificate pins keyed by hostname pattern and turns each into what a connection
 * needs. init registers the pins; findMatchingPin picks the pin for a host, and getSocketFactory
 * and getHostnameVerifier build, cache and return a TlsSocketFactory backed by a pinning trust
 * manager and a HostnameMatcher for that pin. The pin set and both caches are shared state keyed
 * by Pin, whose equality uses the hostname alone.
 */
package app.tls.pinning

import android.os.Build
import app.core.AppComponent
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class PinRegistry : AppComponent {

    class Pin(val hostname: String, assetFile: String, vararg sha256: String) {
        /**
         * A hash without the "sha256/" prefix gets it, so "abc=" and "sha256/abc=" are stored
         * alike.
         */
        private val sha256Hashes = sha256.map { hash ->
            when (hash.startsWith("sha256/")) {
                true -> hash
                else -> "sha256/$hash"
            }
        }.toTypedArray()

        val hashes: Array<String>
            get() = sha256Hashes

        fun isWildcard() = hostname.startsWith("*")

        /**
         * Two pins for the same pattern with different hashes count as one in the set and in both
         * caches.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as Pin

            return hostname == other.hostname
        }

        override fun hashCode(): Int = hostname.hashCode()

        /**
         * For "*.confluo.example" (17 chars), "api.confluo.example" has its first dot at 3, so
         * prefixLength = 19 - 2 = 17 matches and the text from that dot is compared with the
         * pattern after "*". "a.b.confluo.example" gives 19 - 0 = 19, so a wildcard never spans
         * more than one label. The comparison is case-sensitive.
         */
        fun matchesHostname(hostname: String): Boolean {
            if (this.isWildcard()) {
                val hostnamePrefix = hostname.indexOf('.')
                val prefixLength = hostname.length - (hostnamePrefix - 1)
                val patternLen = this.hostname.length
                return prefixLength == patternLen && hostname.regionMatches(
                    thisOffset = hostnamePrefix,
                    other = this.hostname,
                    otherOffset = 1,
                    length = this.hostname.length - 1
                )
            } else if (hostname == this.hostname) {
                return true
            }
            return false
        }
    }

    private val pins: MutableSet<Pin> = mutableSetOf()
    private val socketFactories: MutableMap<Pin, SSLSocketFactory> = mutableMapOf()
    private val hostnameVerifiers: MutableMap<Pin, HostnameVerifier> = mutableMapOf()

    override fun init() {
        addPin(
            createPin(

                "*.confluo.example",
                "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=",
                "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=",
                "sha256/grX4Ta9HpZx6tSHkmCrvpApTQGo67CYDnvprLg5yRME=",

                )
        )

        addPin(
            createPin(
                "*.cfcdn.example",
                "sha256/lCppFqbkrlJ3EcVFAkeip0+44VaoJUymbnOaEUk7tEU=",
            )
        )

        addPin(
            createPin(
                "*.cfapps.example",
                "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=",
                "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=",

                )
        )
    }

    /**
     * Built on the first request for a pin and reused afterwards.
     */
    fun getSocketFactory(pin: Pin): SSLSocketFactory {
        var socketFactory = socketFactories[pin]
        return when (socketFactory) {
            null -> {
                // Generate SSLSocketFactory for this pin
                socketFactory = createTlsSocketFactory(pin.hashes)
                socketFactories[pin] = socketFactory
                socketFactory
            }
            else -> socketFactory
        }
    }

    internal fun getPins(): List<Pin> = pins.toList()

    /**
     * An equal pin replaces the stored one: it is removed and the new one appended, so the newer
     * hashes win and the pin moves to the end of the iteration order.
     */
    fun addPin(pin: Pin) {
        if (!pins.add(pin)) {
            pins.remove(pin)
            pins.add(pin)
        }
    }

    private fun createTlsSocketFactory(pins: Array<String>): TlsSocketFactory =
        TlsSocketFactory(arrayOf(pinnedTrustManager(pins)), ConnectionSpecs.getConnectionSpec())

    /**
     * Finds the pin for [hostname], preferring an exact match over a wildcard one.
     *
     */
    fun findMatchingPin(hostname: String): Pin? {
        // mutableSetOf keeps insertion order, so among several matching wildcards the last
        // registered wins, while an exact match ends the search at once.
        var matchingPin: Pin? = null

        for (pin in this.pins) {
            if (!pin.matchesHostname(hostname)) continue
            matchingPin = pin

            // Exact domain match? Stop now.
            if (!pin.isWildcard()) break

            // Wildcard match? Keep looking! The domain may be matched by more specific configs.
        }

        return matchingPin
    }

    fun getHostnameVerifier(pin: Pin): HostnameVerifier {
        var verifier = hostnameVerifiers[pin]
        return when (verifier) {
            null -> {
                // Generate HostnameVerifier for this pin
                verifier = HostnameMatcher(pin.hostname)
                hostnameVerifiers[pin] = verifier
                verifier
            }
            else -> verifier
        }
    }

    fun createPin(hostname: String, vararg hashes: String): Pin =
        Pin(hostname, "", *hashes)

    /**
     * SDK 24 and above get the extended manager, older ones the legacy one.
     */
    private fun pinnedTrustManager(pins: Array<String>): TrustManager =
        when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            true -> AndroidPinningTrustManager(pins)
            false -> LegacyPinningTrustManager(pins)
        }

}
