/*
 * Sends one HTTP call described by HttpRequestSettings and reports it to an HttpEvents handler.
 * send builds the body and headers once, including Basic, Negotiate and proxy credentials. It then
 * loops over exchange, which replays a test file, goes through a SOCKS firewall with
 * HttpURLConnection, or uses a pooled or new java.net.http client; retryWait and commonError
 * decide whether to wait and try again. deliver records and logs the final reply, passes its
 * status and headers to the handler, and streams the body in HttpInBufferSize pieces to the local
 * file, progress callback and handler. A status of 400 or more that is not listed as key-not-found
 * then ends in a DateException.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** An HTTP call made as HttpRequestSettings says, on the JDK's HTTP client (HttpURLConnection behind a SOCKS firewall); its events go to the handler. */
public class HttpRequest {
	/**
	 * Keyed by the firewall's "host:port". The map is static so that the single process-wide
	 * Authenticator installed by socksUser can answer for the firewall of any call. A later call
	 * with the same host and port replaces the earlier credentials.
	 */
	private static final Map<String, PasswordAuthentication> SOCKS_USERS = new java.util.concurrent.ConcurrentHashMap<>();
	/**
	 * These header names are compared in lower case and skipped when the java.net.http request is
	 * built, because that client rejects them. The SOCKS path through HttpURLConnection still sets
	 * them.
	 */
	private static final Set<String> RESTRICTED = Set.of("host", "connection", "content-length", "expect", "upgrade");
	static {
		// The JDK strips Proxy-Authorization Basic from CONNECT unless this is cleared before its HTTP client first loads.
		if (System.getProperty("jdk.http.auth.tunneling.disabledSchemes") == null) {
			// The property is written only when it is unset, so a value chosen at JVM start-up is
			// kept.
			System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
		}
	}

	private final HttpRequestSettings settings;
	/**
	 * May be null, and close sets it back to null; every use in deliver checks for null first.
	 */
	private HttpEvents handler;
	/**
	 * When set, this text wins over the settings' input stream as the request body.
	 */
	private String body;
	private String method;
	/**
	 * Reset to 0 at the start of each send and updated after each exchange. After a failure it
	 * therefore holds the last status seen, or 0 if no reply arrived.
	 */
	private int statusCode;

	public HttpRequest(HttpRequestSettings settings) {
		this.settings = settings;
	}

