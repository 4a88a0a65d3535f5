/*
 * Keeps settings as case-insensitive strings until connect reads them, opens one Apache MINA SSHD
 * client session, and reports to an optional SshEventHandler. executeCommand runs one command on
 * an exec channel, connecting first and closing again if it opened the session itself. Shell
 * channels are set up by requestPty and then requestChannel for the same Channel; send writes into
 * them, and processEvents hands their queued output to the Channel one write per call. Each event
 * call is skipped when no handler was given.
 */
package MelroTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ChannelShell;
import org.apache.sshd.client.channel.ClientChannel;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.channel.PtyChannelConfiguration;
import org.apache.sshd.common.channel.PtyMode;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.compression.BuiltinCompressions;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.core.CoreModuleProperties;

/** SSH session core: connects and authenticates through Apache MINA SSHD, runs commands and carries shell channels. */
class SshSession implements SshAlgorithmConfig {
	boolean initializing;
	/**
	 * May be null; each event call below checks it first.
	 */
	private final SshEventHandler events;
	// settings by name (Host, Port, User, Timeout in seconds with 0 for none, AuthMode 2 for password, ...)
	final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Both are null while not connected; connect fills them and disconnect clears them.
	 */
	private org.apache.sshd.client.SshClient client;
	private ClientSession session;
	/**
	 * PTY settings from requestPty that wait for requestChannel on the same Channel, which removes
	 * them.
	 */
	private final Map<Channel, PtyChannelConfiguration> ptys = new HashMap<>();
	/**
	 * Open shell channels by Channel, looked up by send and cleared by disconnect.
	 */
	private final Map<Channel, ClientChannel> channels = new HashMap<>();
	/**
	 * Channel output is queued here by the pump streams and run only by processEvents, so Channel
	 * callbacks happen on the thread that calls processEvents.
	 */
	private final BlockingQueue<Runnable> incoming = new LinkedBlockingQueue<>();
	/**
	 * The last operation id handed out; nextOperationId increments first, so ids start at 1.
	 */
	private int operations;

	SshSession(SshEventHandler events, Object provider) {
		this.events = events;
	}

	/**
	 * Each proxy setter refuses only a value that would turn the feature on: false, an empty
	 * string or port 0 pass without effect.
	 */
	public void setAutoDetect(boolean value) throws ComponentException { unsupported(value, "AutoDetect"); }
	public void setProxyHost(String value) throws ComponentException { unsupported(!value.isEmpty(), "ProxyHost"); }
	public void setProxyPort(int value) throws ComponentException { unsupported(value != 0, "ProxyPort"); }
	public void setProxyUser(String value) throws ComponentException { unsupported(!value.isEmpty(), "ProxyUser"); }
	public void setProxyPassword(String value) throws ComponentException { unsupported(!value.isEmpty(), "ProxyPassword"); }

	private static void unsupported(boolean set, String name) throws ComponentException {
		if (set)
			throw new ComponentException(1010, name + " is not supported: proxies are not available for SSH.");
	}

	// octal file permissions, read back by name
	public void setPermissions(String value) throws ComponentException {
		// Three or four octal digits: 644 and 0755 pass, while 8, 12345 or rwx fail with 1011.
		if (!value.matches("[0-7]{3,4}"))
			throw new ComponentException(1011, "Invalid permissions: " + value);
		settings.put("Permissions", value);
	}

	/**
	 * Stored as strings: host, port, user, algorithms and keep-alive are read on the next connect,
	 * and Timeout is read on each wait.
	 */
	public void setKeepAlive(boolean value) { settings.put("KeepAlive", String.valueOf(value)); }
	public void setAuthMode(int value) { settings.put("AuthMode", String.valueOf(value)); }
	public void setUser(String value) { settings.put("User", value); }
	public void setPort(int value) { settings.put("Port", String.valueOf(value)); }
	public void setHost(String value) { settings.put("Host", value); }
	public void setTimeout(int value) { settings.put("Timeout", String.valueOf(value)); }
	public void setCompressionAlgorithms(String names) { settings.put("CompressionAlgorithms", names); }
	public void setEncryptionAlgorithms(String names) { settings.put("EncryptionAlgorithms", names); }
	public void setMacAlgorithms(String names) { settings.put("MacAlgorithms", names); }

