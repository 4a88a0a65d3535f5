package MelroTra;

/**
 * Receives progress notifications.
 */
public interface ProgressReporter {

	/**
	 * Initializes the ProgressReporter.
	 */
	public void start();

	/**
	 * Indicates to the listener that data is being received.
	 *
	 * @param count
	 *            {@code int} The amount received.
	 */
	public void advance(int count);

	/**
	 * Reports the progress of a step.
	 *
	 * @param progressPercent
	 *            {@code int} The progress value.
	 *
	 * @param message
	 *            {@code String} An informational message describing the
	 *            process.
	 */
	public void update(int progressPercent, String message);

	/**
	 * Informs the listener that the process has stopped.
	 *
	 * @return a status value.
	 */
	public int finish();

}
