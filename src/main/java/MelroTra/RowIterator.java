/*
 * A cursor over two parallel lists that returns a row's DataItem in column 0 and its name as a
 * TypedString in any other column. The position starts before the first row, moves forward only
 * through next, and can be reset only by seek(-1).
 */
package MelroTra;

import java.util.List;

class RowIterator implements RowCursor {
	private int position = -1;
	private List<String> names;
	private List<DataItem> rows;
	private ColumnInfo[] columns;

	public RowIterator(List<String> n, List<DataItem> r, ColumnInfo[] c) {
		names = n;
		rows = r;
		columns = c;
	}

	@Override
	public boolean isBeforeFirst() throws Exception {
		return false;
	}

	@Override
	public boolean next() throws Exception {
		// With three rows, next succeeds three times and leaves position at 2, then returns false
		// without moving.
		if (position + 1 >= rows.size()) {
			return false;
		}

		++position;
		return true;
	}

	@Override
	public boolean seek(int rows) throws Exception {
		if (rows == -1) {
			this.position = -1;
			return true;
		}

		return false;
	}

	@Override
	public void close() throws Exception {
		names = null;
		rows = null;
	}

	@Override
	public ColumnInfo[] getColumns() throws Exception {
		return columns;
	}

	@Override
	public Object getValue(int index) throws Exception {
		if (position >= 0 && position < rows.size()) {
			if (index == 0) {
				return rows.get(position);
			} else {
				return new TypedString(names.get(position), 12, false);
			}
		}

		return null;
	}

	/**
	 * The first argument is passed on as the column index for the current row, and column is not
	 * read.
	 */
	@Override
	public Object getValueAt(int position, int column) throws Exception {
		return getValue(position);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getRowCount() throws Exception {
		return 0;
	}

	@Override
	public void setListener(CursorListener listener) {
	}
}
