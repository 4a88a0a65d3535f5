package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Connection.getMetaData() and the sys_* tables, answered from TableCatalog and the scripts. */
class SendGridMetadataTest {
	private static final String URL = "jdbc:sendgrid:APIKey=SG.test";

	private static List<String> column(ResultSet rs, String... names) throws Exception {
		List<String> values = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (String name : names) {
				row.append(row.length() > 0 ? "|" : "").append(rs.getString(name));
			}
			values.add(row.toString());
		}
		rs.close();
		return values;
	}

	@Test
	void smoke() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			DatabaseMetaData md = c.getMetaData();
			System.out.println(column(md.getCatalogs(), "TABLE_CAT"));
			System.out.println(column(md.getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG"));
			System.out.println(column(md.getTables(null, null, "%", null), "TABLE_NAME", "TABLE_TYPE", "REMARKS"));
			System.out.println(column(md.getTables(null, null, "B%", new String[] { "TABLE" }), "TABLE_NAME", "TABLE_TYPE"));
			System.out.println(column(md.getColumns(null, null, "Bounces", null), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "NULLABLE", "ORDINAL_POSITION"));
			System.out.println(column(md.getPrimaryKeys(null, null, "Bounces"), "COLUMN_NAME", "KEY_SEQ", "PK_NAME"));
			System.out.println(column(md.getIndexInfo(null, null, "Bounces", false, false), "INDEX_NAME", "COLUMN_NAME", "NON_UNIQUE"));
			System.out.println(column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME", "REMARKS"));
			System.out.println(column(md.getProcedureColumns(null, null, "%", "%"), "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE"));
			System.out.println(column(md.getFunctions(null, null, "%"), "FUNCTION_NAME"));
			System.out.println(column(c.createStatement().executeQuery("SELECT TableName, TableType FROM sys_tables WHERE TableName LIKE 'B%'"), "TableName", "TableType"));
			System.out.println(column(c.createStatement().executeQuery("SELECT * FROM INFORMATION_SCHEMA.CHARACTER_SETS WHERE MAXLEN = 4"), "CHARACTER_SET_NAME", "MAXLEN"));
			System.out.println(column(c.createStatement().executeQuery("SELECT COUNT(*) AS n FROM sys_tablecolumns"), "n"));
		}
	}
}