	private long waitMillis() {
		// An absent Timeout counts as 0; a value that is not a number throws
		// NumberFormatException.
		int seconds = Integer.parseInt(settings.getOrDefault("Timeout", "0"));
		// Timeout 30 gives 30000 ms; 0 or a negative value gives Long.MAX_VALUE, waiting without
		// limit. Multiplying by 1000L keeps large second counts from overflowing int.
		return seconds > 0 ? seconds * 1000L : Long.MAX_VALUE;
	}

	// names the library does not know are left out; none known is an error
	private static <T> List<T> algorithms(List<? extends T> known, String names) throws ComponentException {
		// known holds what the library parsed from names: for "foo,aes128-ctr" only the cipher
		// remains and is used, while for "foo" alone nothing remains and 1012 is thrown.
		if (known.isEmpty())
			throw new ComponentException(1012, "No supported algorithm in: " + names);
		return new ArrayList<>(known);
	}

	void connect() throws ComponentException {
		// Already connected: settings changed since then are not applied until after a disconnect.
		if (session != null)
			return;
		// An absent Host is passed as an empty string, and an absent Port means 22.
		String host = settings.getOrDefault("Host", "");
		int port = Integer.parseInt(settings.getOrDefault("Port", "22"));
		// A new client for each connection; disconnect stops it.
		client = org.apache.sshd.client.SshClient.setUpDefaultClient();
		try {
			String names = settings.getOrDefault("CompressionAlgorithms", "");
			// An empty or absent list keeps the library's default algorithms.
			if (!names.isEmpty())
				client.setCompressionFactories(algorithms(BuiltinCompressions.parseCompressionsList(names).getParsedFactories(), names));
			names = settings.getOrDefault("EncryptionAlgorithms", "");
			if (!names.isEmpty())
				client.setCipherFactories(algorithms(BuiltinCiphers.parseCiphersList(names).getParsedFactories(), names));
			names = settings.getOrDefault("MacAlgorithms", "");
			if (!names.isEmpty())
				client.setMacFactories(algorithms(BuiltinMacs.parseMacsList(names).getParsedFactories(), names));
			// Boolean.parseBoolean(null) is false, so keep-alive is off unless KeepAlive was set
			// to true.
			CoreModuleProperties.SOCKET_KEEPALIVE.set(client, Boolean.parseBoolean(settings.get("KeepAlive")));
			// Accepts any server key when no handler is set; a handler refuses a key by setting
			// accept[0] to false, which makes the library reject the session.
			client.setServerKeyVerifier((s, address, key) -> {
				boolean[] accept = { true };
				if (events != null)
					events.onVerifyServerKey(key.getEncoded(), host, KeyUtils.getFingerPrint(key), KeyUtils.getKeyType(key), "", "", accept);
				return accept[0];
			});
			client.start();
			// verify waits up to the timeout; an IOException here, including the library's timeout
			// exception, becomes 1001.
			session = client.connect(settings.getOrDefault("User", ""), host, port).verify(waitMillis()).getSession();
		} catch (IOException e) {
			// Stops the client started above before throwing, so a failed connect leaves session
			// and client null.
			disconnect();
			throw new ComponentException(1001, "Cannot connect to " + host + ":" + port + ": " + e.getMessage());
		}
		try {
			// AuthMode 2 asks the handler for the password; if responses[0] stays null, no
			// password is added and auth proceeds without one.
			if ("2".equals(settings.get("AuthMode"))) {
				String[] responses = new String[1];
				if (events != null)
					events.onAuthenticationPrompts(responses);
				if (responses[0] != null)
					session.addPasswordIdentity(responses[0]);
			}
			// A refused login or a timeout here disconnects and throws 1002.
			session.auth().verify(waitMillis());
		} catch (IOException e) {
			disconnect();
			throw new ComponentException(1002, "Authentication failed: " + e.getMessage());
		}
		if (events != null)
			events.onConnected(0, "Connected to " + host + ":" + port);
	}

