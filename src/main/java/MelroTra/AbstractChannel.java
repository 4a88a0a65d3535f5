package MelroTra;

/** A session channel that sends a command and collects what comes back. */
abstract class AbstractChannel implements Channel {
	static final byte[] EMPTY = new byte[0];
	protected SshSession session;
	protected int state;
	protected boolean async;
	protected String operationId = "";
	protected ResultException lastError;
	private String command = "";
	private final ByteArrayBuilder output = new ByteArrayBuilder();

	public void initialize(SshSession owner) {
		session = owner;
		lastError = null;
	}

	public void reset() {
		setCommand("");
		state = 0;
		lastError = null;
	}

	public abstract void poll();

	public String getCommand() {
		return command;
	}

	// a new command starts a new output
	public void setCommand(String command) {
		this.command = command;
		output.clear();
	}

	// what came back since the command was set
	public String getOutput() {
		return AbstractCharsetCodec.decode(output.toByteArray());
	}

	public void processIncoming(byte[] buffer) {
		output.append(buffer);
		onData(buffer);
	}

	public abstract void onData(byte[] buffer);

	protected void sendBytes(byte[] data, int offset, int length) {
		session.send(this, data, offset, length);
	}
}
