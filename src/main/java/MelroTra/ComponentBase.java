package MelroTra;

import java.nio.charset.Charset;

/** Base of the bundled components: its owner, its customizer, its mode and the charset it writes text in. */
public class ComponentBase {
	protected Object owner;
	protected Object customizer;
	protected int mode;
	protected Encoder encoder = new Encoder(Charset.forName("utf-8"));

	/** Turns text into the bytes of the component's charset. */
	protected static final class Encoder {
		private final Charset charset;

		Encoder(Charset charset) {
			this.charset = charset;
		}

		public String getCharsetName() {
			return charset.name();
		}

		public byte[] encode(String text) {
			return text.getBytes(charset);
		}
	}

	public ComponentBase(Object owner) {
		this(owner, null);
	}

	public ComponentBase(Object owner, Object customizer) {
		this.owner = owner;
		this.customizer = customizer;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCharset(String charset) {
		encoder = new Encoder(Charset.forName(charset));
	}

	/** Reads or sets a configuration setting of the component: here Charset; components add their own. */
	protected String configure(ConfigOption option) throws ComponentException {
		if (option.isNamed("Charset")) {
			if (option.isQuery()) {
				return encoder.getCharsetName();
			}
			setCharset(option.getValue());
			return "";
		}
		throw new ComponentException(101, "Unknown configuration setting: " + option.getName());
	}

	/** A component's log entries; the components that log pass them on to their listener. */
	public void onLog(int logType, String message) {
	}
}
