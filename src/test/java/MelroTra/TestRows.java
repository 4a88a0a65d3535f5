package MelroTra;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** The rows of a result as text: the columns of a row joined by |. */
public final class TestRows {
	private TestRows() {
	}

	public static List<String> of(ResultSet rs) throws SQLException {
		List<String> rows = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
			rows.add(row.toString());
		}
		return rows;
	}
}
