package MelroTra;

import java.util.List;

/** One side of a filter: a column (its name and script entry) or the constant text(s) it is compared with. */
public class ColumnValue {
	private String text;
	private ColumnInfo2 column;
	private List<String> values;

	void set(String text, ColumnInfo2 column, List<String> values) {
		this.text = text;
		this.column = column;
		this.values = values;
	}

	public String getText() {
		return text;
	}

	public ColumnInfo2 getColumn() {
		return column;
	}

	/** The values of an IN list. */
	public List<String> getValues() {
		return values;
	}
}
