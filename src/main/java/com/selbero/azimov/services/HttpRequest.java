/*
 * Base for one HTTP exchange run as a prioritized task: subclasses supply the URL and optionally a
 * body, and the class opens the connection, applies timeouts, TLS pinning and headers, sends the
 * body, then routes the response through overridable hooks. run() first checks a token expiry and
 * may hand the task to a retry handler; otherwise executeRequest() decides success and reports it
 * to onComplete. After a response, the HTTP status is stored with setPriority and the status
 * message with setName, so getPriority()/getName() carry the response code and message.
 * responseText is shared between the error-body reader, the response reader and the logging.
 */
package com.selbero.azimov.services;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.common.UserAgentFactory;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;

import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.FeatureFlags;
import app.info.ProductBase;
import app.tls.pinning.ConnectionConfigurator;
import app.tls.pinning.PinRegistry;
import app.tls.pinning.RequestHeaders;
import lib.framework.core.net.SslFactories;
import lib.framework.core.net.UriFormatter;

import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

public abstract class HttpRequest extends PrioritizedTask {

	/**
	 * Only EXTERNAL has an expiry source in run(); with EB no expiry is read, so the request is
	 * always sent.
	 */
	public enum ExpiryMode {
		EXTERNAL, EB;
	}
	
	// cancel/exception categories
	public static class ErrorInfo {
		public int kind = -1; // category of error
		public int code; // HTTP code or other code if available
		
