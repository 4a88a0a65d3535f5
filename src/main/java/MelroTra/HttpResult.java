package MelroTra;

/** A downloaded result and the mapping it is read with. */
public class HttpResult {
	private final TableMapping mapping;
	private int bufferSize = 8192;

	public HttpResult(TableMapping mapping) {
		this.mapping = mapping;
	}

	public TableMapping getMapping() {
		return mapping;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
