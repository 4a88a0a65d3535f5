/*
 * Checks that the driver's JDBC metadata calls and its sys_* and INFORMATION_SCHEMA views describe
 * the same tables, columns, keys, procedures and functions. The rows helper flattens any ResultSet
 * into "a|b|c" strings, so a whole answer compares as one list. Each test opens its own connection
 * from URL plus extra ";Name=value" settings. The column test routes the connection through a
 * SendGridApiStandIn via ProxyServer and ProxyPort and reads its request record. The procedure
 * test writes script files to a temporary folder passed as Location.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** Connection.getMetaData() and the sys_* tables, answered from TableCatalog and the scripts. */
class SendGridMetadataTest {
	/**
	 * Holds only an API key; tests that need scripts, the local API or other options append
	 * settings to it.
	 */
	private static final String URL = "jdbc:sendgrid:APIKey=SG.test";

	/** The named columns of each row, joined by |; closes the result. */
	static List<String> rows(ResultSet rs, String... names) throws Exception {
		List<String> values = new ArrayList<>();
		while (rs.next()) {
			StringBuilder row = new StringBuilder();
			for (String name : names) {
				// Every column is read with getString, so codes come back as text, for example
				// DATA_TYPE 12 as "12".
				row.append(row.length() > 0 ? "|" : "").append(rs.getString(name));
			}
			values.add(row.toString());
		}
		// The result is closed here, so callers can pass a metadata call inline without a try
		// block.
		rs.close();
		return values;
	}

