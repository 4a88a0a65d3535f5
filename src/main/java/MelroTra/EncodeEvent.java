package MelroTra;

/** A status packet to encode: its name (EOF, OK) and its numbers. */
interface EncodeEvent {
  String getName();

  int[] getData();
}
