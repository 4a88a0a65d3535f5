package MelroTra;

/**
 * Strongly typed list.
 */
class TypedList extends ListBase {
	/**
	 * Gets typed value from position.
	 * 
	 * @return ListEntry object.
	 */
	public ListEntry get(int pos) {
		return (ListEntry) items.get(pos);
	}

}
