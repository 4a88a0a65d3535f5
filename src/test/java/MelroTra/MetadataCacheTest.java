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
	private static SendGridApiStandIn api;
	private static String url;

	@BeforeAll
	static void start() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		api = SendGridApiStandIn.start(0, "SG.test", pem);
		api.seed("nmc_custom_fields", "{\"id\":\"e1_T\",\"name\":\"Nickname\",\"field_type\":\"Text\"}");
		url = "jdbc:sendgrid:APIKey=SG.test;IncludeCustomFields=true;ProxyServer=127.0.0.1;ProxyPort=" + api.getPort() + ";SSLCert=" + pem;
	}

	@AfterAll
	static void stop() {
		api.stop();
	}

	private static long fieldCalls() {
		return api.requests().stream().filter(r -> r.target().contains("field_definitions")).count();
	}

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
		assertEquals(before + 1, fieldCalls());
		assertTrue(columns(";CacheMetadata=true;SchemaCachePrefix=a").contains("Nickname"), "a new connection reads the cache");
		assertEquals(before + 1, fieldCalls());
		// another prefix, a connection-scoped cache, and no cache each ask the API
		columns(";CacheMetadata=true;SchemaCachePrefix=b");
		columns(";UseConnectionScopedMetadataCache=true");
		columns("");
		assertEquals(before + 4, fieldCalls());
	}

	@Test
	void listTablesKeepsTheColumnsOfTheTableItNames() throws Exception {
		api.seed("custom_fields", "{\"id\":1,\"name\":\"pet\",\"type\":\"text\"}");
		String scan = ";CacheMetadata=true;SchemaCachePrefix=scan";
		long before;
		try (Connection c = DriverManager.getConnection(url + scan)) {
			AbstractMetadataReader reader = c.unwrap(ConnectionContext.class).getDataSource().getMetadataReader();
			before = api.requests().size();
			reader.listTables(MetadataOptions.create(null, null, "Recipients").build());
			assertEquals(before + 1, api.requests().size());
		}
		try (Connection c = DriverManager.getConnection(url + scan)) {
			AbstractMetadataReader reader = c.unwrap(ConnectionContext.class).getDataSource().getMetadataReader();
			assertTrue(java.util.Arrays.stream(reader.getColumns(null, null, "Recipients")).anyMatch(col -> col.getName().equals("pet")));
			assertEquals(before + 1, api.requests().size(), "the columns the scan read are kept under the connection's schema");
		}
	}
}
