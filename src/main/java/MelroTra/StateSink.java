package MelroTra;

/// A sink that sets its state on creation and on every write.
class StateSink extends DataSink
{
	/// Creates and initializes an instance of StateSink.
    public StateSink()
    {
        setState(2);
    }

	@Override
    public void write(byte[] buffer, int offset, int limit)
    {
		// Ignore the data and reset the state.
        setState(0);
    }
}
