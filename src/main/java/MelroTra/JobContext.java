package MelroTra;

/** The operation that an HTTP call runs for. */
public interface JobContext {
}
