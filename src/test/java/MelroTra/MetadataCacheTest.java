/*
 * Connects the JDBC driver to a local HTTP server that answers API requests. The server's port is
 * reached through ProxyServer and ProxyPort, and the same PEM path is given to the server and to
 * SSLCert. The tests count the requests the server logged to tell whether column or script
 * metadata came from the API or from the metadata cache. That cache outlives the connection and is
 * keyed by SchemaCachePrefix. The server and its request log are shared by every test, so counts
 * are always taken relative to a value read beforehand.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** The metadata cache (MetadataCacheFactory, CachedMetadataReader): a custom-field table's columns asked of the API once. */
class MetadataCacheTest {
	/**
	 * This is static and started once, so its request log grows across tests; assertions compare
	 * against a count taken earlier.
	 */
	private static SendGridApiStandIn api;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		api = SendGridApiStandIn.start(0, "SG.test", pem);
		// Seeds one custom field, Nickname, which shows up as a column of NMCContacts because the
		// URL sets IncludeCustomFields=true.
		api.seed("nmc_custom_fields", "{\"id\":\"e1_T\",\"name\":\"Nickname\",\"field_type\":\"Text\"}");
		url = "jdbc:sendgrid:APIKey=SG.test;IncludeCustomFields=true;ProxyServer=127.0.0.1;ProxyPort=" + api.getPort() + ";SSLCert=" + pem;
	}

	@AfterAll
	static void stop() {
		api.stop();
	}

	/**
	 * Counts the requests whose target contains field_definitions, the call that fetches
	 * custom-field definitions.
	 */
	private static long fieldCalls() {
		return api.requests().stream().filter(r -> r.target().contains("field_definitions")).count();
	}

	/**
	 * Opens and closes a new connection on each call, so a lookup that skips the API proves that
	 * the cache lives beyond a single connection.
	 */
	private static List<String> columns(String settings) throws Exception {
		try (Connection c = DriverManager.getConnection(url + settings); ResultSet rs = c.getMetaData().getColumns(null, null, "NMCContacts", "%")) {
			List<String> names = new ArrayList<>();
			while (rs.next()) {
				names.add(rs.getString("COLUMN_NAME"));
			}
			return names;
		}
	}

	@Test
	void cachedColumnsAreAnsweredWithoutAnApiCall() throws Exception {
		long before = fieldCalls();
		assertTrue(columns(";CacheMetadata=true;SchemaCachePrefix=a").contains("Nickname"));
		// The first lookup under prefix a costs exactly one API call, and the repeat on a fresh
		// connection costs none.
		assertEquals(before + 1, fieldCalls());
		assertTrue(columns(";CacheMetadata=true;SchemaCachePrefix=a").contains("Nickname"), "a new connection reads the cache");
		assertEquals(before + 1, fieldCalls());
		// another prefix, a connection-scoped cache, and no cache each ask the API
		columns(";CacheMetadata=true;SchemaCachePrefix=b");
		columns(";UseConnectionScopedMetadataCache=true");
		columns("");
		// Prefix b, a connection-scoped cache and no cache each miss, so the count rises from 1 to
		// 4.
		assertEquals(before + 4, fieldCalls());
	}

	@Test
	void listTablesKeepsTheColumnsOfTheTableItNames() throws Exception {
		api.seed("custom_fields", "{\"id\":1,\"name\":\"pet\",\"type\":\"text\"}");
		String scan = ";CacheMetadata=true;SchemaCachePrefix=scan";
		long before;
		try (Connection c = DriverManager.getConnection(url + scan)) {
			// Reaches the data source's metadata reader through unwrap so that listTables can be
			// called directly.
			AbstractMetadataReader reader = c.unwrap(ConnectionContext.class).getDataSource().getMetadataReader();
			before = api.requests().size();
			// Listing the one named table makes exactly one request, which also reads its columns.
			reader.listTables(MetadataOptions.create(null, null, "Recipients").build());
			assertEquals(before + 1, api.requests().size());
		}
		try (Connection c = DriverManager.getConnection(url + scan)) {
			AbstractMetadataReader reader = c.unwrap(ConnectionContext.class).getDataSource().getMetadataReader();
			assertTrue(java.util.Arrays.stream(reader.getColumns(null, null, "Recipients")).anyMatch(col -> col.getName().equals("pet")));
			// A second connection with the same prefix finds pet in Recipients without any new
			// request.
			assertEquals(before + 1, api.requests().size(), "the columns the scan read are kept under the connection's schema");
			try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Recipients")) {
				assertTrue(rs.getMetaData().getColumnCount() > 0);
			}
			// Only the one custom_fields request made by listTables appears after before, so
			// SELECT * also takes its columns from the cache.
			assertEquals(1, api.requests().stream().skip(before).filter(r -> r.target().contains("custom_fields")).count(),
					"a query of the table takes its columns from the cache too");
		}
	}

	@Test
	void procedureColumnsAndIndexesAreReadBackFromTheCacheTables() throws Exception {
		Path dir = Files.createTempDirectory("scripts");
		String cached = "jdbc:sendgrid:APIKey=SG.test;Location=" + dir + ";CacheMetadata=true;SchemaCachePrefix=tables";
		// The .rsb file is a procedure script with inputs, and the .rsd file is a table script
		// whose outputs give columns and whose iskey attribute gives the key.
		Files.writeString(dir.resolve("Note.rsb"), "<script xmlns:other=\"urn:x\"><summary name=\"Note\" description=\"A note.\"/>"
				+ "<input name=\"To\" datatype=\"string\" required=\"true\"/><input name=\"Count\" datatype=\"int\"/></script>");
		Files.writeString(dir.resolve("Thing.rsd"), "<script xmlns:other=\"urn:x\"><summary name=\"Thing\" methods=\"GET\"/>"
				+ "<output name=\"Id\" datatype=\"string\" iskey=\"true\"/><output name=\"Code\" datatype=\"string\"/></script>");
		List<String> procedure;
		List<String> index;
		try (Connection c = DriverManager.getConnection(cached)) {
			procedure = SendGridMetadataTest.rows(c.getMetaData().getProcedureColumns(null, null, "Note", "%"), "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "NULLABLE");
			index = SendGridMetadataTest.rows(c.getMetaData().getIndexInfo(null, null, "Thing", false, false), "INDEX_NAME", "COLUMN_NAME", "NON_UNIQUE", "ORDINAL_POSITION");
			// Each row is name|COLUMN_TYPE|DATA_TYPE|NULLABLE. 1 is procedureColumnIn, 12 and 4
			// are Types.VARCHAR and Types.INTEGER, and the last 1 is procedureNullable.
			assertEquals(List.of("To|1|12|1", "Count|1|4|1"), procedure);
			// The iskey column Id becomes a unique index named Thing_PRIMARYKEY with ordinal 1.
			assertEquals(List.of("Thing_PRIMARYKEY|Id|false|1"), index);
		}
		// other scripts: a connection with the same cache reads the rows the cache tables kept, one without it the scripts
		Path other = Files.createTempDirectory("scripts");
		Files.writeString(other.resolve("Note.rsb"), "<script xmlns:other=\"urn:x\"><summary name=\"Note\" description=\"A note.\"/>"
				+ "<input name=\"Recipient\" datatype=\"string\"/></script>");
		Files.writeString(other.resolve("Thing.rsd"), "<script xmlns:other=\"urn:x\"><summary name=\"Thing\" methods=\"GET\"/>"
				+ "<output name=\"Id\" datatype=\"string\"/><output name=\"Code\" datatype=\"string\" iskey=\"true\"/></script>");
		// Keeps the same cache prefix but points Location at the changed scripts.
		String cachedOther = cached.replace(dir.toString(), other.toString());
		// With the cache, the first rows come back even though the scripts changed; without it,
		// the connection reads Recipient and the new key Code.
		for (String url : List.of(cachedOther, "jdbc:sendgrid:APIKey=SG.test;Location=" + other)) {
			try (Connection c = DriverManager.getConnection(url)) {
				boolean kept = url.equals(cachedOther);
				assertEquals(kept ? procedure : List.of("Recipient|1|12|1"), SendGridMetadataTest.rows(c.getMetaData().getProcedureColumns(null, null, "Note", "%"),
						"COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE", "NULLABLE"));
				assertEquals(kept ? index : List.of("Thing_PRIMARYKEY|Code|false|1"), SendGridMetadataTest.rows(c.getMetaData().getIndexInfo(null, null, "Thing", false,
						false), "INDEX_NAME", "COLUMN_NAME", "NON_UNIQUE", "ORDINAL_POSITION"));
			}
		}
	}
}