		public ErrorInfo(int kind, int code) {
			this.kind = kind;
			this.code = code;
		}
		
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || ErrorInfo.class != o.getClass()) {
				return false;
			}
			final ErrorInfo errorInfo = (ErrorInfo) o;
			return kind == errorInfo.kind && code == errorInfo.code;
		}
		
		@Override
		public int hashCode() {
			// Hash matches equals by combining both fields, e.g. kind 4 with code 404 gives
			// 4*31+404 = 528.
			return kind * 31 + code;
		}
	}

  /**
   * Counts expired-token deferrals in run(); the retry handler is used while this stays at 3 or
   * below.
   */
  private int attempts;
	
	private RetryHandler retryHandler;
  private boolean cacheEnabled;

  private ExpiryMode expiryMode;

  // overrides buildUrl(); set when following a redirect
  protected String url;
  /**
   * Both timeouts are in milliseconds and are applied per connection in configureConnection.
   */
  private int connectTimeout = 20000;
  private int readTimeout = 20000;
  private String responseText;
  protected String userAgent = "";

  protected final RequestHeaders headers;
  private final PinRegistry sslConfig;
  protected final AppInfoProvider appConfig;
  protected ConnectionFactory connectionFactory;
  protected ConnectionConfigurator connectionConfigurer;

  public enum HttpMethod {
    PUT,
    GET,
    POST,
    DELETE,
    HEAD,
    TRACE,
    CONNECT,
    OPTIONS
  }

  @Deprecated
  public static String getDefaultUserAgent() {
    AppInfo appInfo = ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo();
    return buildUserAgent(appInfo);
  }

  @Deprecated
  public static String buildUserAgent(AppInfo appInfo) {
    return String.format("Confly/%s Android %s", appInfo.getProductVersion(), appInfo.getAndroidVersion());
  }

  protected HttpURLConnection openConnection(String urlStr) throws IOException {
    return connectionFactory.open(urlStr);
  }

  /**
   * With no application context the user agent stays empty instead of calling UserAgentFactory.
   */
  public HttpRequest() {
    this(0,
        Controller.getAppContext() == null ? "" : UserAgentFactory.create(),
        ProductBase.getInstance().getModule(AppInfoProvider.class),
        ProductBase.getInstance().getModule(PinRegistry.class));
  }

	public HttpRequest(int priority,
                     String userAgent,
                     AppInfoProvider appConfig,
                     PinRegistry pinRegistry) {
		super(priority);
    this.userAgent = userAgent;
    this.headers = new RequestHeaders(appConfig);
    this.appConfig = appConfig;
    this.sslConfig = pinRegistry;
    // Default factory opens whatever connection type the URL scheme yields; openConnection can be
    // overridden or the field replaced to substitute connections.
    this.connectionFactory = urlStr -> (HttpURLConnection) new URL(urlStr).openConnection();
    // Every HTTPS connection first gets the default socket factory; a matching pin then replaces
    // it and the hostname verifier, unless pinning is disabled by feature flag or the URI has no
    // host.
    this.connectionConfigurer = (connection, uri) -> {
        if (connection instanceof HttpsURLConnection) {
          HttpsURLConnection sslConn = (HttpsURLConnection) connection;
          sslConn.setSSLSocketFactory(SslFactories.DEFAULT.getSocketFactory());
          String host = uri.getHost();
          if (host != null && !FeatureFlags.getInstance().isSslPinningDisabled()) {
            PinRegistry.Pin pin = sslConfig.findMatchingPin(host);
            if (pin != null) {
              sslConn.setSSLSocketFactory(sslConfig.getSocketFactory(pin));
              sslConn.setHostnameVerifier(sslConfig.getHostnameVerifier(pin));
            }
          }
        }
    };
	}

  public HttpRequest setReadTimeout(int readTimeout) {
    // Values below 20000 are raised to 20000, so setReadTimeout(5000) still yields a 20-second
    // read timeout, while 30000 is kept.
    this.readTimeout = readTimeout < 20000 ? 20000 : readTimeout;
    return this;
  }

  @Override
	public String getKey() {
		// The built URL is the task's key, which RequestQueue.findRequest compares to locate a
		// queued request.
		return buildUrl();
	}

  public abstract String buildUrl();

  public final String getResponseText() {
    return this.responseText == null ? "" : responseText;
  }

  protected boolean isSuccessResponse() {
    // Reads the status stored by setPriority(code) in executeRequest; 204 counts as success, as
    // does 302, while 304 does not.
    int code = getPriority();
    boolean isSuccessCode = code >= 200 && code < 300;
    return isSuccessCode || code == HttpURLConnection.HTTP_MOVED_TEMP;
  }

  @Override
  public final void run() {
    new Date();

    boolean r = true;
    // The request is held back only when caching is on, the mode is EXTERNAL and the stored expiry
    // is non-negative and already reached; a negative expiry means no limit.
    if (cacheEnabled && expiryMode != null) {
      long expUnixTime = -1;

      if (expiryMode == ExpiryMode.EXTERNAL) {
        expUnixTime = SyncPrefs.getExternalTokenExpires();
      }

      if (expUnixTime >= 0 && System.currentTimeMillis() >= expUnixTime)
        r = false;
    }

    if (r) {
      onComplete(executeRequest());
    } else {
      attempts++;
      // Example: deferrals one to three go to the retry handler; the fourth, or any deferral
      // without a handler, ends with onComplete(false).
      if (retryHandler != null && attempts <= 3) {
        retryHandler.retry(this);
      } else {
        onComplete(false);
      }
    }
  }

  public String getMethod() {
    return HttpMethod.POST.name();
  }

  protected boolean executeRequest() {
    HttpURLConnection connection = null;
    String logText = "<unknown>";

    try {
        String urlStr;
        // A non-null url, set after a 302 redirect, takes precedence over buildUrl().
        if (url != null) {
            urlStr = url;
        } else {
            urlStr = buildUrl();
        }

        if (TextUtils.isEmpty(urlStr)) {
        Logger.error("HttpRequest", "Request is missing a URL");
        return false;
      }

      // escape spaces and strip line breaks before parsing
      urlStr = urlStr.replaceAll(" ", "%20").replaceAll("\n", "");

      Uri url = Uri.parse(urlStr);

      String host = url.getHost();
      String scheme = url.getScheme();
      // A plain-http URL whose host has a pin is rewritten to https so the pinned TLS
      // configuration below can apply.
      if (AppUtils.hasText(host) && "http".equals(scheme)) {
        PinRegistry.Pin pin = sslConfig.findMatchingPin(host);
        if (pin != null) {
          // Upgrade the request to https
          url = url.buildUpon().scheme("https").build();
        }
      }

      logText = UriFormatter.format(url);

      long start = System.currentTimeMillis();
      final Object body = getBody();
      // An empty-string body ends the request as successful without opening any connection.
      if (body != null && body.equals("")) {
        return true;
      }
      // Installs a fresh accept-all cookie manager as the process-wide default on each request,
      // replacing any handler set before.
      CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
      CookieHandler.setDefault(cookieManager);

      connection = openConnection(url.toString());
      configureConnection(connection);

      // apply TLS settings and certificate pinning
      connectionConfigurer.configureConnection(connection, url);

      prepareHeaders(connection);

      // Only DELETE is applied when there is no body; other methods are set below only together
      // with a body, so a bodyless request keeps the connection's default method.
      if (HttpMethod.DELETE.name().equals(getMethod())) {
        connection.setRequestMethod(HttpMethod.DELETE.name());
      }

      byte[] bodyBytes = null;
      if (body != null) {
        connection.setRequestMethod(getMethod());
        connection.setDoOutput(true);
        if (body instanceof String) {
          String bodyParams = (String) body;
          bodyBytes = bodyParams.getBytes();
        } else if ( body instanceof Map ) {
          // The multipart Content-Type must be set before getOutputStream, since request headers
          // can no longer be changed once the output stream is opened.
          connection.setRequestProperty("Content-Type", "multipart/form-data; charset=UTF-8; boundary=**********");
          DataOutputStream outgoingStream = new DataOutputStream(connection.getOutputStream());
          Map<String, Object> paramMap = (Map<String, Object>) body;
          // Writes the opening delimiter; each part built below starts with CRLF and ends with
          // CRLF, "--" and the boundary, so parts chain without separate delimiters.
          outgoingStream.writeBytes("--");
          outgoingStream.writeBytes("**********");
          // Only Bitmap and String values are written; values of any other type are silently
          // omitted from the form.
          for ( Object key : paramMap.keySet() ) {
            String variableName = key.toString();
            Object val = paramMap.get(variableName);
            if ( val instanceof Bitmap ) {
              byte[] data = buildBitmapPart(variableName, (Bitmap) val);
              outgoingStream.write(data);
            } else if (val instanceof String) {
              byte[] data = buildFormField(variableName, (String) val);
              outgoingStream.write(data);
            }
          }
          // Appending "--" after the last part's boundary forms the closing delimiter of the
          // multipart body.
          outgoingStream.writeBytes("--");
          outgoingStream.writeBytes("\r\n");
          outgoingStream.flush();
          outgoingStream.close();
        } else if ( body instanceof File ) {
          try (FileInputStream fis = new FileInputStream((File) body)) {
            // File bodies are streamed in chunks of up to 512000 bytes, flushing after each chunk.
            byte[] buffer = new byte[512000];
            int read;
            while ( (read = fis.read(buffer,0,buffer.length)) > 0 ) {
              connection.getOutputStream().write(buffer, 0, read);
              connection.getOutputStream().flush();
            }
          }
        }
      }

      if (bodyBytes != null) {
        connection.getOutputStream().write(bodyBytes);
      }

      connection.connect();
      int code = connection.getResponseCode();
      // Stores the HTTP status in the priority field; isSuccessResponse and the warning log later
      // read it back through getPriority().
      setPriority(code);
      setName(connection.getResponseMessage());
      boolean success = false;
      responseText = null;
      new ErrorInfo(4, code);

      // A subclass returning true from handleResponse takes full ownership of the response, and
      // the redirect and success checks below are skipped.
      boolean handled = handleResponse(code, connection);

      if (handled) {
        success = true;
      } else {
        // A 302 is followed manually once: setting this.url makes the recursive call use Location,
        // and because url is then non-null a second 302 is not followed again.
        if (code == HttpURLConnection.HTTP_MOVED_TEMP && this.url == null) {
          String location = connection.getHeaderField("Location");
          if (!TextUtils.isEmpty(location)) {
            this.url = location;
            connection.disconnect();
            return executeRequest();
          }
        }
        // Fills responseText from the error stream when one exists, so failures can be logged and
        // readResponseBody can reuse the text.
        readErrorBody(connection);
        // A 2xx or 302 response reaches onResponseReady only when shouldAcceptResponse allows it;
        // otherwise the result stays false.
        if (isSuccessResponse()) {
          if (shouldAcceptResponse(connection)) {
            onResponseReady(connection);
            success = true;
          }
        } else {
          onErrorResponse(connection);
          Logger.warn("HttpRequest", "Accessing " + logText
                  + ": HTTP Error " + getPriority() + " - " + getName()
                  + " - " + (responseText != null ? responseText : ""));
        }
      }

      long end = System.currentTimeMillis();
      Long time = end - start;
      return success;
    } catch (SocketTimeoutException stex) {
      new ErrorInfo(0, -1);
      Logger.warn("HttpRequest", "msg: timed out runRequest(" + logText + ") threw: " + stex);
      setName("Connection timed out");
      return false;
    } catch (MalformedURLException murlex) {
      new ErrorInfo(1, -1);
      Logger.debug("HttpRequest", "msg: malformed URL: " + logText, murlex);
      setName("Connection timed out");
      return false;
    } catch (SSLException sex) {
      new ErrorInfo(5, -1);
      Logger.warn("HttpRequest", "Error runRequest(" + logText + ") threw: " + sex);
      setName(sex.getMessage());
      return false;
    } catch (IOException rex) {
      new ErrorInfo(2, -1);
      Logger.warn("HttpRequest", "msg: error runRequest(" + logText + ") threw: " + rex);
      // Tries to recover the status code so getPriority reflects the server reply even when
      // reading the response threw.
      if (connection != null) {
        try {
          setPriority(connection.getResponseCode());
        } catch (IOException bex) {
          Logger.debug("HttpRequest", "runRequest", rex);
        }
      }
      // Prefers the server's error body; without one, the exception message becomes the response
      // text.
      if (connection != null && connection.getErrorStream() != null) {
        readErrorBody(connection);
      } else {
        responseText = rex.getMessage();
      }
      // Subclasses still get onResponseReady after an I/O failure when a status or text is
      // available, though the method returns false.
      if (getPriority() != 0 || !TextUtils.isEmpty(getResponseText())) {
        try {
          onResponseReady(connection);
        }
        catch (IOException e) {
          Logger.exception(this, "runRequest", e);
        }
      }
      return false;
    } catch (Throwable t) {
      new ErrorInfo(3, -1);
      Logger.warn("HttpRequest", "msg: runRequest(" + logText + ") threw: " + t);
      setName(t.getMessage());

      // Ensures a non-null name when the failure happened before any connection was opened and the
      // throwable had no message.
      if (connection == null && getName() == null) {
        setName("Connection timed out");
      }
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  protected Object getBody() throws IOException {
    return null;
  }

  protected final void readErrorBody(HttpURLConnection conn) {
    if (conn != null) {
      InputStream inputStream = conn.getErrorStream();
      if (inputStream != null) {
        // Reads the whole error stream as UTF-8; on a read failure the error is logged and
        // responseText keeps its previous value.
        try (BufferedSource source = Okio.buffer(Okio.source(inputStream))) {
          responseText = source.readUtf8();
        } catch (IOException e) {
          Logger.error("HttpRequest", "stringFromStream", e);
        }
      }
    }
  }

  protected String readResponseBody(HttpURLConnection conn) throws IOException {
    // Text already captured, for example by readErrorBody, is returned without touching the input
    // stream.
    String str = getResponseText();
    if (TextUtils.isEmpty(str)) {
      InputStream inputStream = conn.getInputStream();
      if (inputStream != null) {
        // Decompresses only when the Content-Encoding header is exactly "gzip"; any other encoding
        // is read as raw UTF-8.
        boolean isGzipStream = TextUtils.equals(conn.getHeaderField("Content-Encoding"), "gzip");
        InputStream gIn = isGzipStream ? new GZIPInputStream(inputStream) : inputStream;
        try (BufferedSource source = Okio.buffer(Okio.source(gIn))) {
          str = source.readUtf8();
        }
      } else {
        str = null;
      }
    }
    return str;
  }

  protected boolean prepareHeaders(final HttpURLConnection connection) throws IOException {
    // platform headers are only sent to matching hosts
    addPlatformHeaders(connection);

    // Accept is set after the platform headers, so it overrides any Accept value among them; the
    // false result is not read by executeRequest.
    connection.setRequestProperty("Accept", "*/*");
    return false;
  }

  protected boolean handleResponse(int code, HttpURLConnection connection) throws IOException {
    return false;
  }

  protected boolean shouldAcceptResponse(HttpURLConnection connection) throws IOException {
    return true;
  }

  protected void onResponseReady(HttpURLConnection conn) throws IOException {
  }

  protected void onErrorResponse(HttpURLConnection conn) {

  }

  protected void configureConnection(HttpURLConnection conn) {
    conn.setInstanceFollowRedirects(true);
    conn.setConnectTimeout(connectTimeout);
    conn.setReadTimeout(readTimeout);
  }

  public void addPlatformHeaders(HttpURLConnection conn) {
    URL url = conn.getURL();
    String host = url.getHost();
    // Platform headers are skipped for hosts outside the platform domain or with an empty host.
    if (!AppUtils.hasText(host) || !isPlatformHost(host)) {
      return;
    }

    Map<String, String> requestHeaders = headers.buildHeaders();

    for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
      conn.setRequestProperty(entry.getKey(), entry.getValue());
    }
  }

  private static boolean isPlatformHost(String host) {
    String domain = "confly.example";
    String normalized = host.toLowerCase(Locale.ROOT);
    // Case-insensitive match on the domain itself or any subdomain; the leading dot means a host
    // that merely ends with the domain text, without a dot before it, does not match.
    return normalized.equals(domain) || normalized.endsWith("." + domain);
  }

  protected byte[] buildBitmapPart(String variableName, Bitmap bm) throws IOException {
    ByteArrayOutputStream bos = null;

    // The file name is the field name with ".jpg" appended, matching the JPEG encoding below.
    String disposition = "Content-Disposition: form-data; name=\""+variableName+"\"; filename=\""+variableName+".jpg\"";

    bos = new ByteArrayOutputStream();

    bos.write("\r\n".getBytes());
    bos.write(disposition.getBytes());
    bos.write("\r\n".getBytes());
    bos.write("\r\n".getBytes());
    // The bitmap is encoded as JPEG at quality 100 directly into the part buffer.
    bm.compress(Bitmap.CompressFormat.JPEG,100,bos);
    bos.write("\r\n".getBytes());
    bos.write("--".getBytes());
    bos.write("**********".getBytes());

    return bos.toByteArray();
  }

  protected byte[] buildFormField(String variableName, String data) throws UnsupportedEncodingException {
    String disposition = "Content-Disposition: form-data; name=\""+variableName+"\";";
    String columnHelper = "\r\n";
    String spaceHelper = "\r\n\r\n";
    String endHelper = "\r\n" + "--**********";
    // The field value is enclosed between a blank line after the disposition and the trailing
    // boundary, then encoded as UTF-8.
    data = columnHelper + disposition + spaceHelper + data + endHelper;
    return data.getBytes("UTF-8");
  }
}
