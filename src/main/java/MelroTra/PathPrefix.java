package MelroTra;

/** The records of a JSON stream: one a container at the path prefix, its columns named by their path below the prefix. */
public class PathPrefix extends RecordWriter {
	private boolean active;

	/** Records are kept only while active. */
	public void setActive(boolean active) {
		this.active = active;
		setEnabled(active);
	}

	public boolean isActive() {
		return active;
	}

	/** @return the prefix, "" when none is set */
	public String getPath() {
		return hasRecordPath() ? getRecordPath() : "";
	}

	/** Writes a value of the open record; a key on the prefix itself ("/a/b", "/a/b[0]") is named by its last step ("b", "b[0]"). */
	public void put(String key, String value) {
		String path = getPath();
		writeValue(key.startsWith(path + "/") ? key : path + key.substring(path.lastIndexOf('/')), value);
	}
}
