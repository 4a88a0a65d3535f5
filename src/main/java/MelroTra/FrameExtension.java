package MelroTra;

/** Extra data a frame carries for its user. */
public interface FrameExtension {
}
