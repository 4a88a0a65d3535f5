package MelroTra;

/**
 * Adapts the StreamCallback interface to the StreamingListener interface.
 */
class StreamCallbackAdapter implements StreamCallback {

	StreamingListener listener;

	/**
	 * Constructs a stream callback adapter that delegates to the specified StreamingListener.
	 *
	 * @param listener The StreamingListener to be called with the position and step of each chunk.
	 */
	public StreamCallbackAdapter(StreamingListener listener) {
		this.listener = listener;
	}

	// StreamCallback methods
	// ========================================

	@Override
	public void onChunk(byte[] chunk, String contentType, long position, int step) {
		if (listener != null) {
			listener.onProgress(position, step);
		}
	}

	@Override
	public void onNames(String[] names, boolean[] indexes) {
		// not used
	}

		@Override
		public void onRecordFlags(String path, int level, int index, String name, boolean[] flags) {
		// not used
	}

	@Override
	public void onFlags(int index, boolean[] flags) {
		// not used
	}

	@Override
	public void onCount(int total) {
		// not used
	}
}
