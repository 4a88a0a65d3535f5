package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.apache.sshd.common.kex.KexProposalOption;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

@Timeout(value = 60, unit = TimeUnit.SECONDS)
class SshComponentsTest {
	static SshServer server;
	static String cipher;
	@TempDir
	static Path root;

	@BeforeAll
	static void start() throws IOException {
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, password, session) -> user.equals("alice") && password.equals("secret"));
		server.setCommandFactory((channel, command) -> {
			cipher = channel.getSession().getNegotiatedKexParameter(KexProposalOption.C2SENC);
			return ProcessShellCommandFactory.INSTANCE.createCommand(channel, command);
		});
		server.setShellFactory(channel -> new PromptShell());
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.start();
	}

	@AfterAll
	static void stop() throws IOException {
		server.stop(true);
	}

	// asks a name, greets, then answers each line reversed, with escape sequences around, under a coloured prompt
	static class PromptShell implements Command, Runnable {
		InputStream in;
		OutputStream out;
		ExitCallback exit;
		String term;

		public void setInputStream(InputStream in) { this.in = in; }
		public void setOutputStream(OutputStream out) { this.out = out; }
		public void setErrorStream(OutputStream err) { }
		public void setExitCallback(ExitCallback exit) { this.exit = exit; }
		public void destroy(ChannelSession channel) { }

		public void start(ChannelSession channel, Environment env) {
			term = env.getEnv().get(Environment.ENV_TERM);
			new Thread(this).start();
		}

		public void run() {
			String prompt = "\u001b]0;title\u0007\u001b[1;32m" + term + "$\u001b[0m ";
			try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				write("Name? ");
				write("Hi " + lines.readLine() + "\r\n" + prompt);
				for (String line; (line = lines.readLine()) != null;)
					write("\u001b[2K\u001b[1P" + new StringBuilder(line).reverse() + "\r\n" + prompt);
				exit.onExit(0);
			} catch (IOException e) {
				exit.onExit(1, e.getMessage());
			}
		}

		void write(String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	static SshEventHandler answering(String password, List<String> events) {
		return new SshEventHandler() {
			public void onAuthenticationPrompts(String[] responses) { responses[0] = password; }
			public void onChannelEvent(String channelId, int status, String description) { events.add(description + " " + status); }
			public void onError(int code, String source, String description) { events.add(source + " " + description.trim()); }
		};
	}

	@Test
	void runCommandGivesOutputAndExitStatus() {
		List<String> events = new ArrayList<>();
		SshConnection ssh = new SshConnection(answering("secret", events));
		String target = "ssh://alice@127.0.0.1:" + server.getPort() + " ";
		assertEquals("out\n", ssh.runCommand(target + "sh -c 'echo out; echo err >&2; exit 3'"));
		assertEquals(List.of("stderr err", "exit-status 3"), events);
		assertEquals("aes256-ctr", cipher); // the first of the component's cipher list
	}

	@Test
	void wrongPasswordIsRefused() {
		SshConnection ssh = new SshConnection(answering("wrong", new ArrayList<>()));
		ComponentRuntimeException e = assertThrows(ComponentRuntimeException.class,
				() -> ssh.runCommand("ssh://alice@127.0.0.1:" + server.getPort() + " echo x"));
		assertEquals(1002, ((ComponentException) e.getCause()).getCode());
	}

	@Test
	void shellAnswersWaitsForThePromptAndFiltersEscapes() {
		SshSession session = new SshSession(answering("secret", new ArrayList<>()), null);
		session.setHost("127.0.0.1");
		session.setPort(server.getPort());
		session.setUser("alice");
		session.setAuthMode(2);
		session.setTimeout(20);
		ShellChannel shell = new ShellChannel("shell");
		shell.reset();
		shell.setFirstPattern("Name? ".getBytes());
		shell.setFirstResponse("bob".getBytes());
		shell.setPasswordText("vt100\\$ $");
		shell.setFilter(new EscapeSequenceFilter());
		shell.initialize(session);
		shell.setCommand("hello\n");
		shell.advance();
		assertEquals("olleh\r\nvt100$ ", shell.getOutput());
		session.disconnect();
	}

	@Test
	void filterEndsUnknownSequencesAndSequencesSplitAcrossChunks() {
		EscapeSequenceFilter filter = new EscapeSequenceFilter();
		assertEquals("ab c", new String(filter.filter("a\u001b[2Pb\u001b=\u001b[?2004h c".getBytes())));
		assertEquals("x", new String(filter.filter("x\u001b[1;3".getBytes())));
		assertEquals("yz", new String(filter.filter("1my\u001b[Kz".getBytes())));
	}

	@Test
	void sftpUploadsListsAndDownloads(@TempDir Path local) throws IOException {
		Files.writeString(local.resolve("up.txt"), "file body");
		List<String> entries = new ArrayList<>();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		SftpClient sftp = new SftpClient(new SftpEventHandler() {
			public void handleFileEntry(String name, String shortName, String longName, String permissions, String owner, int size, String modified, String[] ext, String group, int links) {
				entries.add(name + " " + size);
			}
			public void handleData(int size, byte[] block, int code, String description) {
				data.write(block, 0, size);
			}
		});
		String url = "sftp://alice:secret@127.0.0.1:" + server.getPort() + "/";
		sftp.sendRequest("put " + url + "up.txt " + local.resolve("up.txt"));
		sftp.sendRequest("ls " + url);
		assertEquals(List.of("up.txt 9"), entries);
		sftp.sendRequest("get " + url + "up.txt");
		assertEquals("file body", data.toString(StandardCharsets.UTF_8));
		String down = local.resolve("down.txt").toString();
		sftp.sendRequestWithParams(3, url + "up.txt", "", down);
		assertEquals("file body", Files.readString(Path.of(down)));
		// no overwrite of a local file; a missing remote file is an error
		assertThrows(IpworksRuntimeException.class, () -> sftp.sendRequestWithParams(3, url + "up.txt", "", down));
		assertThrows(IpworksRuntimeException.class, () -> sftp.sendRequest("get " + url + "missing.txt"));
	}
}
