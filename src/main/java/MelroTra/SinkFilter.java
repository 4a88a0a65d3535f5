package MelroTra;

/** A stage of the log: passes an entry on when it accepts its level, then to the next stage. */
public abstract class SinkFilter {
	protected int level;
	private SinkFilter next;
	private final String phase;

	protected SinkFilter(SinkFilter next, String phase) {
		this.next = next;
		this.phase = phase;
	}

	protected abstract boolean isReady();

	protected abstract void onError(int severity, String message);

	protected abstract TraceEvent wrapResult(TraceEvent entry);

	public abstract boolean accept(int severity, TraceEvent entry);

	public void log(int severity, TraceEvent entry) {
		if (isReady() && accept(severity, entry)) {
			onError(severity, "[" + phase + "] " + wrapResult(entry));
		}
		if (next != null) {
			next.log(severity, entry);
		}
	}

	public void close() {
		if (next != null) {
			next.close();
		}
		next = null;
	}
}