	public void setHandler(HttpEvents handler) {
		this.handler = handler;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public int getResponseCode() {
		return statusCode;
	}

	/**
	 * Afterwards a send uses the settings' stream or no body, and it delivers to no handler.
	 */
	public void close() {
		handler = null;
		body = null;
	}

	public void send() throws DateException {
		// A method given to setMethod or to an earlier send(String) takes precedence over the
		// settings' method.
		send(method == null ? settings.getMethod() : method);
	}

	/** Sends the call, retrying as the settings say, then gives the final reply to the handler; a status of 400 or more throws with the reply's message. */
	public void send(String method) throws DateException {
		// Stored so that a later no-argument send repeats this method.
		this.method = method;
		statusCode = 0;
		HttpLog log = null;
		OutputStream record = null;
		try {
			log = StringUtils.isEmpty(settings.getLogFile()) ? null : new HttpLog(settings);
			record = openRecord();
			String url = settings.getUrl();
			// The body is read once, before the loop. A stream body is consumed only once, and
			// every retry resends the same bytes.
			byte[] data = requestBody(method);
			// Headers are built once as well, so a Negotiate token is computed a single time and
			// reused on every attempt.
			Map<String, String> headers = requestHeaders(new URI(url), data != null);
			Reply reply = null;
			RequestMetrics metrics = new RequestMetrics(this, settings);
			for (int attempt = 0;; attempt++) {
				long wait;
				if (log != null) {
					// The log counts attempts from 1, while attempt counts from 0.
					log.reportTagged(1, settings.buildRequest("request").text(method + " " + log.maskUrl(url)).attribute("attempt", String.valueOf(attempt + 1)).build().toString(), "request");
					for (Map.Entry<String, String> header : headers.entrySet()) {
						log.reportDetail("Request header", header.getKey(), header.getValue(), "request");
					}
					log.reportBytes("Request body", settings.getCharset(), headers.get("Content-Type"), data);
				}
				try {
					reply = exchange(method, url, headers, data);
					statusCode = reply.status;
					wait = retryWait(reply, attempt);
				} catch (IOException e) {
					// Timeouts are never retried. Any other IOException is retried only when
					// commonError accepts it and attempt is still below maxRetries; with the
					// default of 3, attempts 0, 1 and 2 may retry and attempt 3 throws.
					if (e instanceof HttpTimeoutException || e instanceof SocketTimeoutException || !commonError(e) || attempt >= maxRetries()) {
						throw e;
					}
					// The wait doubles from one second and is capped at 30 seconds: attempt 0
					// waits 1000 ms, attempt 2 waits 4000 ms, and attempt 5 would give 32000 but
					// waits 30000.
					wait = Math.min(1000L << attempt, 30000);
				}
				// A negative wait means the reply is final. Reaching this break requires exchange
				// to have returned in this pass, so reply is non-null for deliver.
				if (wait < 0) {
					break;
				}
				if (log != null) {
					log.reportTagged(1, "Retrying after " + wait + " ms (status " + statusCode + ")", "retry");
				}
				// An interrupt here is caught by the generic catch below and wrapped.
				Thread.sleep(wait);
			}
			// Error replies are delivered too, so the handler, log and recording see them before
			// the status check below throws.
			deliver(method, url, headers, data, reply, log, record, metrics);
			boolean keyNotFound = false;
			// A status listed in KeyNotFoundStatusCodes is delivered without throwing, even when
			// it is 400 or more.
			for (int code : settings.getKeyNotFoundStatusCodes()) {
				keyNotFound |= code == reply.status;
			}
			if (reply.status >= 400 && !keyNotFound) {
				metrics.setResponseBody(reply.body);
				throw new DateException(ErrorCode.HTTP.name(), "HTTP protocol error. {0} {1}", reply.status, StringUtils.valueOrDefault(metrics.getErrorMessage(), ""));
			}
		} catch (DateException e) {
			throw e;
		} catch (HttpTimeoutException | SocketTimeoutException e) {
			throw ExceptionFactory.wrapWithMessage(e, DateException.format("Timeout: no reply within {0} seconds.", settings.getTimeout()));
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		} finally {
			// The log and the recording are closed whether the call succeeded or threw.
			if (log != null) {
				log.close();
			}
			try {
				if (record != null) {
					record.close();
				}
			} catch (IOException e) {
				// the recording is best effort
			}
		}
	}

	private OutputStream openRecord() throws IOException {
		for (String option : settings.getConfigOptions()) {
			if (StringUtils.startsWith(option, "RecordToFile=", true)) {
				// The value starts after the 13 characters of "RecordToFile="; quotes are removed
				// and the file is opened for appending. Only the first such option is used.
				return new FileOutputStream(option.substring(13).replace("\"", ""), true);
			}
		}
		return settings.getTestFile() == null ? null : settings.getTestFile().open();
	}

	private byte[] requestBody(String method) throws IOException {
		byte[] data = body != null ? body.getBytes(Charset.forName(settings.getCharset()))
				: settings.isInputStreamSet() ? settings.getInputStream().readAllBytes() : null;
		// A GET sends no body unless AllowGetWithPostData is set. A stream body is still read
		// first and then discarded.
		return "GET".equalsIgnoreCase(method) && !settings.isAllowGetWithPostData() ? null : data;
	}

	private Map<String, String> requestHeaders(URI uri, boolean hasBody) throws Exception {
		Map<String, String> headers = new LinkedHashMap<>();
		settings.getAllHeaders().forEach((n, v) -> headers.put((String) n, (String) v));
		if (!hasBody) {
			// With no body, a configured Content-Type would describe nothing, so it is dropped.
			headers.remove("Content-Type");
		}
		// An explicit Authorization header wins. Otherwise the scheme defaults to basic; basic
		// needs a user, and a null password becomes empty. Schemes other than basic, negotiate and
		// kerberos add nothing.
		if (!headers.containsKey("Authorization")) {
			String scheme = StringUtils.valueOrDefault(settings.getAuthScheme(), "basic");
			if (scheme.equalsIgnoreCase("negotiate") || scheme.equalsIgnoreCase("kerberos")) {
				headers.put("Authorization", "Negotiate " + spnego(uri.getHost()));
			} else if (scheme.equalsIgnoreCase("basic") && !StringUtils.isEmpty(settings.getUser())) {
				headers.put("Authorization", "Basic " + StringUtils.toBase64(settings.getUser() + ":" + StringUtils.valueOrDefault(settings.getPassword(), "")));
			}
		}
		StringBuilder cookies = new StringBuilder();
		// The extra headers become one Cookie value and replace any configured Cookie header; for
		// example {a=1, b=2} gives "a=1; b=2".
		settings.getExtraHeaders().forEach((n, v) -> cookies.append(cookies.length() > 0 ? "; " : "").append(n).append('=').append(v));
		if (cookies.length() > 0) {
			headers.put("Cookie", cookies.toString());
		}
		String tunnel = StringUtils.valueOrDefault(settings.getFirewallType(), "").toUpperCase();
		// A TUNNEL firewall authenticates with the firewall credentials, and any other setup uses
		// the proxy credentials.
		String user = tunnel.equals("TUNNEL") ? settings.getFirewallUser() : settings.getProxyUser();
		String password = tunnel.equals("TUNNEL") ? settings.getFirewallPassword() : settings.getProxyPassword();
		String proxyScheme = StringUtils.valueOrDefault(settings.getProxyAuthScheme(), "basic");
		// A Proxy-Authorization header is added only when there is a proxy. A preset token wins,
		// then Negotiate against the proxy host, then basic with a user.
		if (proxyAddress() != null) {
			if (!StringUtils.isEmpty(settings.getProxyAuthToken())) {
				headers.put("Proxy-Authorization", proxyScheme + " " + settings.getProxyAuthToken());
			} else if (proxyScheme.equalsIgnoreCase("negotiate")) {
				headers.put("Proxy-Authorization", "Negotiate " + spnego(proxyAddress().getHostString()));
			} else if (proxyScheme.equalsIgnoreCase("basic") && !StringUtils.isEmpty(user)) {
				headers.put("Proxy-Authorization", "Basic " + StringUtils.toBase64(user + ":" + StringUtils.valueOrDefault(password, "")));
			}
		}
		return headers;
	}

	private String spnego(String host) throws Exception {
		SpnegoAuth auth = new SpnegoAuth();
		PropertySet props = PropertySetFactory.create();
		props.setProperty("kerberosspn", settings.getKerberosSpn());
		props.setProperty("kerberosuser", settings.getUser());
		props.setProperty("kerberostoken", settings.getKerberosToken());
		props.setProperty("kerberoskeytabfile", settings.getKerberosKeytabFile());
		props.setProperty("KerberosKDC", settings.getKerberosKdc());
		props.setProperty("KerberosRealm", settings.getKerberosRealm());
		props.setProperty("KerberosTicketCache", settings.getKerberosTicketCache());
		props.setProperty("KerberosServiceKDC", settings.getKerberosServiceKdc());
		props.setProperty("KerberosServiceRealm", settings.getKerberosServiceRealm());
		props.setProperty("KerberosUseTCP", String.valueOf(settings.isKerberosUseTcp()));
		props.setProperty("KerberosCNameLookup", String.valueOf(settings.isKerberosCNameLookup()));
		props.setProperty("KerberosEncryptionTypes", settings.getKerberosEncryptionTypes());
		// The settings are copied into a property set, and SpnegoAuth then produces the token for
		// the given host from those Kerberos options.
		KerberosSettings.applyKerberosProps(auth, props);
		return auth.token(host);
	}

	/** The HTTP proxy: FirewallType TUNNEL's server, else ProxyServer; null when there is none. */
	private InetSocketAddress proxyAddress() {
		String type = StringUtils.valueOrDefault(settings.getFirewallType(), "").toUpperCase();
		if (type.equals("TUNNEL") && !StringUtils.isEmpty(settings.getFirewallServer())) {
			// The address is left unresolved so that no DNS lookup happens while it is built; the
			// port defaults to 80.
			return InetSocketAddress.createUnresolved(settings.getFirewallServer(), settings.getFirewallPort() > 0 ? settings.getFirewallPort() : 80);
		}
		return StringUtils.isEmpty(settings.getProxyServer()) ? null
				: InetSocketAddress.createUnresolved(settings.getProxyServer(), settings.getProxyPort() > 0 ? settings.getProxyPort() : 80);
	}

	/** Whether ProxyExceptions (';' or ',' separated, '*' wildcards) names the host. */
	private boolean bypassed(String host) {
		if (!StringUtils.isEmpty(settings.getProxyExceptions())) {
			for (String pattern : StringUtils.splitList(settings.getProxyExceptions(), true)) {
				// Each pattern must match the whole host after lower-casing, with '.' taken
				// literally and '*' turned into '.*'. For example "*.example.com" matches
				// "api.example.com" but not "example.com".
				if (!pattern.isEmpty() && host.toLowerCase().matches(pattern.toLowerCase().replace(".", "\\.").replace("*", ".*"))) {
					return true;
				}
			}
		}
		return false;
	}

	private ProxySelector proxySelector() {
		InetSocketAddress address = proxyAddress();
		// Auto-detection with the system's default selector applies only when no proxy is
		// configured.
		ProxySelector auto = address == null && "true".equalsIgnoreCase(settings.getProxyAutoDetect()) ? ProxySelector.getDefault() : null;
		if (address == null && auto == null) {
			return null;
		}
		return new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Bypassed hosts always go direct, before either the auto-detected or the fixed
				// proxy is considered.
				return bypassed(uri.getHost()) ? List.of(Proxy.NO_PROXY) : auto != null ? auto.select(uri) : List.of(new Proxy(Proxy.Type.HTTP, address));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		};
	}

