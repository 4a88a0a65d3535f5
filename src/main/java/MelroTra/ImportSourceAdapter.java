package MelroTra;

/** Hands an operation's import source to the session. */
public final class ImportSourceAdapter {
	private final ImportSource source;

	public ImportSourceAdapter(ImportSource source) {
		this.source = source;
	}

	public ImportSource getSource() {
		return source;
	}
}
