/*
 * Runs the HTTP layer against two loopback HTTPS servers built from keys that keytool generates in
 * a temporary directory; one of them also demands a client certificate. A shared handler records
 * each request's lowercased headers, request line and body in `requests` and replies with one
 * fixed JSON body, except that /slow delays its reply and /limited answers 429 once. Each test
 * goes through `send`, which builds HttpRequestSettings and RestClient the way a paged source
 * would and returns the concatenated chunks. Hand-written CONNECT and SOCKS5 servers tunnel to the
 * HTTPS server and count their tunnels. `requests` and `limited` are shared static state, so tests
 * that read them by index reset them first.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The HTTP layer through HttpRequestSettings and RestClient, as SendGridPagedSource uses them, against loopback HTTPS servers. */
@Timeout(60)
class HttpLayerTest {
	/**
	 * The tests search logs and recordings for this exact text to prove it never appears in them.
	 */
	static final String KEY = "SG.secret-api-key-123";
	@TempDir
	static Path dir;
	static HttpsServer server;
	static HttpsServer mutualServer;
	static String base;
	/**
	 * Copy-on-write because the server's handler threads add entries while the test thread reads
	 * them.
	 */
	static final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
	/**
	 * Only the request that finds this at 0 gets the 429. Every request increments it, so a 429
	 * that is retried once leaves it at 2.
	 */
	static final AtomicInteger limited = new AtomicInteger();

	@BeforeAll
	static void start() throws Exception {
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", "server.p12");
		keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", "server.p12", "-file", "server.pem");
		keytool("-exportcert", "-alias", "server", "-keystore", "server.p12", "-file", "server.der");
		keytool("-genkeypair", "-alias", "client", "-keyalg", "RSA", "-dname", "CN=driver", "-keystore", "client.pfx");
		keytool("-exportcert", "-alias", "client", "-keystore", "client.pfx", "-file", "client.der");
		keytool("-importcert", "-noprompt", "-alias", "client", "-file", "client.der", "-keystore", "clients.p12");
		server = https(false);
		mutualServer = https(true);
		base = "https://127.0.0.1:" + server.getAddress().getPort();
	}

	static void keytool(String... args) throws Exception {
		// Adds five slots to the arguments: one for the keytool path and four for the store
		// password and store type options. Two arguments therefore give a nine-entry command.
		String[] cmd = new String[args.length + 5];
		cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		System.arraycopy(args, 0, cmd, 1, args.length);
		System.arraycopy(new String[] {"-storepass", "secret", "-storetype", "PKCS12"}, 0, cmd, args.length + 1, 4);
		// A non-zero exit fails the setup, so no server starts with missing stores.
		assertEquals(0, new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start().waitFor());
	}

	static SSLContext context(boolean mutual) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(Files.newInputStream(dir.resolve("server.p12")), "secret".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, "secret".toCharArray());
		KeyStore clients = KeyStore.getInstance("PKCS12");
		clients.load(Files.newInputStream(dir.resolve("clients.p12")), "secret".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
		tmf.init(clients);
		SSLContext context = SSLContext.getInstance("TLS");
		// Only the mutual server gets trust managers, and these trust just the client certificate
		// in clients.p12. The other server passes null, which leaves JSSE's default trust in
		// place.
		context.init(kmf.getKeyManagers(), mutual ? tmf.getTrustManagers() : null, null);
		return context;
	}