	/** Trusts what the SSLCert sink accepts (the JDK's trust store without one) and presents the SSLClientCert. */
	private SSLContext sslContext() throws Exception {
		DataSink sink = settings.getListener() == null ? DataSinks.DEFAULT : settings.getListener();
		X509TrustManager trust = new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// The whole chain is DER-encoded and concatenated, then written to the sink in one
				// call; a non-zero sink state afterwards rejects the server.
				ByteArrayOutputStream encoded = new ByteArrayOutputStream();
				for (X509Certificate c : chain) {
					encoded.writeBytes(c.getEncoded());
				}
				// Locking the sink keeps this call's write and its state check together when
				// several connections share one sink.
				synchronized (sink) {
					sink.write(encoded.toByteArray(), 0, encoded.size());
					if (sink.getState() != 0) {
						throw new CertificateException("The server certificate is not trusted: " + chain[0].getSubjectX500Principal());
					}
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("Client certificates are not checked here.");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		// Client keys come from TrustStoreLoader, and only the trust manager above checks servers.
		context.init(TrustStoreLoader.clientKeys(settings), new TrustManager[] {trust}, null);
		return context;
	}

	/** SSLEnabledProtocols: protocol names, or the bit mask (TLS1.3 12288, TLS1.2 3072, TLS1.1 768, TLS1 192, SSL3 48). */
	private String[] protocols() {
		for (String option : settings.getConfigOptions()) {
			if (StringUtils.startsWith(option, "SSLEnabledProtocols=", true)) {
				String value = option.substring(20);
				// A non-numeric value is a list of protocol names. A number is a bit mask: for
				// example 15360 = 12288 + 3072 selects TLSv1.3 and TLSv1.2.
				if (!StringUtils.isInteger(value)) {
					return StringUtils.splitList(value, true);
				}
				int mask = StringUtils.toInt(value);
				List<String> names = new ArrayList<>();
				String[] all = {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1", "SSLv3"};
				int[] bits = {12288, 3072, 768, 192, 48};
				for (int i = 0; i < all.length; i++) {
					if ((mask & bits[i]) != 0) {
						names.add(all[i]);
					}
				}
				return names.toArray(new String[0]);
			}
		}
		// Returns null when no SSLEnabledProtocols option is given.
		return null;
	}

	private HttpClient client() {
		// The key joins every setting that shapes the client, so calls that differ in proxy,
		// certificates, options, version, redirects or timeout never share a pooled client.
		String key = String.join("|", String.valueOf(settings.getConnectionPoolKey()), String.valueOf(proxyAddress()), settings.getProxyExceptions(),
				settings.getProxyAutoDetect(), settings.getSslCert(), settings.getClientCert(), settings.getClientCertType(), settings.getClientCertSubject(),
				settings.getClientCertPassword(), String.join(",", settings.getConfigOptions()), settings.getHttpVersion(),
				String.valueOf(settings.getRedirectLimit()), String.valueOf(settings.getTimeout()));
		// Clients are pooled only with keep-alive; otherwise each call builds a new client.
		return settings.isUseKeepAlive() ? HttpConnectionPool.getInstance().get(key, this::newClient) : newClient();
	}

	private HttpClient newClient() {
		try {
			SSLParameters parameters = new SSLParameters();
			parameters.setProtocols(protocols());
			HttpClient.Builder builder = HttpClient.newBuilder().sslContext(sslContext()).sslParameters(parameters)
					.followRedirects(settings.getRedirectLimit() > 0 ? HttpClient.Redirect.NORMAL : HttpClient.Redirect.NEVER)
					.version("2.0".equals(settings.getHttpVersion()) ? HttpClient.Version.HTTP_2 : HttpClient.Version.HTTP_1_1);
			if (settings.getTimeout() > 0) {
				builder.connectTimeout(Duration.ofSeconds(settings.getTimeout()));
			}
			if (proxySelector() != null) {
				builder.proxy(proxySelector());
			}
			return builder.build();
		} catch (Exception e) {
			// The checked exception is wrapped because this method also serves as the pool's
			// factory.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private Reply exchange(String method, String url, Map<String, String> headers, byte[] data) throws Exception {
		// A test file takes precedence over the network, and a SOCKS firewall over the JDK client.
		if (!StringUtils.isEmpty(settings.getTestFilePath())) {
			return replay(method, url);
		}
		String firewall = StringUtils.valueOrDefault(settings.getFirewallType(), "").toUpperCase();
		if (firewall.startsWith("SOCKS") && !StringUtils.isEmpty(settings.getFirewallServer())) {
			return socks(method, url, headers, data);
		}
		java.net.http.HttpRequest.Builder request = java.net.http.HttpRequest.newBuilder(URI.create(url))
				.method(method, data == null ? java.net.http.HttpRequest.BodyPublishers.noBody() : java.net.http.HttpRequest.BodyPublishers.ofByteArray(data));
		if (settings.getTimeout() > 0) {
			request.timeout(Duration.ofSeconds(settings.getTimeout()));
		}
		headers.forEach((n, v) -> {
			// Restricted and null-valued headers are skipped.
			if (!RESTRICTED.contains(n.toLowerCase()) && v != null) {
				request.header(n, v);
			}
		});
		HttpResponse<byte[]> response = client().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		// The protocol label is only HTTP/2 or HTTP/1.1, and a null body becomes an empty array.
		return new Reply(response.statusCode(), response.version() == HttpClient.Version.HTTP_2 ? "HTTP/2" : "HTTP/1.1", response.headers().map(),
				response.body() == null ? new byte[0] : response.body());
	}

	/** The JDK asks the default Authenticator for SOCKS5 credentials: one answers for the firewalls of the calls, the earlier default for the rest. */
	private static synchronized void socksUser(String host, int port, String user, String password) {
		// The Authenticator is installed only when the first entry is added, and synchronization
		// keeps two first calls from both installing it. It answers SOCKS5 requests for known
		// firewalls and passes every other request to the previous default.
		if (SOCKS_USERS.isEmpty()) {
			Authenticator previous = Authenticator.getDefault();
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					PasswordAuthentication answer = "SOCKS5".equals(getRequestingProtocol()) ? SOCKS_USERS.get(getRequestingHost() + ":" + getRequestingPort()) : null;
					return answer != null || previous == null ? answer : previous.requestPasswordAuthenticationInstance(getRequestingHost(), getRequestingSite(),
							getRequestingPort(), getRequestingProtocol(), getRequestingPrompt(), getRequestingScheme(), getRequestingURL(), getRequestorType());
				}
			});
		}
		SOCKS_USERS.put(host + ":" + port, new PasswordAuthentication(user, StringUtils.valueOrDefault(password, "").toCharArray()));
	}

