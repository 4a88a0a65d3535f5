package MelroTra;

/** Told of the progress of an HTTP call. */
public interface ProgressCallback extends ProgressReporter {
}
