package MelroTra;

/** The LZMA literal coder's probabilities (0x300 bit models). */
class LiteralState {
    final short[] models = new short[0x300];

    public void reset() {
        BitModels.initialize(models);
    }
}