	/** Through a SOCKS firewall (SOCKS5, or SOCKS4 when the server answers so), which the JDK's HTTP client cannot use. */
	private Reply socks(String method, String url, Map<String, String> headers, byte[] data) throws Exception {
		// The port defaults to 1080, and hosts named in ProxyExceptions connect directly.
		int port = settings.getFirewallPort() > 0 ? settings.getFirewallPort() : 1080;
		if (!StringUtils.isEmpty(settings.getFirewallUser())) {
			socksUser(settings.getFirewallServer(), port, settings.getFirewallUser(), settings.getFirewallPassword());
		}
		Proxy proxy = bypassed(URI.create(url).getHost()) ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(settings.getFirewallServer(), port));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
		if (connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext().getSocketFactory());
		}
		connection.setRequestMethod(method);
		connection.setInstanceFollowRedirects(settings.getRedirectLimit() > 0);
		// The timeout is given in seconds and converted to milliseconds; 0 means no timeout for
		// HttpURLConnection.
		connection.setConnectTimeout(settings.getTimeout() * 1000);
		connection.setReadTimeout(settings.getTimeout() * 1000);
		// All headers are set here, including those the JDK client would reject.
		headers.forEach(connection::setRequestProperty);
		if (!settings.isUseKeepAlive()) {
			// Without keep-alive, the connection is asked to close after this reply.
			connection.setRequestProperty("Connection", "close");
		}
		if (data != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(data);
			}
		}
		int status = connection.getResponseCode();
		Map<String, List<String>> replyHeaders = new LinkedHashMap<>(connection.getHeaderFields());
		// getHeaderFields keys the status line under null, so that entry is removed.
		replyHeaders.remove(null);
		// Statuses of 400 or more are read from the error stream, which can be null.
		InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return new Reply(status, "HTTP/1.1", replyHeaders, in == null ? new byte[0] : in.readAllBytes());
	}

	/** The reply recorded for the call in the test file (__httptestfile), written as RecordToFile writes. */
	private Reply replay(String method, String url) throws IOException {
		// ISO-8859-1 maps each byte to one char, so the body bytes survive the round trip.
		String text = new String(Files.readAllBytes(Paths.get(settings.getTestFilePath())), StandardCharsets.ISO_8859_1);
		int at = text.indexOf(method + " " + url + " HTTP/1.1\r\n");
		// The reply is the first "\r\nHTTP/" after the request line. Whether the request or the
		// reply is missing, start ends up below 2: -1 when the request is absent, or -1 + 2 = 1
		// when no reply follows.
		int start = at < 0 ? -1 : text.indexOf("\r\nHTTP/", at) + 2;
		if (start < 2) {
			throw new IOException("The test file has no reply for " + method + " " + url + ".");
		}
		int end = text.indexOf("\r\n\r\n", start);
		String[] lines = text.substring(start, end).split("\r\n");
		Map<String, List<String>> headers = new LinkedHashMap<>();
		int length = 0;
		for (int i = 1; i < lines.length; i++) {
			String name = lines[i].substring(0, lines[i].indexOf(':'));
			String value = lines[i].substring(name.length() + 1).trim();
			// Content-Length sets how many body bytes follow the blank line and is not passed on
			// as a header.
			if (name.equalsIgnoreCase("content-length")) {
				length = Integer.parseInt(value);
			} else {
				headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
			}
		}
		String[] status = lines[0].split(" ");
		// The first request that matches is replayed every time.
		return new Reply(Integer.parseInt(status[1]), status[0], headers, text.substring(end + 4, end + 4 + length).getBytes(StandardCharsets.ISO_8859_1));
	}

	private int maxRetries() {
		// A negative setting means 3 retries, and 0 means none.
		return settings.getMaxRequestRetries() < 0 ? 3 : settings.getMaxRequestRetries();
	}

	private boolean commonError(IOException e) {
		// With retries disabled, no IOException counts as retryable.
		if (!settings.isRetryEnabled()) {
			return false;
		}
		String message = StringUtils.valueOrDefault(e.getMessage(), "");
		for (String error : settings.getPlatformErrors()) {
			if (message.contains(error)) {
				return true;
			}
		}
		return message.contains("Connection reset") || message.contains("received no bytes");
	}

	/** The wait before the next attempt in ms, or -1: RetryStatusCodes, 429 and 503 when RetryOnCommonError, the error retry rules; Retry-After is honoured. */
	private long retryWait(Reply reply, int attempt) {
		// Any status below 400 is final.
		if (reply.status < 400) {
			return -1;
		}
		// 429 and 503 are retried only when retrying is enabled; statuses in RetryStatusCodes are
		// always candidates.
		boolean retry = settings.isRetryEnabled() && (reply.status == 429 || reply.status == 503);
		for (int code : settings.getRetryStatusCodes()) {
			retry |= code == reply.status;
		}
		long wait = -1;
		if (retry && attempt < maxRetries()) {
			List<String> after = reply.headers.getOrDefault("Retry-After", reply.headers.getOrDefault("retry-after", List.of()));
			// A numeric Retry-After is used in seconds, capped at 60000 ms, so "5" gives 5000 and
			// "120" gives 60000. Without one the wait uses the doubling backoff, so attempt 2
			// waits 4000 ms.
			wait = after.isEmpty() || !StringUtils.isInteger(after.get(0).trim()) ? Math.min(1000L << attempt, 30000) : Math.min(StringUtils.toInt(after.get(0).trim()) * 1000L, 60000);
		}
		String text = new String(reply.body, StandardCharsets.UTF_8);
		for (ErrorRetryRule rule : settings.getErrorRetryRules()) {
			// A matching error rule applies even to a status that is not otherwise retryable. It
			// uses its own wait, or at least 1000 ms, and a later matching rule overrides an
			// earlier one.
			if (rule.matches(text) && attempt < (rule.getMaxRetries() < 0 ? maxRetries() : rule.getMaxRetries())) {
				wait = rule.getWaitTime() >= 0 ? rule.getWaitTime() : Math.max(wait, 1000);
			}
		}
		return wait;
	}

	/** Gives the reply to the handler: status, headers, then the body in chunks through a tee that records the raw traffic (RecordToFile). */
	private void deliver(String method, String url, Map<String, String> headers, byte[] data, Reply reply, HttpLog log, OutputStream record, RequestMetrics metrics) throws Exception {
		StringBuilder raw = new StringBuilder(method + " " + url + " HTTP/1.1\r\n");
		// Header names ending in "authorization" are hidden in the recording.
		headers.forEach((n, v) -> raw.append(n).append(": ").append(n.toLowerCase().endsWith("authorization") ? HttpLog.HIDDEN : v).append("\r\n"));
		if (record != null) {
			// The recording gets the request, its body and the reply's status line. Headers follow
			// in the loop below and Content-Length just before the body, which is the layout
			// replay parses.
			record.write(raw.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (data != null) {
				record.write(data);
				record.write(TextConstants.CRLF);
			}
			record.write((reply.protocol + " " + reply.status + "\r\n").getBytes(StandardCharsets.US_ASCII));
		}
		if (log != null) {
			log.reportCode(reply.status, reply.protocol + " {0}");
		}
		if (handler != null) {
			handler.onStatusLine(reply.status, reply.protocol + " " + reply.status);
		}
		String contentType = "";
		for (Map.Entry<String, List<String>> header : reply.headers.entrySet()) {
			for (String value : header.getValue()) {
				// When several Content-Type values arrive, the last one wins.
				contentType = header.getKey().equalsIgnoreCase("content-type") ? value : contentType;
				if (log != null) {
					log.reportDetail("Response header", header.getKey(), value, "response");
				}
				if (record != null) {
					record.write((header.getKey() + ": " + value + "\r\n").getBytes(StandardCharsets.UTF_8));
				}
				if (handler != null) {
					handler.applyHeader(header.getKey(), value);
				}
			}
		}
		if (log != null) {
			log.reportBytes("Response body", settings.getCharset(), contentType, reply.body);
		}
		metrics.setEnabled(settings.isEnableHttpRequestMetrics());
		TransferListener transfer = new ByteCountListener(metrics);
		ProgressCallback progress = settings.getProgressCallback();
		StreamCallback stream = new StreamCallbackAdapter((position, step) -> {
			if (progress != null) {
				progress.advance(step);
				progress.update((int) (position * 100 / Math.max(1, reply.body.length)), url);
			}
		});
		if (progress != null) {
			progress.start();
		}
		OutputStream local = settings.getOutputStream() != null ? settings.getOutputStream()
				: StringUtils.isEmpty(settings.getLocalFile()) ? null : new FileOutputStream(settings.getLocalFile());
		long[] total = {0};
		String type = contentType;
		TeeOutputStream tee = new TeeOutputStream(record, (bytes, offset, len) -> {
			byte[] chunk = java.util.Arrays.copyOfRange(bytes, offset, offset + len);
			total[0] += len;
			// Percentages are based on the full body: 10000 bytes in 4096-byte pieces give 40, 81
			// and 100. Math.max(1, ...) avoids dividing by zero.
			transfer.onTransfer(chunk, "in", total[0], (int) (total[0] * 100 / Math.max(1, reply.body.length)));
			stream.onChunk(chunk, type, total[0], len);
			if (local != null) {
				local.write(chunk);
			}
			if (handler != null) {
				handler.onChunk(1, total[0], (int) (total[0] - len), chunk);
			}
		});
		if (record != null) {
			record.write(("Content-Length: " + reply.body.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		}
		// The buffer size is at least 1 byte, so the loop always advances. An empty body sends no
		// chunk, but onEnd and finish still run.
		int size = Math.max(1, settings.getHttpInBufferSize());
		for (int offset = 0; offset < reply.body.length; offset += size) {
			tee.write(reply.body, offset, Math.min(size, reply.body.length - offset));
		}
		tee.flush();
		if (record != null) {
			record.write(TextConstants.DOUBLE_CRLF);
		}
		transfer.onEnd(reply.status);
		// Only a file opened here is closed; a caller's output stream stays open.
		if (local != null && settings.getOutputStream() == null) {
			local.close();
		}
		if (progress != null) {
			progress.finish();
		}
		if (log != null && settings.isEnableHttpRequestMetrics()) {
			log.reportTagged(1, metrics.toString(), "metrics");
		}
	}

	/**
	 * Holds the final reply for deliver, retryWait and the error check. headers is stored as
	 * given, without a copy.
	 */
	private static final class Reply {
		final int status;
		final String protocol;
		final Map<String, List<String>> headers;
		final byte[] body;

		Reply(int status, String protocol, Map<String, List<String>> headers, byte[] body) {
			this.status = status;
			this.protocol = protocol;
			this.headers = headers;
			this.body = body;
		}
	}
}
