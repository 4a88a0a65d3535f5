package MelroTra;

/** Receives bytes and decides on them: state 0 accepts, any other state refuses. */
public abstract class DataSink {
	private int state;

	protected void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public abstract void write(byte[] buffer, int offset, int limit);
}
