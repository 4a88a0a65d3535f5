/*
 * A TupleSet that carries a fixed index, with a clone that deep-copies its rows.
 */
package MelroTra;

class IndexedTuple extends TupleSet {
	private int index;

	public IndexedTuple(int index) {
		this.index = index;
	}

	@Override
	public Object clone() {
		IndexedTuple clone = new IndexedTuple(index);
		for (TupleRow row : getRows()) {
			clone.addRow((TupleRow) row.clone());
		}
		// Settings are copied after the rows have been added.
		clone.copySettings((TupleSource) this);
		return clone;
	}

	public int getIndex() {
		return index;
	}
}
