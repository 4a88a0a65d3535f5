/*
 * Writes script files into a temporary directory that the URL names as Location, then checks what
 * the connection's metadata reports. A table script under the name Categories is listed with its
 * own remark, as TABLE, with its outputs as columns. A procedure script with no summary element
 * still has its input columns listed.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules of ScriptMetadataProvider that the connection's metadata rests on. */
class ScriptMetadataProviderTest {
	@Test
	void aLocationScriptOverridesTheBuiltInOneAndItsMethodsMakeItATable() throws Exception {
		Path dir = Files.createTempDirectory("scripts");
		// The methods GET,POST make the script a table, and outputs typed string and int become
		// columns of type 12 and 4.
		Files.writeString(dir.resolve("Categories.rsd"), "<script><summary name=\"Categories\" description=\"Mine.\" methods=\"GET,POST\"/>"
				+ "<output name=\"Name\" datatype=\"string\" iskey=\"true\"/><output name=\"Total\" datatype=\"int\"/></script>");
		try (Connection c = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test;Location=" + dir)) {
			assertEquals(List.of("Categories|TABLE|Mine."), SendGridMetadataTest.rows(c.getMetaData().getTables(null, null, "Categories", null), "TABLE_NAME",
					"TABLE_TYPE", "REMARKS"));
			assertEquals(List.of("Name|12", "Total|4"), SendGridMetadataTest.rows(c.getMetaData().getColumns(null, null, "Categories", "%"), "COLUMN_NAME",
					"DATA_TYPE"));
		}
	}

	@Test
	void aProcedureScriptWithoutSummaryIsListedWithItsColumns() throws Exception {
		Path dir = Files.createTempDirectory("scripts");
		// The script has no summary element, only an input.
		Files.writeString(dir.resolve("Bare.rsb"), "<script><input name=\"A\" datatype=\"string\"/></script>");
		try (Connection c = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test;Location=" + dir)) {
			RemotingDataSource source = c.unwrap(ConnectionContext.class).getDataSource();
			List<String> names = new ArrayList<>();
			// Null filters ask the provider for the columns of every procedure.
			for (ProcedureColumnInfo column : source.getProvider().getProcedureColumns(null, null, null)) {
				names.add(column.getName());
			}
			assertTrue(names.contains("A"), names.toString());
		}
	}
}
