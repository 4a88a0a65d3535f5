package MelroTra;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.regex.Pattern;

/** The driver's log file (Logfile): 1 request and status lines, 2 headers, 3 bodies (up to TransferDataLimit); secrets are masked. */
final class HttpLog implements MessageSink, TraceSink {
	static final String HIDDEN = "[HIDDEN]";
	private final HttpRequestSettings settings;
	private final Writer out;
	private final GuardedSink guard;

	HttpLog(HttpRequestSettings settings) throws IOException {
		this.settings = settings;
		this.out = new OutputStreamWriter(new FileOutputStream(settings.getLogFile(), true), StandardCharsets.UTF_8);
		this.guard = new GuardedSink(this, settings.getVerbosity(), "HTTP");
	}

	@Override
	public synchronized void write(String message) {
		try {
			out.write(Instant.now() + " " + message + System.lineSeparator());
			out.flush();
		} catch (IOException e) {
			// the log never fails the call
		}
	}

	private void log(int level, String text, String namespace) {
		guard.log(level, new TraceEvent.Builder().text(text).attribute("conn", StringUtils.valueOrDefault(settings.getConnectionId(), "-")).attribute("query", StringUtils.valueOrDefault(settings.getUserQueryId(), "-")).attribute("src", namespace).build());
	}

	/** A reply's status, at level 1. */
	@Override
	public void reportCode(int code, String format) {
		log(1, DateException.format(format, code), "response");
	}

	/** A header at level 2, its value hidden when the header is secret. */
	@Override
	public void reportDetail(String text, String selector, String value, String extra) {
		boolean secret = selector.toLowerCase().endsWith("authorization") || selector.equalsIgnoreCase("cookie")
				|| contains(settings.getSensitiveHeaders(), selector) || contains(settings.getSensitiveUrlParams(), selector);
		log(2, text + " " + selector + ": " + (secret ? HIDDEN : value), extra);
	}

	/** A body at level 3: text bodies with the sensitive response attributes hidden; binary ones by their size. */
	@Override
	public void reportBytes(String text, String encoding, String contentType, byte[] bytes) {
		boolean request = text.startsWith("Request");
		if (bytes == null || bytes.length == 0 || (request ? settings.isHidingRequest() : settings.isHidingResponse())) {
			return;
		}
		if (!settings.isTextContentType(contentType)) {
			log(3, text + ": [" + bytes.length + " bytes of " + contentType + "]", "body");
			return;
		}
		String body = new String(bytes, 0, Math.min(bytes.length, Math.max(0, settings.getTransferDataLimit())), Charset.forName(StringUtils.valueOrDefault(encoding, "utf-8")));
		for (String attr : request ? settings.getSensitiveRequestParams() : settings.getSensitiveResponseAttrs()) {
			body = body.replaceAll("(?i)(\"" + Pattern.quote(attr) + "\"\\s*:\\s*)(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\]\\s]+)", "$1\"" + HIDDEN + "\"");
		}
		log(3, text + ":" + System.lineSeparator() + body, "body");
	}

	@Override
	public void reportTagged(int priority, String format, String namespace) {
		log(priority, format, namespace);
	}

	/** The URL with the values of SensitiveUrlParams hidden. */
	String maskUrl(String url) {
		for (String name : settings.getSensitiveUrlParams()) {
			url = url.replaceAll("(?i)([?&]" + Pattern.quote(name) + "=)[^&#]*", "$1" + HIDDEN);
		}
		return url;
	}

	private static boolean contains(Iterable<String> names, String name) {
		for (String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** Writes an engine message to the connection's log at level 2, when it has one and the message is on. */
	static void trace(ConnectionProperties connection, TraceMessage message) {
		if (message.isEnabled()) {
			write(connection, 2, message.getText(), "engine");
		}
	}

	/** Writes a line of the engine to the connection's log at the level given, when the connection has a log. */
	static void write(ConnectionProperties connection, int level, String text, String source) {
		try {
			if (StringUtils.isEmpty(connection.getProperty("logfile"))) {
				return;
			}
			HttpLog log = new HttpLog(new HttpRequestSettings(connection, null));
			log.log(level, text, source);
			log.close();
		} catch (IOException | DateException e) {
			// the log never fails the query
		}
	}

	void close() {
		guard.close();
		try {
			out.close();
		} catch (IOException e) {
			// nothing left to write
		}
	}
}
