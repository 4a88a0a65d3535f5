/*
 * Groups the literal, length and rep state objects so one reset call restores all three.
 */
package MelroTra;

class CoderState {
    public LiteralState literalState = new LiteralState();
    public ByteBuffer lengthState = new ByteBuffer();
    public ByteBuffer repState = new ByteBuffer();

    public void reset() {
        literalState.reset();
        lengthState.clear();
        repState.clear();
    }
}
