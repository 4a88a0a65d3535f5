/*
 * Holds a channel's terminal settings (whether to request a PTY, its type, width, height, local
 * echo and modes) and a prompt-matched flag, each behind a plain getter and setter. copyFrom
 * copies these settings and the command from another channel, leaving promptMatched as it is;
 * sendResponse writes a whole byte array through sendBytes.
 */
package MelroTra;

/** A channel with a terminal (PTY) and prompt matching. */
abstract class TerminalChannel extends AbstractChannel {
	private boolean requestPty;
	private String terminalType = "";
	private int terminalWidth;
	private int terminalHeight;
	private boolean localEcho;
	/**
	 * Starts as EMPTY until modes are set.
	 */
	private byte[] terminalModes = EMPTY;
	private boolean promptMatched;

	// call reset() for the terminal's defaults
	TerminalChannel(String parent) {
	}

	public void setRequestPty(boolean value) { requestPty = value; }
	public boolean isRequestPty() { return requestPty; }
	public void setTerminalType(String value) { terminalType = value; }
	public String getTerminalType() { return terminalType; }
	public void setTerminalWidth(int value) { terminalWidth = value; }
	public int getTerminalWidth() { return terminalWidth; }
	public void setTerminalHeight(int value) { terminalHeight = value; }
	public int getTerminalHeight() { return terminalHeight; }
	public void setLocalEcho(boolean value) { localEcho = value; }
	public boolean isLocalEcho() { return localEcho; }
	// NAME=value terminal modes, comma-separated (ECHO=0)
	public void setTerminalModes(byte[] value) { terminalModes = value; }
	public byte[] getTerminalModes() { return terminalModes; }
	public boolean isPromptMatched() { return promptMatched; }
	public void setPromptMatched(boolean value) { promptMatched = value; }

	public String getLineEnding() {
		// Lines always end with a single "\n".
		return "\n";
	}

	public void copyFrom(AbstractChannel value) {
		// The cast throws ClassCastException when value is not a TerminalChannel.
		TerminalChannel from = (TerminalChannel) value;
		requestPty = from.requestPty;
		terminalType = from.terminalType;
		terminalWidth = from.terminalWidth;
		terminalHeight = from.terminalHeight;
		localEcho = from.localEcho;
		// The modes array is shared with the source channel, not cloned.
		terminalModes = from.terminalModes;
		setCommand(from.getCommand());
	}

	protected void sendResponse(byte[] data) {
		// Sends the entire array from offset 0.
		sendBytes(data, 0, data.length);
	}
}
