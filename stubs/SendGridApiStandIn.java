// Stand-in for SendGrid's v3 Web API (https://api.sendgrid.com/v3/...), for the driver's tests and for trying the driver by hand.
// It is an HTTP proxy on 127.0.0.1: "CONNECT api.sendgrid.com:443" opens a tunnel in which it speaks TLS with its own self-signed
// certificate for api.sendgrid.com (written as PEM to the file given; the driver trusts it through SSLCert) and serves the API on
// in-memory data that it really stores, pages and filters. CONNECT to any other host (a licence server, ...) is refused with 403.
// Run: java stubs/SendGridApiStandIn.java --port 8443 --key SG.test --cert target/standin.pem   (JDK only; --empty: no demo rows)
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.*;

public final class SendGridApiStandIn {
	public static final String HOST = "api.sendgrid.com";
	/** One request as received: method, path with query string, body, subject of the client certificate (or null). */
	public record Request(String method, String target, String body, String clientCert) {}
	private record Msg(String method, String target, Map<String, String> h, byte[] body) {}
	private record Resp(int code, String headers, byte[] body) {}
	private static final class Fail extends RuntimeException {
		final int code; final String field;
		Fail(int code, String field, String msg) { super(msg, null, false, false); this.code = code; this.field = field; }
	}

	// path | table | id field | id kind (i number, u uuid, k key, g given) | list wrap (- bare array) | paging (n none, o limit/offset,
	// l limit, t page_size/page_token, digits: default size) | item form (o object, a array, r {"result":[..]}, s {"results":[..]})
	// | required fields | timestamps (u unix, i ISO, - none)
	private static final String[] SPECS = {
		"alerts|alerts|id|i|-|n|o|type,email_to|u",
		"suppression/invalid_emails|invalid_emails|email|g|-|o500|a||-",
		"suppression/spam_reports|spam_reports|email|g|-|o500|a||-",
		"suppression/blocks|blocks|email|g|-|o500|a||-",
		"suppression/bounces|bounces|email|g|-|o500|a||-",
		"suppression/unsubscribes|unsubscribes|email|g|-|o500|a||-",
		"senders|senders|id|i|-|n|o|nickname,from,reply_to,address,city,country|u",
		"marketing/senders|nmc_senders|id|i|-|n|o|nickname,from,reply_to,address,city,country|i",
		"categories|categories|category|g|-|o50|o||-",
		"user/scheduled_sends|scheduled_sends|batch_id|g|-|n|a|batch_id,status|-",
		"api_keys|api_keys|api_key_id|k|result|o500|r|name|-",
		"asm/groups|groups|id|i|-|n|o|name,description|-",
		"contactdb/segments|segments|id|i|segments|n|o|name,conditions|-",
		"marketing/segments/2.0|nmc_segments|id|u|results|n|o|name,query_dsl|i",
		"marketing/segments|nmc_segments|id|u|results|n|o|name|i",
		"marketing/singlesends|singlesends|id|u|result|t100|o|name|i",
		"contactdb/reserved_fields|reserved_fields|name|g|reserved_fields|n|o||-",
		"messages|messages|msg_id|g|messages|l10|o||-",
		"teammates|teammates|username|g|result|o500|o|email,scopes|-",
		"templates|templates|id|u|result|t100|o|name|i",
		"access_settings/activity|ip_activity|id|i|result|l20|o||-",
		"campaigns|campaigns|id|i|result|o10|o|title|-",
		"contactdb/lists|lists|id|i|lists|n|o|name|-",
		"marketing/lists|nmc_lists|id|u|result|t100|o|name|i",
		"contactdb/custom_fields|custom_fields|id|i|custom_fields|n|o|name,type|-",
		"marketing/stats/automations|automation_stats|id|u|results|t50|s||-",
		"designs|designs|id|u|result|t100|o|name|i",
		"mail_settings|mail_settings|name|g|result|o500|o||-",
		"partner_settings|partner_settings|name|g|result|o500|o||-",
		"marketing/stats/singlesends/{singlesend_id}/links|singlesend_links|url|g|results|t50|s||-",
		"marketing/stats/singlesends|singlesend_stats|id|g|results|t50|s||-",
		"subusers|subusers|id|i|-|o500|o|username,email|-",
	};
	private static final String RESERVED = "first_name,last_name,email,alternate_emails,address_line_1,address_line_2,city,"
		+ "state_province_region,postal_code,country,phone_number,whatsapp,line,facebook,unique_name,email_domains,last_clicked,"
		+ "last_opened,last_emailed,singlesend_id,automation_id,created_at,updated_at,contact_id";
	private static final String EXPORT_COLUMNS = "contact_id,created_at,updated_at,email,first_name,last_name,alternate_emails,"
		+ "address_line_1,address_line_2,city,state_province_region,postal_code,country,phone_number,whatsapp,line,facebook,unique_name";
	private static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
	private static final SecureRandom RND = new SecureRandom();

