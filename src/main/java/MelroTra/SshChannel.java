package MelroTra;

/** A channel of a session, for a local path and a shell type. */
abstract class SshChannel {
	protected final SshSession session;
	protected final String localPath;
	protected final String shellType;

	SshChannel(SshSession session, String localPath, String shellType) {
		this.session = session;
		this.localPath = localPath;
		this.shellType = shellType;
	}
}
