package MelroTra;

/** Data that arrived on a channel, with its type (0 data, 1 stderr). */
class ChannelDataEvent {
	private final byte[] data;
	private final int dataType;

	ChannelDataEvent(byte[] data, int dataType) {
		this.data = data;
		this.dataType = dataType;
	}

	byte[] getData() {
		return data;
	}

	int getDataType() {
		return dataType;
	}
}
