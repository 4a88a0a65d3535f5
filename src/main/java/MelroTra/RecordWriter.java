package MelroTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects the flat records of an XML stream: one a record element at the record path, its columns named by their path below it. */
public class RecordWriter {
	private final List<Map<String, String>> records = new ArrayList<>();
	private boolean enabled;
	private String recordPath;
	private Map<String, String> current;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void setRecordPath(String path) {
		recordPath = StringUtils.isNullOrEmpty(path) ? null : (path.startsWith("/") ? path : "/" + path);
	}

	public boolean hasRecordPath() {
		return recordPath != null;
	}

	public String getRecordPath() {
		return recordPath;
	}

	/** Starts a record when the path is the record path; the writes of other paths are dropped. */
	public void startRecord(String path) {
		current = enabled && path.equals(recordPath) ? new LinkedHashMap<>() : null;
	}

	public void writeValue(String path, String value) {
		if (current != null) {
			String name = path.startsWith(recordPath) ? path.substring(recordPath.length()) : path;
			current.put(name.startsWith("/") ? name.substring(1) : name, value);
		}
	}

	public void writeAttribute(String containerPath, String key, String value) {
		writeValue(containerPath + "/" + key, value);
	}

	public boolean hasData() {
		return current != null && !current.isEmpty();
	}

	public void endRecord() {
		if (hasData()) {
			records.add(current);
		}
		current = null;
	}

	/** The records written so far, in document order. */
	public List<Map<String, String>> getRecords() {
		return records;
	}
}
