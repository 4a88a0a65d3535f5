package MelroTra;

/** LZMA adaptive bit probabilities (11-bit, starting at one half). */
class BitModels {
  static final int INITIAL = BitRangeEncoder.BIT_MODEL_TOTAL >>> 1;

  static void initialize(short[] models) {
    java.util.Arrays.fill(models, (short) INITIAL);
  }
}
