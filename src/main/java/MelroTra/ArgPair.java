package MelroTra;

public class ArgPair extends Pair {
	/**
	 * ArgPair
	 *
	 * @param aOne
	 *            One object
	 * @param aTwo
	 *            Two object
	 */
	public ArgPair(Object aOne, Object aTwo) {
		super(aOne, aTwo);
		setMode(1);
	}
}
