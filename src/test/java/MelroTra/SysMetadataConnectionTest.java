package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The connection's provider chain: SysMetadataConnection runs the sys_* scripts of the Location folder, else its delegate answers. */
class SysMetadataConnectionTest {
	@TempDir
	Path dir;

	private Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test;Location=" + dir);
	}

	@Test
	void transactionsRunTheSysTransactionScriptElseTheDelegate() throws Exception {
		try (Connection c = connect()) {
			c.setAutoCommit(false);
			c.commit();
			c.rollback();
			assertTrue(c.getAutoCommit(), "without a sys_transaction script every statement commits on its own");
		}
		Files.writeString(dir.resolve("sys_transaction.rsd"), "<script><summary name=\"sys_transaction\"/>"
				+ "<set attr=\"autocommit\" value=\"false\"/></script>");
		try (Connection c = connect()) {
			assertFalse(c.getAutoCommit());
			c.setAutoCommit(true);
			c.commit();
			c.rollback();
		}
	}

	@Test
	void aSysTablesScriptListsTheTables() throws Exception {
		Files.writeString(dir.resolve("sys_tables.rsd"), "<script><summary name=\"sys_tables\"/>"
				+ "<set attr=\"TableName\" value=\"Bounces\"/><set attr=\"TableType\" value=\"TABLE\"/><set attr=\"Description\" value=\"Bounced mail\"/><push/>"
				+ "<set attr=\"TableName\" value=\"Stats\"/><set attr=\"TableType\" value=\"VIEW\"/><push/></script>");
		List<String> tables = new ArrayList<>();
		try (Connection c = connect(); ResultSet rs = c.getMetaData().getTables(null, null, "%", new String[] { "TABLE" })) {
			while (rs.next()) {
				tables.add(rs.getString("TABLE_NAME") + "|" + rs.getString("REMARKS") + "|" + rs.getString("TABLE_TYPE"));
			}
		}
		assertEquals(List.of("Bounces|Bounced mail|TABLE"), tables);
	}

	@Test
	void aSysTableColumnsScriptGivesTypedColumnsWithHiddenOnesLast() throws Exception {
		Files.writeString(dir.resolve("sys_tablecolumns.rsd"), "<script><summary name=\"sys_tablecolumns\"/>"
				+ "<set attr=\"ColumnName\" value=\"Secret\"/><set attr=\"IsHidden\" value=\"true\"/><push/>"
				+ "<set attr=\"ColumnName\" value=\"Email\"/><set attr=\"DataTypeName\" value=\"string\"/><set attr=\"IsKey\" value=\"true\"/><push/>"
				+ "<set attr=\"ColumnName\" value=\"Created\"/><set attr=\"DataTypeName\" value=\"datetime\"/><push/></script>");
		List<String> columns = new ArrayList<>();
		try (Connection c = connect(); ResultSet rs = c.getMetaData().getColumns(null, null, "Bounces", null)) {
			while (rs.next()) {
				columns.add(rs.getString("COLUMN_NAME") + "|" + rs.getInt("DATA_TYPE") + "|" + rs.getString("IS_NULLABLE"));
			}
		}
		assertEquals(List.of("Email|12|NO", "Created|93|YES", "Secret|12|YES"), columns);
	}
}
