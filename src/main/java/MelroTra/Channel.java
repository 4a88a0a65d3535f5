package MelroTra;

/** A channel of an SSH session: receives the data that arrives on it. */
interface Channel {
	void onChannelData(ChannelDataEvent args);

	// dataType 1: stderr
	void onExtendedData(ChannelDataEvent args);
}
