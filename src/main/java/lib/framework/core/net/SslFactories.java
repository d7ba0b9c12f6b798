/*
 * A single-constant enum whose one method asks the default SSLContext for its socket factory.
 */
package lib.framework.core.net;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factories that TLS connections start from before any pinning applies.
 */
public enum SslFactories {
    /** the platform's default TLS context */
    DEFAULT;

    public SSLSocketFactory getSocketFactory() {
        try {
            return SSLContext.getDefault().getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            return HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }
}
