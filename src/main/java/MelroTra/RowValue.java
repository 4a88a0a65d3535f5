/*
 * A DataItemList whose equality and hash follow a KeyDefinition, with sort order passed up to the
 * parent when one exists.
 */
package MelroTra;

class RowValue extends DataItemList {
	public static String ROW_VALUE_TAG = "ROWVALUE";
	private KeyDefinition keyDef;

	public RowValue(String tag, DataTable table, KeyDefinition keyDef) {
		super(tag, table);
		this.keyDef = keyDef;
	}

	public RowValue(KeyDefinition keyDef) {
		this("", null, keyDef);
	}

	@Override
	public void setSortOrder(int sortOrder) {
		if (getParent() != null)
			getParent().setSortOrder(sortOrder);
		else
			super.setSortOrder(sortOrder);
	}

	@Override
	public boolean equals(Object obj) {
		return compare((DataItem) obj, keyDef) == 0;
	}

	@Override
	public int hashCode() {
		if (!keyDef.isCaseInsensitive())
			return super.hashCode();

		// Strings are lower-cased first, so rows that differ only in letter case hash alike, while
		// null items are skipped and null values add 0.
		int hash = 1;

		for (DataItem item : this) {
			if (item == null)
				continue;

			Object v = item.getValue();

			if (v instanceof String)
				v = ((String) v).toLowerCase();

			hash = 31 * hash + (v == null ? 0 : v.hashCode());
		}

		return hash;
	}
}
