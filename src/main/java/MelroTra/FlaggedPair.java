/*
 * Pair that carries an extra enabled flag, false until a caller sets it.
 */
package MelroTra;

class FlaggedPair extends Pair {
    public boolean enabled = false;

    public FlaggedPair(Object first, Object second) {
        super(first, second);
    }
}