	@Test
	void tablesComeFromTheCatalogWithRemarksAndAgreeWithSysTables() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			DatabaseMetaData md = c.getMetaData();
			// The "%" pattern with a null type array asks for every table and view.
			List<String> tables = rows(md.getTables(null, null, "%", null), "TABLE_NAME", "TABLE_TYPE", "REMARKS");
			assertTrue(tables.contains("Bounces|TABLE|Query and Delete the available Bounces in SendGrid."), tables.toString());
			assertTrue(tables.contains("Categories|VIEW|Query the available Categories in SendGrid."), tables.toString());
			// NMCContacts is found only through its script, so this shows getTables also lists
			// scripts.
			assertTrue(tables.stream().anyMatch(t -> t.startsWith("NMCContacts|")), "a script TableCatalog does not list");
			// sys_tables must give the same rows in the same order as getTables.
			assertEquals(tables, rows(c.createStatement().executeQuery("SELECT TableName, TableType, Description FROM sys_tables"),
					"TableName", "TableType", "Description"));
			// The pattern "B%" limited to type TABLE keeps Blocks and Bounces and leaves out any
			// view.
			assertEquals(List.of("Blocks", "Bounces"), rows(md.getTables(null, null, "B%", new String[] { "TABLE" }), "TABLE_NAME"));
			// The underscore is a one-character wildcard, so "Stats_yBrowser" matches
			// StatsByBrowser when the catalog and schema are named exactly.
			assertEquals(List.of("StatsByBrowser"), rows(md.getTables("CData", "SendGrid", "Stats_yBrowser", null), "TABLE_NAME"));
			assertEquals(List.of(), rows(md.getTables(null, "Other", "%", null), "TABLE_NAME"));
			assertEquals(List.of("CData"), rows(md.getCatalogs(), "TABLE_CAT"));
			assertEquals(List.of("SendGrid|CData"), rows(md.getSchemas(), "TABLE_SCHEM", "TABLE_CATALOG"));
		}
	}

	@Test
	void columnsKeysAndIndexesComeFromTheScriptWithoutAnApiCall() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		SendGridApiStandIn api = SendGridApiStandIn.start(0, "SG.test", pem);
		try (Connection c = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test;CacheMetadata=true;ProxyServer=127.0.0.1;ProxyPort="
				+ api.getPort() + ";SSLCert=" + pem)) {
			DatabaseMetaData md = c.getMetaData();
			// The columns are read twice with CacheMetadata=true, and the empty request record
			// afterwards shows that neither read reached the API.
			for (int i = 0; i < 2; i++) {
				// DATA_TYPE values are java.sql.Types codes (12 VARCHAR, 93 TIMESTAMP); NULLABLE 0
				// is columnNoNulls and 1 is columnNullable, so only the key Email is NOT NULL.
				assertEquals(List.of("Email|12|string|0|NO|1", "Created|93|datetime|1|YES|2", "Reason|12|string|1|YES|3", "Status|12|string|1|YES|4"),
						rows(md.getColumns(null, null, "Bounces", "%"), "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "NULLABLE", "IS_NULLABLE",
								"ORDINAL_POSITION"));
			}
			assertEquals(List.of(), api.requests());
			assertEquals(List.of("Created"), rows(md.getColumns(null, null, "Bounces", "Cr%"), "COLUMN_NAME"));
			assertEquals(List.of("Bounces|Email|1"), rows(md.getPrimaryKeys(null, null, "Bounces"), "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ"));
			// getPrimaryKeys takes the table name literally, so "B_unces" matches nothing.
			assertEquals(List.of(), rows(md.getPrimaryKeys(null, null, "B_unces"), "COLUMN_NAME"), "a table name is no pattern");
			// With unique=true only unique indexes are listed; the key index reports NON_UNIQUE
			// false.
			assertEquals(List.of("Bounces_PRIMARYKEY|Email|false"), rows(md.getIndexInfo(null, null, "Bounces", true, false), "INDEX_NAME",
					"COLUMN_NAME", "NON_UNIQUE"));
			PreparedStatement ps = c.prepareStatement("SELECT Email, Created FROM Bounces WHERE Email = ? AND Created > ?");
			// Result and parameter types are known before any value is bound: each parameter takes
			// the type of the column it is compared with.
			assertEquals(Types.TIMESTAMP, ps.getMetaData().getColumnType(2));
			assertEquals(List.of(Types.VARCHAR, Types.TIMESTAMP), List.of(ps.getParameterMetaData().getParameterType(1),
					ps.getParameterMetaData().getParameterType(2)));
			ps.setString(1, "a@example.com");
			ps.setTimestamp(2, new java.sql.Timestamp(0));
			assertEquals(Types.TIMESTAMP, ps.executeQuery().getMetaData().getColumnType(2));
			// COUNT(*) declares no column type, so prepared metadata is null until the statement
			// runs.
			assertNull(c.prepareStatement("SELECT COUNT(*) FROM Bounces").getMetaData(), "only a run tells a computed column");
		} finally {
			// Stopping the API in finally frees its port even when an assertion fails.
			api.stop();
		}
	}

	@Test
	void proceduresComeFromTheirScriptsAndInternalScriptsStayHidden() throws Exception {
		Path dir = Files.createTempDirectory("scripts");
		// In the .rsb script, inputs become parameters (required="true" marks To) and the output
		// becomes a result column.
		Files.writeString(dir.resolve("SendNote.rsb"), "<script xmlns:other=\"urn:x\"><summary name=\"SendNote\" description=\"Sends a note.\"/>"
				+ "<input name=\"To\" datatype=\"string\" required=\"true\"/><input name=\"Count\" datatype=\"int\"/>"
				+ "<output name=\"Success\" datatype=\"boolean\"/></script>");
		// The two table scripts differ only in the namespaced isinternal attribute; the getTables
		// checks below show that true hides a script and false keeps it.
		Files.writeString(dir.resolve("Hidden.rsd"), "<script xmlns:other=\"urn:x\"><summary name=\"Hidden\" methods=\"GET\" other:isinternal=\"true\"/>"
				+ "<output name=\"Id\" datatype=\"string\"/></script>");
		Files.writeString(dir.resolve("Shown.rsd"), "<script xmlns:other=\"urn:x\"><summary name=\"Shown\" methods=\"GET\" other:isinternal=\"false\"/>"
				+ "<output name=\"Id\" datatype=\"string\"/></script>");
		try (Connection c = DriverManager.getConnection(URL + ";Location=" + dir)) {
			DatabaseMetaData md = c.getMetaData();
			assertTrue(rows(md.getProcedures(null, null, "%"), "PROCEDURE_NAME", "REMARKS").contains("SendNote|Sends a note."));
			// COLUMN_TYPE 1 is procedureColumnIn and 3 is procedureColumnResult; DATA_TYPE 12, 4
			// and 16 are VARCHAR, INTEGER and BOOLEAN. The map drops the last field,
			// ORDINAL_POSITION, and appends true only for To.
			assertEquals(List.of("To|1|12|true", "Count|1|4|false", "Success|3|16|false"), rows(md.getProcedureColumns(null, null, "SendNote", "%"),
					"COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "ORDINAL_POSITION").stream().map(r -> r.substring(0, r.lastIndexOf('|'))
					+ (r.startsWith("To") ? "|true" : "|false")).toList());
			// Direction = 1 selects the inputs; Count has no required attribute and reports false.
			assertEquals(List.of("To|true", "Count|false"), rows(c.createStatement().executeQuery(
					"SELECT ColumnName, IsRequired FROM sys_procedureparameters WHERE ProcedureName = 'SendNote' AND Direction = 1"), "ColumnName", "IsRequired"));
			// A script whose methods are only GET is reported as a VIEW.
			assertEquals(List.of("Shown|VIEW"), rows(md.getTables(null, null, "%own", null), "TABLE_NAME", "TABLE_TYPE"));
			assertEquals(List.of(), rows(md.getTables(null, null, "Hidden", null), "TABLE_NAME"));
		}
		// EnabledScriptTypes=FILE: only the Location folder's scripts; BUILDIN: only those of the jar
		try (Connection c = DriverManager.getConnection(URL + ";Location=" + dir + ";EnabledScriptTypes=FILE")) {
			// With FILE, the folder's visible script is the only table, and a built-in table
			// cannot be queried.
			assertEquals(List.of("Shown"), rows(c.getMetaData().getTables(null, null, "%", null), "TABLE_NAME"));
			assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Bounces"));
		}
		try (Connection c = DriverManager.getConnection(URL + ";Location=" + dir + ";EnabledScriptTypes=BUILDIN")) {
			assertEquals(List.of(), rows(c.getMetaData().getTables(null, null, "Shown", null), "TABLE_NAME"));
			assertEquals(List.of("Bounces"), rows(c.getMetaData().getTables(null, null, "Bounces", null), "TABLE_NAME"));
		}
	}

	@Test
	void systemViewsAnswerThroughSql() throws Exception {
		try (Connection c = DriverManager.getConnection(URL)) {
			assertEquals(List.of("utf8mb4|4", "utf16|4", "utf16le|4", "utf32|4", "gb18030|4"), rows(c.createStatement().executeQuery(
					"SELECT CHARACTER_SET_NAME, MAXLEN FROM INFORMATION_SCHEMA.CHARACTER_SETS WHERE MAXLEN = 4"), "CHARACTER_SET_NAME", "MAXLEN"));
			DatabaseMetaData md = c.getMetaData();
			List<String> functions = rows(md.getFunctions(null, null, "%"), "FUNCTION_NAME");
			// The three function lists are comma-separated strings, so joining and splitting them
			// checks every name against getFunctions.
			for (String name : (md.getNumericFunctions() + "," + md.getStringFunctions() + "," + md.getTimeDateFunctions()).split(",")) {
				assertTrue(functions.contains(name), name + " is a function of the engine");
			}
			DataRow run = new DataRow();
			for (String[] pair : new String[][] { { "ReplicateId", "1" }, { "Query", "SELECT * FROM Bounces" }, { "Status", "OK" },
					{ "LastRunTime", "2026-01-02T03:04:05Z" }, { "AffectedRows", "7" } }) {
				run.set(pair[0], pair[1]);
			}
			// Unwrapping reaches the data source's sync store, and the hand-built run is added
			// there directly.
			c.unwrap(ConnectionContext.class).getDataSource().getSyncStore().add(run);
			// The expected LastRunTime goes through the same Instant-to-Timestamp conversion, so
			// both sides are printed in the JVM's default time zone.
			assertEquals(List.of("1|OK|7|" + new java.sql.Timestamp(java.time.Instant.parse("2026-01-02T03:04:05Z").toEpochMilli())), rows(c.createStatement().executeQuery(
					"SELECT * FROM sys_syncstatus WHERE Query = 'SELECT * FROM Bounces'"), "ReplicateId", "Status", "AffectedRows", "LastRunTime"));
			assertEquals(List.of(), rows(c.createStatement().executeQuery("SELECT * FROM sys_syncstatus WHERE Query = 'SELECT * FROM Spam'"),
					"ReplicateId"));
			// sys_keycolumns agrees with getPrimaryKeys: Email is the only key of Bounces.
			assertEquals(List.of("Email|true"), rows(c.createStatement().executeQuery(
					"SELECT ColumnName, IsKey FROM sys_keycolumns WHERE TableName = 'Bounces'"), "ColumnName", "IsKey"));
		}
	}
}
