package MelroTra;

import java.util.List;

/** Reads rows one after the other; columns are counted from 1. */
public class RowCursor {
	private final ColumnInfo2[] columns;
	private final List<Object[]> rows;
	private int at = -1;

	public RowCursor(ColumnInfo2[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public ColumnInfo2[] getColumns() {
		return columns;
	}

	public boolean next() {
		return ++at < rows.size();
	}

	public String getString(int column) {
		if (column < 1) {
			return null;
		}
		Object value = rows.get(at)[column - 1];
		return value == null ? null : value.toString();
	}

	/** The number of the column of that name, ignoring case; 0 when there is none. */
	public int findColumn(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(name)) {
				return i + 1;
			}
		}
		return 0;
	}
}
