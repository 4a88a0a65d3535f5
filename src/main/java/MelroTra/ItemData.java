package MelroTra;

/** The attributes of a script item: a row of named values. */
public class ItemData extends DataRow {
	public static ItemData copy(DataRow data, boolean deep) {
		ItemData copy = new ItemData();
		StringUtils.copyRow(data, copy, false);
		return copy;
	}
}
