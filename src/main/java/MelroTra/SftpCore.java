package MelroTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClientFactory;

/** SFTP client core: lists, uploads and downloads files through Apache MINA SSHD as its commands say. */
class SftpCore {
	boolean initializing;
	private final SftpListener listener;
	// settings by name (User, Password, RemoteHost, RemotePath, LocalFile, LocalDirectory, Timeout, ...)
	private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private static final String[] VERBS = { "", "ls", "put", "get" };

	SftpCore(SftpListener listener, Object provider) {
		this.listener = listener;
	}

	void setLoggingEnabled(boolean value) { settings.put("LoggingEnabled", String.valueOf(value)); }
	void setUser(String value) { settings.put("User", value); }
	void setPassword(String value) { settings.put("Password", value); }
	void setRemoteHost(String value) { settings.put("RemoteHost", value); }
	void setLocalDirectory(String value) { settings.put("LocalDirectory", value); }
	void setOverwrite(boolean value) { settings.put("Overwrite", String.valueOf(value)); }
	void setRemotePath(String value) { settings.put("RemotePath", value); }
	void setRemoteFile(String value) { settings.put("RemoteFile", value); }
	void setLocalFile(String value) { settings.put("LocalFile", value); }
	// a glob for listings (*.txt); empty lists all
	void setFileMask(String value) { settings.put("FileMask", value); }
	void setTimeout(int seconds) { settings.put("Timeout", String.valueOf(seconds)); }
	// attempts to connect again when the connection fails
	void setMaxRetries(int value) { settings.put("MaxRetries", String.valueOf(value)); }

	// 0 default, 2 binary: transfers are byte for byte
	void setTransferMode(int mode) throws IpworksException {
		if (mode != 0 && mode != 2)
			throw new IpworksException(1101, "Only binary transfers are supported.");
		settings.put("TransferMode", String.valueOf(mode));
	}

	void setProxyHost(String value) throws IpworksException {
		if (!value.isEmpty())
			throw new IpworksException(1102, "Proxies are not supported for SFTP.");
	}

	String getProperty(String name) throws IpworksException {
		String value = settings.get(name);
		if (value == null)
			throw new IpworksException(1103, "Unknown property: " + name);
		return value;
	}

	// text: "ls|put|get sftp://user:password@host:port/path [localfile]"; typed: 1 ls, 2 put, 3 get, the URL as target, the local file as data
	void setCommand(ConnectionCommand command) throws IpworksException {
		String[] words = command.type == 0 ? command.data.trim().split("\\s+", 3)
				: new String[] { command.type < VERBS.length ? VERBS[command.type] : "", command.target, command.data };
		if (words.length < 2 || !Arrays.asList(VERBS).contains(words[0]) || words[0].isEmpty())
			throw new IpworksException(1104, "Unknown command: " + String.join(" ", words) + " (ls|put|get sftp://user:password@host:port/path [localfile])");
		URI url = URI.create(words[1]);
		if (url.getHost() != null)
			settings.put("RemoteHost", url.getHost());
		if (url.getRawUserInfo() != null) {
			String[] user = url.getUserInfo().split(":", 2);
			settings.put("User", user[0]);
			settings.put("Password", user.length > 1 ? user[1] : "");
		}
		settings.put("RemotePath", url.getPath().isEmpty() ? "." : url.getPath());
		settings.put("LocalFile", words.length > 2 ? words[2] : "");
		String path = settings.get("RemotePath");
		if (Boolean.parseBoolean(settings.get("LoggingEnabled")))
			listener.onLog(1, words[0] + " " + settings.get("RemoteHost") + ":" + path);
		long wait = Integer.parseInt(settings.getOrDefault("Timeout", "0")) * 1000L;
		try (org.apache.sshd.client.SshClient client = org.apache.sshd.client.SshClient.setUpDefaultClient()) {
			client.start();
			try (ClientSession session = connect(client, url.getPort() > 0 ? url.getPort() : 22, wait);
					org.apache.sshd.sftp.client.SftpClient sftp = SftpClientFactory.instance().createSftpClient(session)) {
				if (words[0].equals("ls"))
					list(sftp, path);
				else if (words[0].equals("put"))
					try (InputStream in = Files.newInputStream(localFile()); OutputStream out = sftp.write(path)) {
						in.transferTo(out);
					}
				else
					get(sftp, path);
			}
		} catch (IOException e) {
			throw new IpworksException(1105, words[0] + " " + path + " failed: " + e.getMessage());
		}
		listener.onStatus(words[0] + " " + path, 0);
	}

	private ClientSession connect(org.apache.sshd.client.SshClient client, int port, long wait) throws IOException {
		ClientSession session;
		for (int attempt = 0;; attempt++)
			try {
				session = client.connect(settings.get("User"), settings.get("RemoteHost"), port).verify(wait > 0 ? wait : Long.MAX_VALUE).getSession();
				break;
			} catch (IOException e) {
				if (attempt >= Integer.parseInt(settings.getOrDefault("MaxRetries", "0")))
					throw e;
			}
		session.addPasswordIdentity(settings.get("Password"));
		session.auth().verify(wait > 0 ? wait : Long.MAX_VALUE);
		return session;
	}

	private Path localFile() {
		return Paths.get(settings.getOrDefault("LocalDirectory", "")).resolve(settings.get("LocalFile"));
	}

	private void list(org.apache.sshd.sftp.client.SftpClient sftp, String path) throws IOException {
		String mask = settings.getOrDefault("FileMask", "");
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + (mask.isEmpty() ? "*" : mask));
		for (org.apache.sshd.sftp.client.SftpClient.DirEntry entry : sftp.readDir(path)) {
			String name = entry.getFilename();
			if (name.equals(".") || name.equals("..") || !matcher.matches(Paths.get(name)))
				continue;
			org.apache.sshd.sftp.client.SftpClient.Attributes a = entry.getAttributes();
			// the link count is in an ls -l style long name (SFTP v3); 0 when the server gives none
			String longName = entry.getLongFilename() == null ? name : entry.getLongFilename();
			String[] fields = longName.trim().split("\\s+");
			int links = fields.length > 1 && fields[1].matches("\\d+") ? Integer.parseInt(fields[1]) : 0;
			listener.onFileEntry(name, name, longName, Integer.toOctalString(a.getPermissions() & 07777), a.getOwner(),
					(int) a.getSize(), a.getModifyTime() == null ? "" : a.getModifyTime().toString(), new String[0], a.getGroup(), links);
		}
	}

	// to the local file, or to the data event when none is named
	private void get(org.apache.sshd.sftp.client.SftpClient sftp, String path) throws IOException, IpworksException {
		if (settings.get("LocalFile").isEmpty()) {
			try (InputStream in = sftp.read(path)) {
				byte[] buffer = new byte[32768];
				for (int n; (n = in.read(buffer)) > 0;)
					listener.onData(n, Arrays.copyOf(buffer, n), 0, "");
			}
			return;
		}
		Path target = localFile();
		if (Files.exists(target) && !Boolean.parseBoolean(settings.get("Overwrite")))
			throw new IpworksException(1106, "The local file exists: " + target);
		try (InputStream in = sftp.read(path)) {
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