	/**
	 * Close errors are ignored so the fields are still reset; onDisconnected fires only if a
	 * session was open.
	 */
	void disconnect() {
		try {
			if (session != null)
				session.close();
			if (client != null)
				client.stop();
		} catch (IOException e) {
			// closing anyway
		}
		if (session != null && events != null)
			events.onDisconnected(0, "Disconnected");
		session = null;
		client = null;
		channels.clear();
	}

	// runs the command and returns its output; a leading ssh://user@host:port names the server
	String executeCommand(String command) throws ComponentException {
		if (command.startsWith("ssh://")) {
			int end = command.indexOf(' ');
			URI target = URI.create(end < 0 ? command : command.substring(0, end));
			settings.put("Host", target.getHost());
			// getPort is -1 when the URL has no port, which leaves Port as it was.
			if (target.getPort() > 0)
				settings.put("Port", String.valueOf(target.getPort()));
			if (target.getUserInfo() != null)
				settings.put("User", target.getUserInfo());
			command = end < 0 ? "" : command.substring(end + 1);
		}
		// Only a session opened for this call is closed in finally; an existing one stays open.
		boolean own = session == null;
		connect();
		// try-with-resources closes the exec channel before the finally block runs disconnect.
		try (ChannelExec exec = session.createExecChannel(command)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			exec.setOut(out);
			exec.setErr(err);
			exec.open().verify(waitMillis());
			// When the channel does not close in time, waitFor includes TIMEOUT in its result,
			// which is turned into 1003.
			if (exec.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), waitMillis()).contains(ClientChannelEvent.TIMEOUT))
				throw new ComponentException(1003, "Timeout running: " + command);
			String text = out.toString(StandardCharsets.UTF_8);
			// null when the server sent no exit status; it is reported as -1.
			Integer status = exec.getExitStatus();
			if (events != null) {
				// stderr text goes to onError with code 1, before onOutput and the exit-status
				// event.
				if (err.size() > 0)
					events.onError(1, "stderr", err.toString(StandardCharsets.UTF_8));
				events.onOutput(text);
				events.onChannelEvent(String.valueOf(exec.getChannelId()), status == null ? -1 : status, "exit-status");
			}
			return text;
		} catch (IOException e) {
			throw new ComponentException(1004, "Command failed: " + e.getMessage());
		} finally {
			if (own)
				disconnect();
		}
	}

	// modes: NAME=value pairs of RFC 4254 terminal modes (ECHO=0,ICRNL=1)
	void requestPty(Channel channel, String type, int width, int height, boolean localEcho, String modes) {
		// Only stores the configuration; nothing is sent until requestChannel opens a shell for
		// the same Channel.
		PtyChannelConfiguration pty = new PtyChannelConfiguration();
		pty.setPtyType(type);
		pty.setPtyColumns(width);
		pty.setPtyLines(height);
		Map<PtyMode, Integer> map = new EnumMap<>(PtyMode.class);
		// ECHO is put first, so an ECHO entry in modes replaces the localEcho setting.
		map.put(PtyMode.ECHO, localEcho ? 0 : 1);
		// Entries split on commas or whitespace, so "ECHO=0, ICRNL=1" gives two modes and an empty
		// string gives none. Names are upper-cased for PtyMode.valueOf, so an unknown name throws
		// IllegalArgumentException and an entry without = throws StringIndexOutOfBoundsException.
		for (String mode : modes.split("[,\\s]+"))
			if (!mode.isEmpty())
				map.put(PtyMode.valueOf(mode.substring(0, mode.indexOf('=')).toUpperCase()), Integer.valueOf(mode.substring(mode.indexOf('=') + 1)));
		pty.setPtyModes(map);
		ptys.put(channel, pty);
	}

	void requestChannel(Channel channel, String type, Object data) {
		try {
			// Only shell is accepted. Other types fail with 1005, wrapped in
			// ComponentRuntimeException like each error of this method.
			if (!"shell".equals(type))
				throw new ComponentException(1005, "Unsupported channel type: " + type);
			// Connects if needed; the session stays open for later sends.
			connect();
			// Removing the entry makes a requestPty apply to one shell only; without one, the
			// shell opens with a default configuration and no PTY.
			PtyChannelConfiguration pty = ptys.remove(channel);
			ChannelShell shell = session.createShellChannel(pty != null ? pty : new PtyChannelConfiguration(), Map.of());
			shell.setUsePty(pty != null);
			// Stdout reaches onChannelData as type 0, and stderr reaches onExtendedData as type 1,
			// both through the queue.
			shell.setOut(pump(channel, 0));
			shell.setErr(pump(channel, 1));
			shell.open().verify(waitMillis());
			// Registered only after open succeeds, so send fails with 1007 for a shell that did
			// not open.
			channels.put(channel, shell);
		} catch (ComponentException e) {
			throw new ComponentRuntimeException(e);
		} catch (IOException e) {
			throw new ComponentRuntimeException(new ComponentException(1006, "Cannot open the channel: " + e.getMessage()));
		}
	}

	// queues what arrives on the channel for processEvents
	private OutputStream pump(Channel channel, int dataType) {
		return new OutputStream() {
			public void write(int b) {
				// A single byte becomes a one-byte event.
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) {
				// Copies the bytes because the writer may reuse its buffer once write returns.
				ChannelDataEvent event = new ChannelDataEvent(java.util.Arrays.copyOfRange(b, off, off + len), dataType);
				incoming.add(() -> {
					if (dataType == 0)
						channel.onChannelData(event);
					else
						channel.onExtendedData(event);
				});
			}
		};
	}

	void send(Channel channel, byte[] data, int offset, int length) {
		ClientChannel open = channels.get(channel);
		try {
			// A Channel that was never opened, or was cleared by disconnect, is reported as 1007.
			if (open == null)
				throw new IOException("the channel is not open");
			// getInvertedIn is the stream toward the remote shell; the flush sends the bytes now
			// instead of leaving them buffered.
			open.getInvertedIn().write(data, offset, length);
			open.getInvertedIn().flush();
		} catch (IOException e) {
			throw new ComponentRuntimeException(new ComponentException(1007, "Cannot send on the channel: " + e.getMessage()));
		}
	}

	// hands the next data that arrived to its channel, waiting up to the timeout
	void processEvents() {
		Runnable next;
		try {
			// Takes at most one queued event per call; call again to take more.
			next = incoming.poll(waitMillis(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and reports the interruption as the same 1008 timeout.
			Thread.currentThread().interrupt();
			next = null;
		}
		if (next == null)
			throw new ComponentRuntimeException(new ComponentException(1008, "Timeout waiting for channel data."));
		next.run();
	}

	String nextOperationId() {
		// Pre-increment, so the first id is "1" and the next "2"; ids are not reused while this
		// object lives.
		return String.valueOf(++operations);
	}

	void fireError(String operationId, int code, String message) {
		if (events != null)
			events.onError(code, operationId, message);
	}

	void fireComplete(String operationId, int code, String message, String output) {
		if (events != null)
			events.onChannelEvent(operationId, code, message.isEmpty() ? output : message);
	}

	void fireData(String operationId, Channel channel, byte[] data) {
		// The bytes are decoded to text by AbstractCharsetCodec before onOutput.
		if (events != null)
			events.onOutput(AbstractCharsetCodec.decode(data));
	}
}
