package MelroTra;

/**
 * Strongly typed list of boolean values.
 */
class BoolList extends ListBase {
	/**
	 * Get boolean value from position.
	 * 
	 * @return boolean value
	 */
	public boolean getBoolean(int pos) {
		return ((Boolean) items.get(pos)).booleanValue();
	}
}
