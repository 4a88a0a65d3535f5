package MelroTra;

/** The endpoint that owns a link. */
public interface LinkOwner {
}
