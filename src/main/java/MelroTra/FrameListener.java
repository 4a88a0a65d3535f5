package MelroTra;

/** Receives a frame's events. */
public interface FrameListener {
}
