package MelroTra;

/** Marks an object that owns a RandBytesGenerator. */
interface RngOwner {
}