	static HttpsServer https(boolean mutual) throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		SSLContext context = context(mutual);
		https.setHttpsConfigurator(new HttpsConfigurator(context) {
			@Override
			public void configure(HttpsParameters params) {
				javax.net.ssl.SSLParameters ssl = context.getDefaultSSLParameters();
				// Applied to each connection, so only the mutual server makes the TLS handshake
				// fail when no client certificate is sent.
				ssl.setNeedClientAuth(mutual);
				params.setSSLParameters(ssl);
			}
		});
		https.createContext("/", HttpLayerTest::handle);
		https.start();
		return https;
	}

	static void handle(HttpExchange ex) throws java.io.IOException {
		Map<String, String> seen = new HashMap<>();
		// Only the first value of each header is kept, and names are lowercased, so tests look up
		// keys such as "authorization".
		ex.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
		seen.put("line", ex.getRequestMethod() + " " + ex.getRequestURI());
		seen.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		requests.add(seen);
		String path = ex.getRequestURI().getPath();
		int status = 200;
		// This reply is 47 bytes of UTF-8, the figure the metrics and progress tests expect.
		String reply = "{\"result\":[{\"email\":\"a@b.c\",\"token\":\"tok-42\"}]}";
		if (path.equals("/slow")) {
			try {
				// Three seconds is longer than the timeout test allows the whole call to take, so
				// only the client's timeout can end that call in time.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				// On interrupt the exchange gets no reply at all.
				return;
			}
		} else if (path.equals("/limited") && limited.getAndIncrement() == 0) {
			status = 429;
			reply = "{\"errors\":[{\"field\":null,\"message\":\"too many requests\"}]}";
			// A Retry-After of 0 lets the client retry without waiting.
			ex.getResponseHeaders().add("Retry-After", "0");
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		// The exact length is sent, so the body goes out without chunked encoding.
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		mutualServer.stop(0);
	}

	/** Sends as SendGridPagedSource does; returns the body the handler received. */
	static String send(Map<String, String> props, String url, String method, String body) throws DateException {
		// The properties are copied because tests pass immutable Map.of maps. The default
		// server.pem applies only when no key spells "sslcert" in any case, so a test's own
		// "SSLCert", even an empty one, replaces it.
		Map<String, String> settings = new HashMap<>(props);
		if (settings.keySet().stream().noneMatch("sslcert"::equalsIgnoreCase)) {
			settings.put("sslcert", dir.resolve("server.pem").toString());
		}
		HttpRequestSettings httpSettings = new HttpRequestSettings(new BaseDataSource(settings, new ParameterMap()) {}, null);
		RestClient client = new RestClient(httpSettings);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// The body is whatever arrives through onChunk. A failed send throws before this method
		// returns it.
		client.setHandler(new HttpEvents() {
			@Override
			public void onChunk(int eventId, long recordNumber, int recordOffset, byte[] value) {
				received.writeBytes(value);
			}
		});
		httpSettings.setAccept("application/json");
		httpSettings.setUrl(url);
		// The bearer key is set only when no AuthScheme is given, so the auth-scheme test sees the
		// header built from the scheme alone.
		if (!settings.containsKey("AuthScheme")) {
			httpSettings.setAuthorization("Bearer " + KEY);
		}
		// This header is sent on every call, so the logging test can tell which verbosity level
		// writes request headers.
		httpSettings.setHeader("on-behalf-of", "sub1");
		if (body != null) {
			httpSettings.setContentType("application/json");
			client.setBody(body);
		}
		try {
			client.send(method);
		} finally {
			// Closes the client even when send throws, since several tests expect a failure.
			client.close();
		}
		return received.toString(StandardCharsets.UTF_8);
	}

	/** A CONNECT proxy that wants Basic credentials; counts the tunnels it opened. */
	static ServerSocket proxy(String credentials, AtomicInteger tunnels) throws Exception {
		ServerSocket listener = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			// The loop ends when the test closes the listener: accept then throws and the thread
			// returns.
			while (!listener.isClosed()) {
				try {
					Socket client = listener.accept();
					new Thread(() -> tunnel(client, credentials, tunnels)).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		// As a daemon, a blocked accept thread cannot keep the JVM alive after the tests.
		accept.setDaemon(true);
		accept.start();
		return listener;
	}

	static void tunnel(Socket client, String credentials, AtomicInteger tunnels) {
		try (client) {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			// Reads one byte at a time up to the blank line, so no byte of the TLS stream that
			// follows is consumed here.
			while (!head.toString().endsWith("\r\n\r\n")) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				head.append((char) b);
			}
			String[] line = head.toString().split("\r\n")[0].split(" ");
			OutputStream out = client.getOutputStream();
			// Anything other than a CONNECT carrying exactly these Basic credentials gets a 407
			// and the socket is closed. The tunnel counter therefore grows only after the
			// credentials have been accepted.
			if (!line[0].equals("CONNECT") || !head.toString().contains("Proxy-Authorization: Basic " + StringUtils.toBase64(credentials))) {
				out.write("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"p\"\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			// The host part of "host:port" is ignored, and the tunnel always goes to a loopback
			// port.
			String[] target = line[1].split(":");
			try (Socket upstream = new Socket("127.0.0.1", Integer.parseInt(target[1]))) {
				tunnels.incrementAndGet();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				// This thread copies server to client while the current thread copies client to
				// server; join waits for the server side to finish before the sockets close.
				Thread back = new Thread(() -> {
					try {
						upstream.getInputStream().transferTo(out);
					} catch (Exception e) {
						// closed
					}
				});
				back.start();
				in.transferTo(upstream.getOutputStream());
				back.join();
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	@Test
	void getWithHeadersThroughProxyWithBasicCredentials() throws Exception {
		AtomicInteger tunnels = new AtomicInteger();
		try (ServerSocket proxy = proxy("puser:ppass", tunnels)) {
			// With keep-alive off, each call opens its own tunnel, so calls can be counted one by
			// one.
			Map<String, String> props = new HashMap<>(Map.of("ProxyServer", "127.0.0.1", "Proxy_Port", String.valueOf(proxy.getLocalPort()),
					"ProxyUser", "puser", "ProxyPassword", "ppass", "UseHttpKeepAlive", "false"));
			requests.clear();
			assertTrue(send(props, base + "/v3/bounces?limit=5", "GET", null).contains("a@b.c"));
			assertEquals(1, tunnels.get());
			Map<String, String> seen = requests.get(0);
			assertEquals("GET /v3/bounces?limit=5", seen.get("line"));
			assertEquals("Bearer " + KEY, seen.get("authorization"));
			assertEquals("sub1", seen.get("on-behalf-of"));
			assertEquals("application/json", seen.get("accept"));
			// The proxy credentials go only to the proxy; inside the TLS tunnel the server never
			// sees them.
			assertNull(seen.get("proxy-authorization"));
			// a POST carries its JSON body
			send(props, base + "/v3/contacts", "POST", "[{\"email\":\"x@y.z\"}]");
			// Index 1 is the POST, the second request recorded since the clear.
			assertEquals("[{\"email\":\"x@y.z\"}]", requests.get(1).get("body"));
			assertEquals("application/json", requests.get(1).get("content-type"));
			// wrong credentials: the proxy refuses the tunnel
			props.put("ProxyPassword", "wrong");
			// The proxy answers 407 and the call fails without adding a tunnel.
			assertThrows(DateException.class, () -> send(props, base + "/v3/bounces", "GET", null));
			// with keep-alive, calls of equal settings share one pooled connection; the firewall TUNNEL is the same proxy
			props.putAll(Map.of("ProxyPassword", "", "UseHttpKeepAlive", "true", "ConnectionPoolKey", "k1", "FirewallType", "TUNNEL",
					"FirewallServer", "127.0.0.1", "FirewallPort", props.get("Proxy_Port"), "FirewallUser", "puser", "FirewallPassword", "ppass"));
			send(props, base + "/v3/a", "GET", null);
			send(props, base + "/v3/b", "GET", null);
			// Worked count: the GET and the POST made 1 + 1 = 2 tunnels, the refused call made
			// none, and the two keep-alive calls with equal settings shared one more, giving 3.
			assertEquals(3, tunnels.get());
						// a host in ProxyExceptions goes direct
			props.put("ProxyExceptions", "localhost;127.0.0.*");
			send(props, base + "/v3/bounces", "GET", null);
			// 127.0.0.* matches the target host, so this call bypasses the proxy and the count
			// stays at 3.
			assertEquals(3, tunnels.get());
		}
	}

	/** A SOCKS5 server that wants user "fu" with password "fp" (RFC 1928, 1929). */
	static void socks(Socket client, AtomicInteger tunnels) {
		try (client) {
			java.io.DataInputStream in = new java.io.DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			// Reads the version byte and the method count as one short; masking keeps the low
			// byte, the count, and that many method bytes are skipped.
			in.readFully(new byte[in.readUnsignedShort() & 0xff]);
			// Replies version 5 and selects method 2, username and password, whatever the client
			// offered.
			out.write(new byte[] {5, 2});
			// Skips the version byte of the username/password sub-negotiation, then reads the
			// length-prefixed user name and password.
			in.read();
			byte[] user = new byte[in.read()];
			in.readFully(user);
			byte[] password = new byte[in.read()];
			in.readFully(password);
			boolean ok = new String(user).equals("fu") && new String(password).equals("fp");
			// Status 0 accepts and 1 refuses; on refusal the socket closes before any tunnel is
			// counted.
			out.write(new byte[] {1, (byte) (ok ? 0 : 1)});
			if (!ok) {
				return;
			}
			byte[] head = new byte[4];
			in.readFully(head);
			// The request head is version, command, reserved byte and address type. Type 1 is
			// followed by 4 address bytes and type 4 by 16; any other type reads one more byte as
			// the length of a domain name.
			in.readFully(new byte[head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read()]);
			// The two-byte port that follows picks the loopback port; the address itself is not
			// used.
			try (Socket upstream = new Socket("127.0.0.1", in.readUnsignedShort())) {
				tunnels.incrementAndGet();
				out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
				new Thread(() -> {
					try {
						upstream.getInputStream().transferTo(out);
					} catch (Exception e) {
						// closed
					}
				}).start();
				// Runs until the client closes its side; the reverse-copy thread is not joined.
				in.transferTo(upstream.getOutputStream());
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	@Test
	void socksFirewallWithCredentials() throws Exception {
		AtomicInteger tunnels = new AtomicInteger();
		try (ServerSocket listener = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
			// Ends when try-with-resources closes the listener and accept throws.
			Thread accept = new Thread(() -> {
				while (true) {
					try {
						Socket client = listener.accept();
						new Thread(() -> socks(client, tunnels)).start();
					} catch (Exception e) {
						return;
					}
				}
			});
			accept.setDaemon(true);
			accept.start();
			Map<String, String> props = new HashMap<>(Map.of("FirewallType", "SOCKS5", "FirewallServer", "127.0.0.1", "FirewallPort",
					String.valueOf(listener.getLocalPort()), "FirewallUser", "fu", "FirewallPassword", "fp"));
			requests.clear();
			assertTrue(send(props, base + "/v3/socks", "GET", null).contains("tok-42"));
			assertEquals(1, tunnels.get());
			assertEquals("Bearer " + KEY, requests.get(0).get("authorization"));
			props.put("FirewallPassword", "bad");
			assertThrows(DateException.class, () -> send(props, base + "/v3/socks", "GET", null));
			// The bad password is refused during the sub-negotiation, so no second tunnel opens
			// and the count stays at 1.
			assertEquals(1, tunnels.get());
		}
	}

	@Test
	void authSchemesMakeTheAuthorizationHeader() throws Exception {
		requests.clear();
		send(Map.of("AuthScheme", "NEGOTIATE", "KerberosToken", "YIIGtoken"), base + "/v3/k", "GET", null);
		send(Map.of("AuthScheme", "BASIC", "User", "u", "Password", "p"), base + "/v3/b", "GET", null);
		// NEGOTIATE puts the token as given after "Negotiate ", and BASIC encodes "user:password"
		// in Base64.
		assertEquals("Negotiate YIIGtoken", requests.get(0).get("authorization"));
		assertEquals("Basic " + StringUtils.toBase64("u:p"), requests.get(1).get("authorization"));
	}

	@Test
	void progressCallbackFollowsTheBody() throws Exception {
		StringBuilder calls = new StringBuilder();
		HttpRequestSettings settings = new HttpRequestSettings();
		// A 20-byte input buffer splits the 47-byte reply into three reads, and each read reports
		// its byte count and then the running percentage.
		settings.configure(new BaseDataSource(Map.of("sslcert", dir.resolve("server.pem").toString(), "HttpInBufferSize", "20"), new ParameterMap()) {}, null,
				new ProgressCallback() {
					public void start() {
						calls.append("start ");
					}

					public void advance(int count) {
						calls.append(count).append(' ');
					}

					public void update(int percent, String message) {
						calls.append(percent).append("% ");
					}

					public int finish() {
						calls.append("finish");
						return 0;
					}
				});
		settings.setUrl(base + "/v3/p");
		new RestClient(settings).send("GET");
		// Worked numbers: 20 of 47 is 42.5, shown as 42; 40 of 47 is 85.1, shown as 85; the last 7
		// bytes bring it to 100.
		assertEquals("start 20 42% 20 85% 7 100% finish", calls.toString());
	}

	@Test
	void sslCertDecidesWhichServerIsTrusted() throws Exception {
		// An empty sslcert still counts as set, so server.pem is not added and the self-signed
		// server is rejected.
		DateException untrusted = assertThrows(DateException.class, () -> send(Map.of("sslcert", ""), base + "/v3/x", "GET", null));
		assertTrue(untrusted.getMessage().contains("not trusted") || untrusted.getCause() != null, untrusted.getMessage());
		// The DER form of the server certificate is trusted as well as PEM, and "*" accepts any
		// server certificate.
		assertTrue(send(Map.of("SSLCert", dir.resolve("server.der").toString()), base + "/v3/x", "GET", null).contains("tok-42"));
		assertTrue(send(Map.of("SSLCert", "*"), base + "/v3/x", "GET", null).contains("tok-42"));
		// The client's certificate is a different certificate, so trusting it does not cover the
		// server.
		assertThrows(DateException.class, () -> send(Map.of("SSLCert", dir.resolve("client.der").toString()), base + "/v3/x", "GET", null));
	}

	@Test
	void timeoutEndsASlowCall() {
		long start = System.currentTimeMillis();
		DateException e = assertThrows(DateException.class, () -> send(Map.of("Timeout", "1"), base + "/slow", "GET", null));
		assertTrue(e.getMessage().contains("Timeout"), e.getMessage());
		// The call must fail before the handler's 3000 ms sleep ends, which shows the timeout, not
		// the server, ended it.
		assertTrue(System.currentTimeMillis() - start < 2900);
	}

	@Test
	void tooManyRequestsIsRetriedUnlessRetryOnCommonErrorIsOff() throws Exception {
		limited.set(0);
		// By default the 429 is retried once, so the handler sees two requests and `limited` ends
		// at 2.
		assertTrue(send(Map.of(), base + "/limited", "GET", null).contains("tok-42"));
		assertEquals(2, limited.get());
		limited.set(0);
		Map<String, String> props = Map.of("RetryOnCommonError", "false");
		// The client is built directly so that getStatusCode can be read after the failure.
		HttpRequestSettings settings = new HttpRequestSettings(new BaseDataSource(Map.of("RetryOnCommonError", "false", "sslcert", dir.resolve("server.pem").toString()), new ParameterMap()) {}, null);
		RestClient client = new RestClient(settings);
		settings.setUrl(base + "/limited");
		DateException e = assertThrows(DateException.class, () -> client.send("GET"));
		assertEquals(429, client.getStatusCode());
		assertTrue(e.getMessage().contains("too many requests"), e.getMessage());
		// With retries off, the handler sees one request, and the error message carries the
		// reply's message text.
		assertEquals(1, limited.get());
		// an error retry rule on the reply's message retries it
		limited.set(0);
		// The retry rule matches the reply's errors message at /json/errors/message, so the 429 is
		// retried once, giving 2 requests.
		send(Map.of("RetryOnCommonError", "false", "ErrorRetryPath", "/json/errors/message", "ErrorRetryValue", "too many requests", "ErrorRetryWaitTime", "0"),
				base + "/limited", "GET", null);
		assertEquals(2, limited.get());
		// RetryStatusCodes retries it even so
		limited.set(0);
		send(Map.of("RetryOnCommonError", "false", "RetryStatusCodes", "429"), base + "/limited", "GET", null);
		assertEquals(2, limited.get());
		assertNotNull(props);
	}

	@Test
	void logfileNeverShowsTheApiKey() throws Exception {
		Path brief = dir.resolve("v1.log");
		Path full = dir.resolve("v3.log");
		// At verbosity 1 with metrics on, the log gets request and status lines plus a metrics
		// line; the 47 bytes are the handler's reply.
		send(Map.of("Logfile", brief.toString(), "Verbosity", "1", "SensitiveUrlParams", "api_key", "EnableHttpRequestMetrics", "true"), base + "/v3/x?api_key=" + KEY, "GET", null);
		send(Map.of("Logfile", full.toString(), "Verbosity", "3", "SensitiveUrlParams", "api_key", "SensitiveResponseAttributes", "token"),
				base + "/v3/x?api_key=" + KEY + "&b=1", "POST", "{\"name\":\"n\"}");
		String one = Files.readString(brief);
		String three = Files.readString(full);
		assertTrue(one.contains("GET https://127.0.0.1") && one.contains("HTTP/1.1 200"), one);
		assertTrue(one.contains("Request metrics: status 200, 47 bytes received"), one);
		// Verbosity 1 writes neither headers nor bodies, and the metrics line appears only when
		// metrics are enabled.
		assertFalse(one.contains("on-behalf-of") || one.contains("a@b.c") || three.contains("Request metrics"), one);
		// Verbosity 3 writes headers and bodies. The Authorization header and the api_key value
		// are replaced with [HIDDEN], while other query parameters such as b=1 stay as they are.
		assertTrue(three.contains("on-behalf-of: sub1") && three.contains("Authorization: [HIDDEN]") && three.contains("api_key=[HIDDEN]&b=1"), three);
		assertTrue(three.contains("{\"name\":\"n\"}") && three.contains("a@b.c") && three.contains("\"token\":\"[HIDDEN]\""), three);
		assertFalse(one.contains(KEY) || three.contains(KEY) || three.contains("tok-42"));
	}

	@Test
	void recordToFileWritesTheRawTraffic() throws Exception {
		Path record = dir.resolve("traffic.txt");
		send(Map.of("RecordToFile", record.toString()), base + "/v3/bounces", "GET", null);
		String raw = Files.readString(record);
		// The recorded request line carries the full URL rather than just the path.
		assertTrue(raw.startsWith("GET " + base + "/v3/bounces HTTP/1.1\r\n"), raw);
		assertTrue(raw.contains("\r\nHTTP/1.1 200\r\n") && raw.contains("{\"result\":[{\"email\":\"a@b.c\",\"token\":\"tok-42\"}]}"), raw);
		assertFalse(raw.contains(KEY));
		// the test file replays the recorded reply without a call
		int calls = requests.size();
		// With __httptestfile set, the recorded reply is replayed and the server records no new
		// request.
		assertTrue(send(Map.of("__httptestfile", record.toString()), base + "/v3/bounces", "GET", null).contains("tok-42"));
		assertEquals(calls, requests.size());
		// A URL that is not in the recording fails instead of being sent.
		assertThrows(DateException.class, () -> send(Map.of("__httptestfile", record.toString()), base + "/v3/other", "GET", null));
	}

	@Test
	void clientCertificateIsPresented() throws Exception {
		String url = "https://127.0.0.1:" + mutualServer.getAddress().getPort() + "/v3/x";
		// The mutual server needs a client certificate, so the handshake fails without one.
		assertThrows(DateException.class, () -> send(Map.of(), url, "GET", null));
		// The password is the store password keytool was given when it created client.pfx.
		assertTrue(send(Map.of("SSLClientCert", dir.resolve("client.pfx").toString(), "SSLClientCertPassword", "secret", "SSLClientCertType", "PFX"), url, "GET", null)
				.contains("tok-42"));
	}
}