	private final String key;
	private final ServerSocket server;
	private final SSLContext tls;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "sendgrid-standin"); t.setDaemon(true); return t; });
	/**
	 * Every row lives only in this process's memory and is gone after stop or exit, whereas data
	 * stored through SendGrid's API persists in the account.
	 */
	private final Map<String, List<Map<String, Object>>> db = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<Request> log = new CopyOnWriteArrayList<>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private volatile int limited;
	private volatile String proxyAuth;
	private Map<String, List<String>> q; // the query of the request being answered

	private SendGridApiStandIn(int port, String apiKey, Path pem) throws Exception {
		key = apiKey;
		tls = tls(pem);
		seedFixed();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			while (!server.isClosed()) {
				try { Socket s = server.accept(); pool.execute(() -> serve(s)); } catch (IOException e) { /* closed */ }
			}
		});
	}

	/** Starts the stand-in on 127.0.0.1:port (0: a free port), checking Bearer apiKey, and writes its certificate to certPemFile. */
	public static SendGridApiStandIn start(int port, String apiKey, Path certPemFile) throws IOException {
		try { return new SendGridApiStandIn(port, apiKey, certPemFile); }
		catch (IOException e) { throw e; } catch (Exception e) { throw new IOException(e); }
	}

	public int getPort() { return server.getLocalPort(); }
	public void stop() {
		try { server.close(); for (Socket s : open) s.close(); } catch (IOException e) { /* closed */ }
		pool.shutdownNow();
	}
	/** Every request received inside the tunnel or as an absolute-URI proxy request, oldest first. */
	public List<Request> requests() { return new ArrayList<>(log); }
	public int requestCount() { return log.size(); }
	public void clearRequests() { log.clear(); }
	/** The live rows of a table (tables are named in SPECS and below: mail, test_sends, contacts, recipients, stats, ...). */
	public List<Map<String, Object>> table(String name) { return db.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()); }
	/** Adds a JSON object or an array of objects to a table as they are. */
	@SuppressWarnings("unchecked")
	public void seed(String table, String json) {
		Object v = parse(json);
		for (Object o : v instanceof List ? (List<Object>) v : List.of(v)) table(table).add((Map<String, Object>) o);
	}
	/** Answers the next n API requests with 429 "too many requests" and SendGrid's rate-limit headers. */
	public void rateLimitNext(int n) { limited = n; }
	/** Requires Basic proxy credentials on the proxy requests (407 until they match); null switches it off. */
	public void requireProxyAuth(String user, String password) {
		proxyAuth = user == null ? null : "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF8));
	}

	public static void main(String[] args) throws Exception {
		int port = 8443; String k = "SG.test", cert = "target/standin.pem"; boolean demo = true;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--port" -> port = Integer.parseInt(args[++i]);
				case "--key" -> k = args[++i];
				case "--cert" -> cert = args[++i];
				case "--empty" -> demo = false;
				default -> { System.err.println("usage: --port N --key APIKEY --cert FILE.pem [--empty]"); System.exit(2); }
			}
		}
		SendGridApiStandIn s = start(port, k, Path.of(cert));
		if (demo) s.seedDemo();
		System.out.println("SendGrid API stand-in ready; driver settings: APIKey=" + k + ";ProxyServer=127.0.0.1;ProxyPort=" + s.getPort() + ";SSLCert=" + Path.of(cert).toAbsolutePath());
		Thread.currentThread().join();
	}

	// ---- TLS and the proxy ----

	private static SSLContext cachedTls;
	private static String cachedPem;

	/** One key and certificate a JVM (keytool is slow to start); the PEM goes to every file asked for. */
	private static synchronized SSLContext tls(Path pem) throws Exception {
		if (pem.toAbsolutePath().getParent() != null) Files.createDirectories(pem.toAbsolutePath().getParent());
		if (cachedTls != null) { Files.writeString(pem, cachedPem); return cachedTls; }
		Path dir = Files.createTempDirectory("standin"), ks = dir.resolve("k.p12");
		char[] pw = "standin".toCharArray();
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "api",
			"-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
			"-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IOException("keytool: " + out);
		KeyStore k = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(ks)) { k.load(in, pw); }
		Files.delete(ks); Files.delete(dir);
		cachedPem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(
			k.getCertificate("api").getEncoded()) + "\n-----END CERTIFICATE-----\n";
		Files.writeString(pem, cachedPem);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, pw);
		TrustManager anyClient = new X509TrustManager() { // client certificates are recorded, not judged
			public void checkClientTrusted(X509Certificate[] c, String a) { }
			public void checkServerTrusted(X509Certificate[] c, String a) { }
			public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
		};
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), new TrustManager[] {anyClient}, null);
		return cachedTls = c;
	}

	private void serve(Socket s) {
		open.add(s);
		try (s) {
			s.setSoTimeout(120_000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			for (Msg m; (m = read(in, out)) != null; ) {
				if (proxyAuth != null && !proxyAuth.equals(m.h.get("proxy-authorization"))) {
					write(out, new Resp(407, "Proxy-Authenticate: Basic realm=\"SendGrid stand-in\"\r\n", b("proxy authentication required")));
					continue;
				}
				String t = m.target;
				if (m.method.equals("CONNECT")) {
					if (!t.toLowerCase().startsWith(HOST + ":")) { write(out, new Resp(403, "", b("refused"))); return; }
					out.write(b("HTTP/1.1 200 Connection established\r\n\r\n"));
					out.flush();
					SSLSocket ts = (SSLSocket) tls.getSocketFactory().createSocket(s, HOST, s.getPort(), true);
					ts.setUseClientMode(false);
					ts.setWantClientAuth(true);
					ts.startHandshake();
					String cert = null;
					try { cert = ts.getSession().getPeerPrincipal().getName(); } catch (SSLPeerUnverifiedException e) { /* none */ }
					InputStream ti = new BufferedInputStream(ts.getInputStream());
					OutputStream to = ts.getOutputStream();
					for (Msg x; (x = read(ti, to)) != null; ) write(to, handle(x, x.target, cert));
					return;
				}
				if (t.startsWith("http")) {
					URI u = URI.create(t);
					if (!HOST.equalsIgnoreCase(u.getHost())) { write(out, new Resp(403, "", b("refused"))); return; }
					t = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
				}
				write(out, handle(m, t, null));
			}
		} catch (Exception e) { /* the connection ends */ }
		open.remove(s);
	}

	private static String line(InputStream in) throws IOException {
		var sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') if (c != '\r') sb.append((char) c);
		return c < 0 && sb.length() == 0 ? null : sb.toString();
	}

	private static Msg read(InputStream in, OutputStream out) throws IOException {
		String l = line(in);
		while (l != null && l.isEmpty()) l = line(in);
		if (l == null) return null;
		String[] r = l.split(" ");
		Map<String, String> h = new HashMap<>();
		for (String x; (x = line(in)) != null && !x.isEmpty(); ) {
			int i = x.indexOf(':');
			if (i > 0) h.put(x.substring(0, i).trim().toLowerCase(), x.substring(i + 1).trim());
		}
		if ("100-continue".equalsIgnoreCase(h.get("expect"))) { out.write(b("HTTP/1.1 100 Continue\r\n\r\n")); out.flush(); }
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) body.write(in.readNBytes(n));
			for (String x = line(in); x != null && !x.isEmpty(); x = line(in)) { /* trailers */ }
		} else body.write(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
		return new Msg(r[0], r.length > 1 ? r[1] : "/", h, body.toByteArray());
	}

	private static void write(OutputStream out, Resp r) throws IOException {
		String reason = r.code < 300 ? "OK" : r.code == 407 ? "Proxy Authentication Required" : r.code == 429 ? "Too Many Requests" : "Error";
		String type = r.body.length == 0 || r.headers.startsWith("Content-Type") ? "" : "Content-Type: " + (r.body[0] == '{' || r.body[0] == '[' ? "application/json" : "text/plain") + "\r\n";
		out.write(b("HTTP/1.1 " + r.code + " " + reason + "\r\n" + r.headers + type + "Content-Length: " + r.body.length + "\r\n\r\n"));
		out.write(r.body);
		out.flush();
	}

	// ---- the API ----

	private synchronized Resp handle(Msg m, String target, String cert) {
		String text = new String(m.body, UTF8);
		log.add(new Request(m.method, target, text, cert));
		int qi = target.indexOf('?');
		String path = qi < 0 ? target : target.substring(0, qi);
		q = new LinkedHashMap<>();
		if (qi >= 0) for (String kv : target.substring(qi + 1).split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			q.computeIfAbsent(dec(e < 0 ? kv : kv.substring(0, e)), k -> new ArrayList<>()).add(e < 0 ? "" : dec(kv.substring(e + 1)));
		}
		try {
			if (path.startsWith("/_files/")) {
				byte[] f = files.get(path.substring(8));
				if (f == null) throw nf();
				return new Resp(200, "Content-Type: text/csv\r\n", f);
			}
			if (path.startsWith("/_uploads/")) return upload(m, path.substring(10));
			// Throttling happens only after rateLimitNext asks for it, while SendGrid limits
			// callers by their actual request rate.
			if (limited > 0) {
				limited--;
				return new Resp(429, "X-RateLimit-Limit: 600\r\nX-RateLimit-Remaining: 0\r\nX-RateLimit-Reset: " + (now() + 1) + "\r\n",
					b(errors(null, "too many requests")));
			}
			// Only the exact Bearer header of the single configured key passes, and the scopes
			// stored on api_keys rows are never checked. SendGrid accepts any valid key of the
			// account and refuses calls outside that key's scopes.
			if (!("Bearer " + key).equals(m.h.get("authorization"))) throw new Fail(401, null, "authorization required");
			if (!path.startsWith("/v3/")) throw nf();
			Object body;
			try { body = text.isBlank() ? null : parse(text); } catch (RuntimeException e) { throw new Fail(400, null, "Bad Request: the body is not valid JSON"); }
			return route(m.method, path.substring(4), body);
		} catch (Fail f) {
			return new Resp(f.code, "", b(errors(f.field, f.getMessage())));
		} catch (RuntimeException e) {
			return new Resp(500, "", b(errors(null, "stand-in failure: " + e)));
		}
	}

	private static String errors(String field, String message) { return json(o("errors", List.of(o("field", field, "message", message)))); }

	private static Fail na() { return new Fail(405, null, "method not allowed"); }
	private static Fail nf() { return new Fail(404, null, "resource not found"); }
	private static Fail miss(String field) { return new Fail(400, field, "missing required argument"); }
	private static Resp r(int code, Object o) { return new Resp(code, "", o == null ? new byte[0] : b(json(o))); }

	private Resp route(String m, String p, Object body) {
		Map<String, String> v = new HashMap<>();
		if (p.equals("mail/send")) return need(m, "POST") ? mailSend(map(body)) : null;
		if (p.equals("user/profile") || p.equals("user/email")) {
			var u = table("user").get(0);
			if (p.equals("user/email")) return r(200, o("email", u.get("email")));
			if (!m.equals("GET") && need(m, "PATCH")) u.putAll(map(body));
			Map<String, Object> o = new LinkedHashMap<>(u);
			o.keySet().removeAll(List.of("email", "username"));
			return r(200, o);
		}
		if (p.equals("stats") || p.equals("categories/stats/sums") || p.matches("(geo|devices|clients|mailbox_providers|browsers|categories|subusers)/stats"))
			return need(m, "GET") ? stats(p) : null;
		if (at("campaigns/{id}/schedules", p, v) || at("campaigns/{id}/schedules/{op}", p, v)) return schedule(m, v, map(body));
		if (at("asm/groups/{gid}/suppressions", p, v) || at("asm/groups/{gid}/suppressions/{email}", p, v)) return groupSuppressions(m, v, map(body));
		if (at("asm/suppressions/global", p, v) || at("asm/suppressions/global/{email}", p, v)) return globalSuppressions(m, v, map(body));
		if (p.startsWith("contactdb/recipients") || at("contactdb/lists/{lid}/recipients", p, v)
			|| at("contactdb/segments/{sid}/recipients", p, v)) return recipients(m, p, v, body);
		if (p.startsWith("marketing/field_definitions")) return fieldDefinitions(m, p, map(body));
		if (p.startsWith("marketing/contacts/")) return contacts(m, p.substring(19), map(body));
		for (String spec : SPECS) {
			Resp res = generic(spec.split("\\|", -1), m, p, body);
			if (res != null) return res;
		}
		throw nf();
	}

	private static boolean need(String m, String verb) {
		if (!m.equals(verb)) throw na();
		return true;
	}

	private static boolean at(String pattern, String path, Map<String, String> v) {
		String[] a = pattern.split("/"), s = path.split("/");
		if (a.length != s.length) return false;
		Map<String, String> got = new HashMap<>();
		for (int i = 0; i < a.length; i++) {
			if (a[i].startsWith("{")) got.put(a[i].substring(1, a[i].length() - 1), dec(s[i]));
			else if (!a[i].equals(s[i])) return false;
		}
		v.putAll(got);
		return true;
	}

	private Resp generic(String[] f, String m, String p, Object body) {
		Map<String, String> v = new LinkedHashMap<>();
		boolean coll = at(f[0], p, v), item = !coll && at(f[0] + "/{$id}", p, v);
		if (!coll && !item) return null;
		String id = v.remove("$id");
		List<Map<String, Object>> t = table(f[1]), rows = new ArrayList<>();
		for (Map<String, Object> rec : t)
			if (v.entrySet().stream().allMatch(e -> eq(rec.get(e.getKey()), e.getValue())) && (id == null || eq(rec.get(f[2]), id))) rows.add(rec);
		switch (m) {
			case "GET" -> {
				if (coll) {
					String[] g = f;
					if (f[1].equals("templates") && !q.containsKey("page_size")) { g = f.clone(); g[4] = "templates"; g[5] = "n"; }
					return r(200, page(g, filter(f[1], rows), p));
				}
				List<Object> views = new ArrayList<>();
				for (Map<String, Object> rec : rows) views.add(view(f[1], rec, true));
				if (f[6].equals("a")) return r(200, views);
				if (rows.isEmpty()) throw nf();
				return r(200, f[6].equals("r") ? o("result", views) : f[6].equals("s") ? o("results", views) : views.get(0));
			}
			case "POST" -> {
				if (!coll || f[7].isEmpty()) break;
				Map<String, Object> rec = new LinkedHashMap<>(map(body));
				for (String req : f[7].split(","))
					if (!req.isEmpty() && (rec.get(req) == null || "".equals(rec.get(req)))) throw miss(req);
				rec.putAll(v);
				if (f[1].equals("teammates")) rec.putIfAbsent("username", str(rec.get("email")).split("@")[0]);
				switch (f[3]) {
					case "i" -> rec.put(f[2], t.stream().mapToLong(x -> x.get(f[2]) instanceof Number n ? n.longValue() : 0).max().orElse(0) + 1);
					case "u" -> rec.put(f[2], UUID.randomUUID().toString());
					case "k" -> rec.put(f[2], token(22));
					default -> {
						if (rec.get(f[2]) == null) throw miss(f[2]);
						if (find(f[1], f[2], rec.get(f[2])) != null) throw new Fail(400, f[2], f[2] + " already exists");
					}
				}
				stamp(rec, f[8], true);
				if (f[1].equals("campaigns")) rec.putIfAbsent("status", "Draft");
				if (f[1].equals("singlesends")) rec.putIfAbsent("status", "draft");
				if (f[1].equals("api_keys")) rec.putIfAbsent("scopes", List.of("mail.send"));
				t.add(rec);
				Map<String, Object> out = new LinkedHashMap<>(view(f[1], rec, true));
				if (f[1].equals("api_keys")) out.put("api_key", "SG." + rec.get("api_key_id") + "." + token(43));
				return r(201, out);
			}
			case "PATCH", "PUT" -> {
				if (!item || f[7].isEmpty()) break;
				if (rows.isEmpty()) throw nf();
				Map<String, Object> rec = rows.get(0), in = new LinkedHashMap<>(map(body));
				in.remove(f[2]);
				rec.putAll(in);
				stamp(rec, f[8], false);
				return f[1].equals("scheduled_sends") ? r(204, null) : r(200, view(f[1], rec, true));
			}
			case "DELETE" -> {
				if (item) {
					if (rows.isEmpty()) throw nf();
					t.removeAll(rows);
					return r(204, null);
				}
				if (!f[2].equals("email")) break;
				var in = map(body);
				if (Boolean.TRUE.equals(in.get("delete_all"))) t.clear();
				else if (in.get("emails") instanceof List<?> l) t.removeIf(x -> l.stream().anyMatch(e -> eq(x.get("email"), e)));
				else throw new Fail(400, "emails", "either delete_all or emails is required");
				return r(204, null);
			}
			default -> { }
		}
		throw na();
	}

	private static void stamp(Map<String, Object> rec, String kind, boolean created) {
		if (kind.equals("-")) return;
		Object now = kind.equals("u") ? (Object) now() : isoNow();
		if (created) rec.putIfAbsent("created_at", now);
		rec.put("updated_at", now);
	}

	/** Filters a list by the query: start_time/end_time on "created", any other parameter that names a field (comma lists allowed). */
	private List<Map<String, Object>> filter(String table, List<Map<String, Object>> rows) {
		Long st = lng("start_time"), et = lng("end_time");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> rec : rows) {
			boolean ok = !(rec.get("created") instanceof Number c) || (st == null || c.longValue() >= st) && (et == null || c.longValue() <= et);
			for (Map.Entry<String, List<String>> e : q.entrySet()) {
				String k = e.getKey().equals("generations") ? "generation" : e.getKey();
				if (!rec.containsKey(k) || rec.get(k) instanceof Collection || rec.get(k) instanceof Map) continue;
				ok &= e.getValue().stream().flatMap(x -> Arrays.stream(x.split(","))).anyMatch(x -> eq(rec.get(k), x.trim()));
			}
			if (ok && table.equals("messages") && q.containsKey("query")) ok = messageQuery(q.get("query").get(0), rec);
			if (ok) out.add(rec);
		}
		return out;
	}

	private static boolean messageQuery(String query, Map<String, Object> rec) {
		Matcher b = Pattern.compile("(\\w+)\\s+BETWEEN\\s+TIMESTAMP\\s+\"([^\"]*)\"\\s+AND\\s+TIMESTAMP\\s+\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(query);
		while (b.find()) {
			long t = instant(str(rec.get(b.group(1))));
			if (t < instant(b.group(2)) || t > instant(b.group(3))) return false;
		}
		Matcher c = Pattern.compile("(\\w+)\\s*(!=|>=|<=|=|>|<)\\s*\"([^\"]*)\"").matcher(b.replaceAll(""));
		while (c.find()) if (!compare(rec.get(c.group(1)), c.group(2), c.group(3))) return false;
		return true;
	}

	private static boolean compare(Object a, String op, String b) {
		if (a == null) return op.equals("!=") || op.equals("ne");
		String s = str(a);
		int r;
		try { r = Double.compare(Double.parseDouble(s), Double.parseDouble(b)); } catch (NumberFormatException e) { r = s.compareToIgnoreCase(b); }
		return switch (op) {
			case "=", "eq" -> r == 0; case "!=", "ne" -> r != 0; case ">", "gt" -> r > 0; case "<", "lt" -> r < 0;
			case ">=" -> r >= 0; case "<=" -> r <= 0; case "contains" -> s.toLowerCase().contains(b.toLowerCase()); default -> false;
		};
	}

	private Object page(String[] f, List<Map<String, Object>> rows, String path) {
		char kind = f[5].charAt(0);
		int def = f[5].length() > 1 ? Integer.parseInt(f[5].substring(1)) : 100, total = rows.size(), off = 0, size = total;
		Map<String, Object> meta = null;
		if (kind == 'o' || kind == 'l') {
			size = intParam("limit", def);
			if (kind == 'o') off = intParam("offset", 0);
		}
		if (kind == 't') {
			size = intParam("page_size", def);
			if (q.containsKey("page_token")) {
				try { off = Integer.parseInt(new String(Base64.getUrlDecoder().decode(q.get("page_token").get(0))).substring(1)); }
				catch (RuntimeException e) { throw new Fail(400, "page_token", "invalid page_token"); }
			}
			meta = new LinkedHashMap<>();
			if (off > 0) meta.put("prev", pageUrl(path, Math.max(0, off - size)));
			meta.put("self", pageUrl(path, off));
			if (off + size < total) meta.put("next", pageUrl(path, off + size));
			meta.put("count", total);
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> rec : rows.subList(Math.min(off, total), Math.min(off + size, total))) out.add(view(f[1], rec, false));
		return f[4].equals("-") ? out : meta == null ? o(f[4], out) : o(f[4], out, "_metadata", meta);
	}

	private String pageUrl(String path, int off) {
		var sb = new StringBuilder("https://" + HOST + "/v3/" + path);
		Map<String, List<String>> c = new LinkedHashMap<>(q);
		c.remove("page_token");
		if (off > 0) c.put("page_token", List.of(Base64.getUrlEncoder().withoutPadding().encodeToString(("o" + off).getBytes())));
		char sep = '?';
		for (Map.Entry<String, List<String>> e : c.entrySet())
			for (String x : e.getValue()) { sb.append(sep).append(enc(e.getKey())).append('=').append(enc(x)); sep = '&'; }
		return sb.toString();
	}

	private int intParam(String name, int def) {
		if (!q.containsKey(name)) return def;
		try { int n = Integer.parseInt(q.get(name).get(0)); if (n >= 0) return n; } catch (NumberFormatException e) { /* below */ }
		throw new Fail(400, name, name + " must be a non-negative integer");
	}

	private Long lng(String name) {
		if (!q.containsKey(name)) return null;
		try { return Long.parseLong(q.get(name).get(0)); } catch (NumberFormatException e) { throw new Fail(400, name, name + " must be a unix timestamp"); }
	}

	/** A row as the API shows it, with the counts and samples SendGrid computes. */
	private Map<String, Object> view(String table, Map<String, Object> rec, boolean detail) {
		Map<String, Object> o = new LinkedHashMap<>(rec);
		switch (table) {
			case "lists" -> o.put("recipient_count", table("recipients").stream().filter(x -> inList(x.get("$lists"), rec.get("id"))).count());
			case "nmc_lists" -> o.put("contact_count", table("contacts").stream().filter(x -> inList(x.get("list_ids"), rec.get("id"))).count());
			case "segments" -> o.put("recipient_count", table("recipients").stream().filter(x -> inSegment(rec, x)).count());
			case "nmc_segments" -> {
				List<Object> members = new ArrayList<>();
				for (Map<String, Object> c : table("contacts")) if (inNmcSegment(rec, c)) members.add(c);
				o.put("contacts_count", members.size());
				if (detail) o.put("contacts_sample", members.subList(0, Math.min(50, members.size())));
			}
			case "messages" -> { if (!detail) o.remove("events"); }
			default -> { }
		}
		return o;
	}

	private static boolean inList(Object ids, Object id) { return ids instanceof List<?> l && l.stream().anyMatch(x -> eq(x, id)); }

	private static boolean inNmcSegment(Map<String, Object> seg, Map<String, Object> contact) {
		return !(seg.get("parent_list_ids") instanceof List<?> l) || l.isEmpty() || l.stream().anyMatch(x -> inList(contact.get("list_ids"), x));
	}

	/** Legacy segment: optional list_id, then its conditions (field, value, operator eq/ne/lt/gt/contains, and_or) left to right. */
	private static boolean inSegment(Map<String, Object> seg, Map<String, Object> r) {
		if (seg.get("list_id") != null && !inList(r.get("$lists"), seg.get("list_id"))) return false;
		Boolean res = null;
		for (Object o : list(seg.get("conditions"))) {
			var c = map(o);
			boolean one = compare(field(r, str(c.get("field"))), str(c.get("operator")), str(c.get("value")));
			res = res == null ? one : "or".equalsIgnoreCase(str(c.get("and_or"))) ? res || one : res && one;
		}
		return res == null || res;
	}

	private static Object field(Map<String, Object> r, String name) {
		if (r.containsKey(name)) return r.get(name);
		for (Object o : list(r.get("custom_fields"))) if (eq(map(o).get("name"), name)) return map(o).get("value");
		return null;
	}

	// ---- stats ----

	private Resp stats(String p) {
		boolean sums = p.endsWith("/sums");
		String kind = p.split("/")[0];
		String type = kind.equals("geo") ? "province" : kind.equals("stats") ? "global" : kind.equals("categories") ? "category" : kind.substring(0, kind.length() - 1);
		LocalDate sd = date("start_date", null), ed = date("end_date", LocalDate.now(ZoneOffset.UTC));
		String namesParam = type.equals("category") ? "categories" : type.equals("subuser") ? "subusers" : kind;
		Set<String> names = new HashSet<>();
		for (String x : q.getOrDefault(namesParam, List.of())) for (String n : x.split(",")) if (!n.isBlank()) names.add(n.trim().toLowerCase());
		if (!sums && names.isEmpty() && (type.equals("category") || type.equals("subuser"))) throw miss(namesParam);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> s : table("stats")) {
			LocalDate d = LocalDate.parse(str(s.get("date")));
			if (type.equals(s.get("type")) && !d.isBefore(sd) && !d.isAfter(ed) && (names.isEmpty() || names.contains(str(s.get("name")).toLowerCase())))
				rows.add(s);
		}
		if (sums) {
			Map<String, Map<String, Object>> by = new LinkedHashMap<>();
			for (Map<String, Object> s : rows) {
				var e = by.computeIfAbsent(str(s.get("name")), n -> o("type", type, "name", n, "metrics", new TreeMap<String, Object>()));
				map(s.get("metrics")).forEach((k, val) -> map(e.get("metrics")).merge(k, val, (a, b2) -> ((Number) a).longValue() + ((Number) b2).longValue()));
			}
			String metric = q.containsKey("sort_by_metric") ? q.get("sort_by_metric").get(0) : "delivered";
			boolean asc = q.containsKey("sort_by_direction") && q.get("sort_by_direction").get(0).equalsIgnoreCase("asc");
			List<Map<String, Object>> list = new ArrayList<>(by.values());
			list.sort(Comparator.comparingLong(e -> map(e.get("metrics")).get(metric) instanceof Number n ? n.longValue() * (asc ? 1 : -1) : 0));
			int off = intParam("offset", 0), lim = intParam("limit", 5);
			return r(200, o("date", sd.toString(), "stats", list.subList(Math.min(off, list.size()), Math.min(off + lim, list.size()))));
		}
		Map<String, List<Object>> byDate = new TreeMap<>();
		for (Map<String, Object> s : rows)
			byDate.computeIfAbsent(str(s.get("date")), d -> new ArrayList<>())
				.add(type.equals("global") ? o("metrics", s.get("metrics")) : o("type", type, "name", s.get("name"), "metrics", s.get("metrics")));
		List<Object> out = new ArrayList<>();
		byDate.forEach((d, l) -> out.add(o("date", d, "stats", l)));
		return r(200, out);
	}

	private LocalDate date(String name, LocalDate def) {
		if (!q.containsKey(name)) { if (def == null) throw miss(name); return def; }
		try { return LocalDate.parse(q.get(name).get(0)); } catch (RuntimeException e) { throw new Fail(400, name, name + " must be in format YYYY-MM-DD"); }
	}

	// ---- special resources ----

	private Resp mailSend(Map<String, Object> b) {
		// Nothing is sent here: the request is validated and recorded, and each recipient at once
		// gets a message row marked delivered, with its processed and delivered events at the same
		// instant. SendGrid instead queues the mail and reports delivery events later.
		var ps = list(b.get("personalizations"));
		if (ps.isEmpty()) throw new Fail(400, "personalizations", "The personalizations field is required and must have at least one personalization.");
		boolean template = b.get("template_id") != null;
		for (int i = 0; i < ps.size(); i++) {
			var pz = map(ps.get(i));
			if (list(pz.get("to")).isEmpty()) throw new Fail(400, "personalizations." + i + ".to",
				"The to array is required for all personalization objects, and must have at least one email object with a valid email address.");
			for (Object to : list(pz.get("to"))) if (!isEmail(map(to).get("email")))
				throw new Fail(400, "personalizations." + i + ".to", "Does not contain a valid address.");
			if (!isEmail(map(b.get("from")).get("email")) && !isEmail(map(pz.get("from")).get("email"))) throw new Fail(400, "from.email",
				"The from object must be provided for every email send. It is an object that requires the email parameter, but may also contain a name parameter.");
			if (!template && b.get("subject") == null && pz.get("subject") == null) throw new Fail(400, "subject",
				"The subject is required. You can get around this requirement if you use a template with a subject defined or if every personalization has a subject defined.");
		}
		if (!template && list(b.get("content")).isEmpty()) throw new Fail(400, "content",
			"Unless a valid template_id is provided, the content parameter is required. There must be at least one defined content block.");
		for (Object a : list(b.get("attachments")))
			if (map(a).get("filename") == null) throw new Fail(400, "attachments.filename", "The attachment filename parameter is required.");
		String mid = token(22), now = isoNow();
		table("mail").add(o("x_message_id", mid, "received_at", now, "mail", b));
		for (Object c : list(b.get("categories"))) if (find("categories", "category", c) == null) table("categories").add(o("category", c));
		int n = 0;
		for (Object o : ps) {
			var pz = map(o);
			for (Object to : list(pz.get("to"))) {
				table("messages").add(o("msg_id", mid + ".filter-" + n++, "from_email", map(pz.get("from")).getOrDefault("email", map(b.get("from")).get("email")),
					"to_email", map(to).get("email"), "subject", pz.getOrDefault("subject", b.get("subject")), "status", "delivered", "opens_count", 0,
					"clicks_count", 0, "last_event_time", now, "template_id", b.get("template_id"), "categories", list(b.get("categories")),
					"events", List.of(o("event_name", "processed", "processed", now), o("event_name", "delivered", "processed", now))));
			}
		}
		return new Resp(202, "X-Message-Id: " + mid + "\r\n", new byte[0]);
	}

	private Resp schedule(String m, Map<String, String> v, Map<String, Object> body) {
		String op = v.getOrDefault("op", "");
		if (!op.isEmpty() && !op.equals("now") && !op.equals("test")) throw nf();
		var c = find("campaigns", "id", v.get("id"));
		if (c == null) throw nf();
		var out = o("id", c.get("id"));
		if (op.equals("test")) {
			need(m, "POST");
			if (body.get("to") == null || "".equals(body.get("to"))) throw miss("to");
			table("test_sends").add(o("campaign_id", c.get("id"), "to", body.get("to"), "sent_at", now()));
			return r(204, null);
		}
		if (op.equals("now")) {
			need(m, "POST");
			c.put("send_at", now());
			c.put("status", "Scheduled");
			out.put("status", "Scheduled");
			return r(201, out);
		}
		switch (m) {
			case "GET" -> {
				if (c.get("send_at") == null) throw nf();
				return r(200, o("send_at", c.get("send_at")));
			}
			case "POST", "PATCH" -> {
				if (!(body.get("send_at") instanceof Number sa)) throw new Fail(400, "send_at", "send_at must be a unix timestamp");
				c.put("send_at", sa.longValue());
				c.put("status", "Scheduled");
				out.put("send_at", sa.longValue());
				out.put("status", "Scheduled");
				return r(m.equals("POST") ? 201 : 200, out);
			}
			case "DELETE" -> {
				if (c.remove("send_at") == null) throw nf();
				c.put("status", "Draft");
				return r(204, null);
			}
			default -> throw na();
		}
	}

	private Resp groupSuppressions(String m, Map<String, String> v, Map<String, Object> body) {
		Object gid = v.get("gid");
		if (find("groups", "id", gid) == null) throw nf();
		var t = table("group_suppressions");
		if (v.containsKey("email") && need(m, "DELETE")) {
			if (!t.removeIf(x -> eq(x.get("group_id"), gid) && eq(x.get("email"), v.get("email")))) throw nf();
			return r(204, null);
		}
		if (m.equals("GET")) return r(200, t.stream().filter(x -> eq(x.get("group_id"), gid)).map(x -> x.get("email")).toList());
		need(m, "POST");
		var emails = list(body.get("recipient_emails"));
		if (emails.isEmpty()) throw miss("recipient_emails");
		for (Object e : emails)
			if (t.stream().noneMatch(x -> eq(x.get("group_id"), gid) && eq(x.get("email"), e)))
				t.add(o("group_id", Long.parseLong(v.get("gid")), "email", e, "created_at", now()));
		return r(201, o("recipient_emails", emails));
	}

	private Resp globalSuppressions(String m, Map<String, String> v, Map<String, Object> body) {
		var t = table("unsubscribes");
		String e = v.get("email");
		if (e == null) {
			need(m, "POST");
			var emails = list(body.get("recipient_emails"));
			if (emails.isEmpty()) throw miss("recipient_emails");
			for (Object x : emails) if (find("unsubscribes", "email", x) == null) t.add(o("email", x, "created", now()));
			return r(201, o("recipient_emails", emails));
		}
		if (m.equals("GET")) return r(200, find("unsubscribes", "email", e) == null ? o() : o("recipient_email", e));
		need(m, "DELETE");
		t.removeIf(x -> eq(x.get("email"), e));
		return r(204, null);
	}

	@SuppressWarnings("unchecked")
	private Resp recipients(String m, String p, Map<String, String> v, Object body) {
		var t = table("recipients");
		String rid = p.startsWith("contactdb/recipients/") ? dec(p.substring(21)) : null;
		var lst = v.containsKey("lid") ? find("lists", "id", v.get("lid")) : null;
		if (v.containsKey("lid") && lst == null) throw new Fail(404, "list_id", "List ID does not exist");
		if (m.equals("GET") && rid == null) {
			List<Map<String, Object>> rows = new ArrayList<>();
			var seg = v.containsKey("sid") ? find("segments", "id", v.get("sid")) : null;
			if (v.containsKey("sid") && seg == null) throw new Fail(404, "segment_id", "Segment ID does not exist");
			for (Map<String, Object> x : t) if ((lst == null || inList(x.get("$lists"), lst.get("id"))) && (seg == null || inSegment(seg, x))) rows.add(x);
			int page = intParam("page", 1), size = intParam("page_size", 100), from = Math.max(0, page - 1) * size;
			if (page < 1 || size < 1 || size > 1000) throw new Fail(400, "page_size", "page and page_size must be positive, page_size at most 1000");
			return r(200, o("recipients", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())), "recipient_count", rows.size()));
		}
		if (m.equals("GET")) {
			var rec = find("recipients", "id", rid);
			if (rec == null) throw new Fail(404, "recipient_id", "Recipient ID does not exist");
			return r(200, rec);
		}
		if (m.equals("DELETE") && rid != null) {
			if (!t.removeIf(x -> eq(x.get("id"), rid))) throw new Fail(404, "recipient_id", "Recipient ID does not exist");
			return r(204, null);
		}
		if (rid != null || !(m.equals("POST") || m.equals("PATCH"))) throw na();
		List<Object> in = list(body), persisted = new ArrayList<>(), errs = new ArrayList<>();
		List<Integer> bad = new ArrayList<>();
		int created = 0, updated = 0;
		Set<String> reserved = Set.of("email", "first_name", "last_name", "last_clicked", "last_emailed", "last_opened");
		for (int i = 0; i < in.size(); i++) {
			var x = map(in.get(i));
			String problem = isEmail(x.get("email")) ? null : "Invalid email.";
			x.remove("id");
			for (String k : x.keySet())
				if (problem == null && !reserved.contains(k) && find("custom_fields", "name", k) == null)
					problem = "The following parameters are not custom fields or reserved fields: [" + k + "]";
			if (problem != null) { bad.add(i); errs.add(o("message", problem, "error_indices", List.of(i))); continue; }
			String id = Base64.getUrlEncoder().encodeToString(str(x.get("email")).toLowerCase().getBytes(UTF8));
			var rec = find("recipients", "id", id);
			if (rec == null) {
				rec = o("id", id, "created_at", now(), "email", null, "first_name", null, "last_name", null, "last_clicked", null,
					"last_emailed", null, "last_opened", null, "custom_fields", new ArrayList<>());
				t.add(rec);
				created++;
			} else updated++;
			for (Map.Entry<String, Object> e : x.entrySet()) {
				if (reserved.contains(e.getKey())) { rec.put(e.getKey(), e.getValue()); continue; }
				var cf = find("custom_fields", "name", e.getKey());
				var cfs = (List<Object>) rec.get("custom_fields");
				cfs.removeIf(o -> eq(map(o).get("name"), e.getKey()));
				cfs.add(o("id", cf.get("id"), "name", e.getKey(), "value", e.getValue(), "type", cf.get("type")));
			}
			rec.put("updated_at", now());
			persisted.add(id);
		}
		return r(201, o("error_count", bad.size(), "error_indices", bad, "new_count", created, "persisted_recipients", persisted, "updated_count", updated, "errors", errs));
	}

	private Resp fieldDefinitions(String m, String p, Map<String, Object> body) {
		var t = table("nmc_custom_fields");
		if (p.equals("marketing/field_definitions")) {
			if (m.equals("GET"))
				return r(200, o("custom_fields", t, "reserved_fields", table("nmc_reserved_fields"), "_metadata", o("self", "https://" + HOST + "/v3/" + p, "count", t.size())));
			need(m, "POST");
			Object name = body.get("name"), type = body.get("field_type");
			if (name == null || "".equals(name)) throw miss("name");
			if (!List.of("Text", "Number", "Date").contains(type)) throw new Fail(400, "field_type", "field_type must be one of Text, Number, Date");
			if (find("nmc_custom_fields", "name", name) != null || find("nmc_reserved_fields", "name", name) != null)
				throw new Fail(400, "name", "a field with this name already exists");
			int n = t.size();
			var used = t.stream().map(x -> str(x.get("id")).split("_")[0]).toList();
			while (used.contains("e" + ++n)) { }
			var rec = o("id", "e" + n + "_" + str(type).charAt(0), "name", name, "field_type", type);
			t.add(rec);
			return r(200, rec);
		}
		var rec = find("nmc_custom_fields", "id", dec(p.substring(28)));
		if (rec == null) throw nf();
		if (m.equals("DELETE")) { t.remove(rec); return r(204, null); }
		need(m, "PATCH");
		if (body.get("name") == null) throw miss("name");
		rec.put("name", body.get("name"));
		return r(200, rec);
	}

	private Resp contacts(String m, String p, Map<String, Object> body) {
		String[] s = p.split("/");
		if (s[0].equals("exports")) {
			var jobs = table("exports");
			if (s.length == 1 && m.equals("GET")) return r(200, o("result", jobs, "metadata", Map.of("count", jobs.size())));
			if (s.length == 1 && need(m, "POST")) return r(202, startExport(body));
			var job = find("exports", "id", s[1]);
			if (job == null || !need(m, "GET")) throw new Fail(404, "id", "export not found");
			if (job.remove("$polled") == null && "pending".equals(job.get("status"))) job.put("$polled", true);
			else if ("pending".equals(job.get("status"))) {
				job.put("status", "ready");
				job.put("completed_at", isoNow());
				job.put("urls", List.of(job.get("$url")));
			}
			return r(200, job);
		}
		if (s[0].equals("imports")) {
			if (s.length == 1 && need(m, "PUT")) {
				if (!"csv".equals(body.get("file_type"))) throw new Fail(400, "file_type", "file_type must be csv");
				if (!(body.get("field_mappings") instanceof List<?> maps) || maps.isEmpty()) throw miss("field_mappings");
				List<Object> names = new ArrayList<>();
				for (Object id : maps) {
					var f = id == null ? null : find("nmc_reserved_fields", "id", id);
					if (f == null && id != null) f = find("nmc_custom_fields", "id", id);
					if (f == null && id != null) throw new Fail(400, "field_mappings", "unknown field definition id " + id);
					names.add(f == null ? null : (f.containsKey("read_only") ? "" : "custom_fields.") + f.get("name"));
				}
				if (!names.contains("email")) throw new Fail(400, "field_mappings", "field_mappings must map an identifier (email)");
				var job = o("id", UUID.randomUUID().toString(), "status", "pending", "job_type", "upsert",
					"started_at", isoNow(), "$fields", names, "$lists", list(body.get("list_ids")));
				table("imports").add(job);
				return r(200, o("job_id", job.get("id"), "upload_uri", "https://" + HOST + "/_uploads/" + job.get("id"),
					"upload_headers", List.of(Map.of("header", "x-amz-server-side-encryption", "value", "aws:kms"))));
			}
			var job = s.length == 2 ? find("imports", "id", s[1]) : null;
			if (job == null || !need(m, "GET")) throw new Fail(404, "id", "import not found");
			return r(200, job);
		}
		var c = s.length == 1 ? find("contacts", "id", s[0]) : null;
		if (c == null || !need(m, "GET")) throw nf();
		Map<String, Object> o = new LinkedHashMap<>(c);
		o.put("segment_ids", table("nmc_segments").stream().filter(g -> inNmcSegment(g, c)).map(g -> g.get("id")).toList());
		return r(200, o);
	}

	/** Runs an export over the stored contacts now; its status turns "ready" on the second status poll. */
	private Map<String, Object> startExport(Map<String, Object> body) {
		if (!"csv".equals(body.getOrDefault("file_type", "csv"))) throw new Fail(400, "file_type", "file_type must be csv");
		List<Object> lists = list(body.get("list_ids")), segs = list(body.get("segment_ids"));
		List<Map<String, Object>> picked = new ArrayList<>();
		for (Map<String, Object> c : table("contacts")) {
			boolean all = lists.isEmpty() && segs.isEmpty();
			boolean inSeg = segs.stream().map(id -> find("nmc_segments", "id", id)).anyMatch(g -> g != null && inNmcSegment(g, c));
			if (all || lists.stream().anyMatch(l -> inList(c.get("list_ids"), l)) || inSeg) picked.add(c);
		}
		List<String> cols = new ArrayList<>(List.of(EXPORT_COLUMNS.split(",")));
		for (Map<String, Object> f : table("nmc_custom_fields")) cols.add(str(f.get("name")));
		var out = new StringBuilder();
		out.append(String.join(",", cols.stream().map(x -> x.toUpperCase()).toList())).append('\n');
		for (Map<String, Object> c : picked) {
			StringJoiner j = new StringJoiner(",");
			for (String col : cols) {
				Object val = col.equals("contact_id") ? c.get("id") : c.containsKey(col) ? c.get(col) : map(c.get("custom_fields")).get(col);
				String x = val == null ? "" : val instanceof List<?> l ? String.join(",", l.stream().map(String::valueOf).toList()) : str(val);
				j.add(x.matches(".*[\",\r\n].*") ? "\"" + x.replace("\"", "\"\"") + "\"" : x);
			}
			out.append(j).append('\n');
		}
		String id = UUID.randomUUID().toString(), file = id + "_0.csv", now = isoNow();
		files.put(file, b(out.toString()));
		table("exports").add(o("id", id, "status", "pending", "export_type", "contacts_export", "created_at", now, "updated_at", now,
			"expires_at", iso(Instant.now().plus(Duration.ofDays(3))), "contact_count", picked.size(), "$url", "https://" + HOST + "/_files/" + file));
		return o("id", id, "_metadata", Map.of("self", "https://" + HOST + "/v3/marketing/contacts/exports/" + id));
	}

	/** The import file's upload address (a pre-signed store address at SendGrid): maps the CSV's columns and upserts the contacts. */
	@SuppressWarnings("unchecked")
	private Resp upload(Msg m, String id) {
		var job = find("imports", "id", id);
		if (job == null || !m.method.equals("PUT") || !"pending".equals(job.get("status")) || !"aws:kms".equals(m.h.get("x-amz-server-side-encryption")))
			return new Resp(403, "", b("AccessDenied"));
		byte[] raw = m.body;
		try { if (raw.length > 1 && raw[0] == 0x1f && (raw[1] & 0xff) == 0x8b) raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes(); }
		catch (IOException e) { return new Resp(400, "", b("bad gzip")); }
		String text = new String(raw, UTF8);
		var names = (List<Object>) job.get("$fields");
		int requested = 0, created = 0, updated = 0, errored = 0;
		var rows = csv(text);
		for (List<String> row : rows.subList(Math.min(1, rows.size()), rows.size())) {
			if (row.stream().allMatch(String::isEmpty)) continue;
			requested++;
			Map<String, Object> in = new LinkedHashMap<>();
			for (int i = 0; i < Math.min(row.size(), names.size()); i++) if (names.get(i) != null && !row.get(i).isEmpty()) in.put((String) names.get(i), row.get(i));
			if (!isEmail(in.get("email"))) { errored++; continue; }
			var c = table("contacts").stream().filter(x -> eq(x.get("email"), in.get("email"))).findFirst().orElse(null);
			if (c == null) {
				c = o("id", UUID.randomUUID().toString(), "created_at", isoNow(), "list_ids", new ArrayList<>(), "custom_fields", o());
				table("contacts").add(c);
				created++;
			} else updated++;
			for (Map.Entry<String, Object> e : in.entrySet()) {
				if (e.getKey().startsWith("custom_fields.")) ((Map<String, Object>) c.computeIfAbsent("custom_fields", k -> o())).put(e.getKey().substring(14), e.getValue());
				else c.put(e.getKey(), e.getValue());
			}
			for (Object l : (List<Object>) job.get("$lists")) if (!inList(c.get("list_ids"), l)) ((List<Object>) c.computeIfAbsent("list_ids", k -> new ArrayList<>())).add(l);
			c.put("updated_at", isoNow());
		}
		job.put("status", "completed");
		job.put("finished_at", isoNow());
		job.put("results", o("requested_count", requested, "created_count", created, "updated_count", updated, "deleted_count", 0, "errored_count", errored));
		job.put("$file", text);
		return new Resp(200, "", new byte[0]);
	}

	private static List<List<String>> csv(String s) {
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		var f = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quoted) {
				if (c != '"') f.append(c);
				else if (i + 1 < s.length() && s.charAt(i + 1) == '"') { f.append('"'); i++; }
				else quoted = false;
			} else if (c == '"') quoted = true;
			else if (c == ',') { row.add(f.toString()); f.setLength(0); }
			else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < s.length() && s.charAt(i + 1) == '\n') i++;
				row.add(f.toString()); f.setLength(0); rows.add(row); row = new ArrayList<>();
			} else f.append(c);
		}
		if (f.length() > 0 || !row.isEmpty()) { row.add(f.toString()); rows.add(row); }
		return rows;
	}

	// ---- data ----

	private Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> r : table(table)) if (eq(r.get(field), value)) return r;
		return null;
	}

	private void seedFixed() {
		table("user").add(o("username", "standin", "email", "owner@example.com", "first_name", "Sam", "last_name", "Sender", "address", "1 Main St",
			"city", "Denver", "state", "CO", "zip", "80202", "country", "US", "company", "Example Inc", "phone", "555-0100", "website", "https://example.com"));
		for (String f : "first_name,last_name,email,created_at,updated_at,last_emailed,last_clicked,last_opened".split(","))
			table("reserved_fields").add(o("name", f, "type", f.startsWith("last_") && !f.equals("last_name") || f.endsWith("_at") ? "date" : "text"));
		String[] rf = RESERVED.split(",");
		for (int i = 0; i < rf.length; i++) {
			boolean date = rf[i].startsWith("last_c") || rf[i].startsWith("last_o") || rf[i].startsWith("last_e") || rf[i].endsWith("_at");
			table("nmc_reserved_fields").add(o("id", "_rf" + i + "_" + (date ? "D" : "T"), "name", rf[i], "field_type", date ? "Date" : "Text", "read_only", i >= 15));
		}
		for (String ms : "BCC:bcc,Bounce Purge:bounce_purge,Footer:footer,Spam Checker:spam_check,New Relic:new_relic".split(",")) {
			String[] t = ms.split(":");
			table(t[1].equals("new_relic") ? "partner_settings" : "mail_settings").add(o("title", t[0], "enabled", false, "name", t[1], "description", t[0] + " setting"));
		}
	}

	/** A few rows in most tables, for trying the driver by hand (main does this unless --empty). */
	public void seedDemo() {
		long now = now();
		for (String t : List.of("bounces", "blocks", "spam_reports", "invalid_emails", "unsubscribes"))
			for (int i = 1; i <= 3; i++)
				seed(t, "{\"created\":" + (now - i * 86400) + ",\"email\":\"" + t.substring(0, 4) + i + "@example.com\""
					+ (t.startsWith("u") ? "}" : ",\"reason\":\"550 5.1.1 mailbox unavailable\",\"status\":\"5.1.1\"}"));
		String demo = """
			alerts={"id":1,"type":"usage_limit","email_to":"ops@example.com","percentage":90,"created_at":@N,"updated_at":@N}
			senders={"id":1,"nickname":"News","from":{"email":"news@example.com"},"reply_to":{"email":"news@example.com"},"address":"1 Main St","city":"Denver","country":"US"}
			categories=[{"category":"newsletter"},{"category":"receipts"}]
			api_keys={"api_key_id":"qfTQ6KG0QBiwWdJ0-pCLCA","name":"Driver key","scopes":["mail.send"]}
			groups={"id":1,"name":"Weekly News","description":"Our weekly newsletter","is_default":false}
			group_suppressions={"group_id":1,"email":"unsu1@example.com"}
			custom_fields={"id":1,"name":"age","type":"number"}
			lists={"id":1,"name":"Customers"}
			segments={"id":1,"name":"Adults","list_id":1,"conditions":[{"field":"age","value":"17","operator":"gt","and_or":""}]}
			recipients={"id":"YW5uQGV4YW1wbGUuY29t","email":"ann@example.com","first_name":"Ann","last_name":"Lee","created_at":@N,"updated_at":@N,"custom_fields":[{"id":1,"name":"age","value":34,"type":"number"}],"$lists":[1]}
			nmc_lists={"id":"@Ua","name":"Subscribers",@T}
			nmc_custom_fields={"id":"e1_T","name":"plan","field_type":"Text"}
			contacts={"id":"@Uc","email":"cara@example.com","first_name":"Cara","city":"Austin","list_ids":["@Ua"],"custom_fields":{"plan":"pro"},@T}
			nmc_segments={"id":"@Ub","name":"All subscribers","query_dsl":"SELECT contact_id FROM contact_data","parent_list_ids":["@Ua"],@T}
			campaigns={"id":1,"title":"March Newsletter","subject":"Spring news","sender_id":1,"list_ids":[1],"categories":["newsletter"],"plain_content":"Hello","status":"Draft"}
			singlesends={"id":"@Ud","name":"Spring sale","status":"draft","categories":["newsletter"],@T}
			teammates={"username":"tess","email":"tess@example.com","first_name":"Tess","user_type":"teammate","is_admin":false,"scopes":["mail.send"]}
			templates={"id":"d-5d3b1a2c00004000800000000000000e","name":"Welcome","generation":"dynamic",@T}
			subusers={"id":1,"username":"sub1","email":"sub1@example.com","disabled":false}
			""".replace("@U", "5d3b1a2c-0000-4000-8000-00000000000").replace("@N", "" + now).replace("@T", "\"created_at\":\"" + isoNow() + "\",\"updated_at\":\"" + isoNow() + "\"");
		for (String line : demo.split("\n")) if (line.indexOf('=') > 0) seed(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
		for (int d = 1; d <= 3; d++)
			for (String ts : "global:,category:newsletter,category:receipts,subuser:sub1,province:CO,device:Desktop,client:Gmail,mailbox_provider:Gmail,browser:Chrome".split(",")) {
				String[] s = ts.split(":", 2);
				var r = o("date", LocalDate.now(ZoneOffset.UTC).minusDays(d).toString(), "type", s[0]);
				if (!s[1].isEmpty()) r.put("name", s[1]);
				r.put("metrics", o("requests", 10L * d, "delivered", 9L * d, "opens", 4L * d, "clicks", (long) d));
				table("stats").add(r);
			}
	}

	// ---- small helpers: JSON, text ----

	private static long now() { return Instant.now().getEpochSecond(); }
	private static String isoNow() { return iso(Instant.now()); }
	private static String iso(Instant t) { return DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(java.time.temporal.ChronoUnit.SECONDS)); }
	private static long instant(String s) {
		try { return Long.parseLong(s); } catch (NumberFormatException e) { /* a date */ }
		try { return OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]")).toEpochSecond(); }
		catch (RuntimeException e) { return LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneOffset.UTC).toEpochSecond(); }
	}
	private static String str(Object o) { return String.valueOf(o); }
	private static boolean isEmail(Object o) { return o instanceof String s && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }
	private static boolean eq(Object a, Object b) { return a != null && b != null && str(a).equalsIgnoreCase(str(b)); }
	private static String token(int n) {
		byte[] r = new byte[n];
		RND.nextBytes(r);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(r).substring(0, n);
	}
	private static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}
	private static byte[] b(String s) { return s.getBytes(UTF8); }
	private static String dec(String s) { return URLDecoder.decode(s, UTF8); }
	private static String enc(String s) { return URLEncoder.encode(s, UTF8); }
	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }
	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

	/** Parses JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
	public static Object parse(String s) {
		int[] p = {0};
		Object v = value(s, p);
		ws(s, p);
		if (p[0] != s.length()) throw new IllegalArgumentException("trailing characters at " + p[0]);
		return v;
	}

	private static void ws(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; }

	private static Object value(String s, int[] p) {
		ws(s, p);
		char c = s.charAt(p[0]);
		if (c == '{' || c == '[') {
			boolean obj = c == '{';
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			p[0]++;
			ws(s, p);
			if (s.charAt(p[0]) == (obj ? '}' : ']')) { p[0]++; return obj ? m : l; }
			while (true) {
				if (obj) {
					Object k = value(s, p);
					ws(s, p);
					if (!(k instanceof String) || s.charAt(p[0]++) != ':') throw new IllegalArgumentException("bad object at " + p[0]);
					m.put((String) k, value(s, p));
				} else l.add(value(s, p));
				ws(s, p);
				char e = s.charAt(p[0]++);
				if (e == (obj ? '}' : ']')) return obj ? m : l;
				if (e != ',') throw new IllegalArgumentException("bad JSON at " + p[0]);
			}
		}
		if (c == '"') {
			var sb = new StringBuilder();
			for (char ch; (ch = s.charAt(++p[0])) != '"'; ) {
				if (ch == '\\') {
					ch = s.charAt(++p[0]);
					switch (ch) {
						case 'n' -> ch = '\n'; case 't' -> ch = '\t'; case 'r' -> ch = '\r'; case 'b' -> ch = '\b'; case 'f' -> ch = '\f';
						case 'u' -> { ch = (char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16); p[0] += 4; }
						default -> { }
					}
				}
				sb.append(ch);
			}
			p[0]++;
			return sb.toString();
		}
		int st = p[0];
		while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) p[0]++;
		String t = s.substring(st, p[0]);
		switch (t) { case "true": return true; case "false": return false; case "null": return null; default: }
		if (t.matches("-?\\d{1,18}")) return Long.parseLong(t);
		return Double.parseDouble(t);
	}

	/** Writes JSON; keys that start with '$' are the stand-in's own bookkeeping and are left out. */
	public static String json(Object v) {
		var sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map<?, ?> m) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (str(e.getKey()).startsWith("$")) continue;
				sb.append(sep);
				write(sb, str(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof Collection<?> l) {
			sb.append('[');
			String sep = "";
			for (Object o : l) { sb.append(sep); write(sb, o); sep = ","; }
			sb.append(']');
		} else if (v instanceof String s) {
			sb.append('"');
			for (char c : s.toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		} else sb.append(v);
	}
}
