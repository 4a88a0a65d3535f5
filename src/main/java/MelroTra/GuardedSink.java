/*
 * Passes entries at or below a severity level to a MessageSink, with -1 always passing, and
 * accepts nothing once closed.
 */
package MelroTra;

public class GuardedSink extends SinkFilter {
	private MessageSink sink;

	public GuardedSink(MessageSink sink, int level, String phase) {
		super(null, phase);
		this.sink = sink;
		this.level = level;
	}

	@Override
	protected boolean isReady() {
		return sink != null;
	}

	@Override
	protected void onError(int severity, String message) {
		sink.write(message);
	}

	@Override
	protected TraceEvent wrapResult(TraceEvent entry) {
		return entry;
	}

	@Override
	public boolean accept(int severity, TraceEvent entry) {
		// With level 2, severities -1 through 2 pass and 3 is rejected.
		if (severity == -1 || severity <= level)
			if (sink != null) {
				return true;
			}

		return false;
	}

	@Override
	public void close() {
		// Clearing sink first makes isReady and accept report false before the parent closes.
		sink = null;

		super.close();
	}
}
