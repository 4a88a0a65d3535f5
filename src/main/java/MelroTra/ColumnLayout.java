package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** The columns of the rows a cursor reads that a statement names (all of them when it names none or '*'). */
public class ColumnLayout {
	public final String[] columnNames;
	public final ColumnInfo2[] columns;

	public ColumnLayout(RowCursor rows, String alias, ArgList<Expression> selected, Expression criteria, PropertySource connection) {
		List<ColumnInfo2> chosen = new ArrayList<>();
		for (ColumnInfo2 column : rows.getColumns()) {
			boolean named = selected == null || selected.isEmpty();
			for (int i = 0; !named && i < selected.size(); i++) {
				Expression item = selected.get(i);
				named = item instanceof AllColumns
						|| (item instanceof ColumnRef && ((ColumnRef) item).getColumnName().equalsIgnoreCase(column.getName()));
			}
			if (named) {
				chosen.add(column);
			}
		}
		columns = chosen.toArray(new ColumnInfo2[0]);
		columnNames = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			columnNames[i] = columns[i].getName();
		}
	}
}
