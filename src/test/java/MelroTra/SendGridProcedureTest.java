/*
 * Runs the stored procedures against a SendGridApiStandIn seeded with demo data, then reads the
 * API's tables to check the request each procedure built. start and stop run around each test, so
 * every test gets a fresh API, connection and url. url is kept so a test can open a second
 * connection with extra settings. Procedures are called through CallableStatement escape syntax
 * and through EXEC with named arguments, with and without the @ prefix.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** The stored procedures through CallableStatement and EXEC, against the API stand-in. */
class SendGridProcedureTest {
	private SendGridApiStandIn api;
	private Connection connection;
	private String url;

	@BeforeEach
	void start() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		api = SendGridApiStandIn.start(0, "SG.test", pem);
		api.seedDemo();
		url = "jdbc:sendgrid:APIKey=SG.test;ProxyServer=127.0.0.1;ProxyPort=" + api.getPort() + ";SSLCert=" + pem;
		connection = DriverManager.getConnection(url);
	}

	@AfterEach
	void stop() throws SQLException {
		connection.close();
		api.stop();
	}

	/**
	 * Returns the Success column of the first row as text; a result with no row fails the
	 * assertion instead.
	 */
	private String exec(String sql) throws SQLException {
		try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
			assertTrue(rs.next());
			return rs.getString("Success");
		}
	}

	@Test
	void testCampaignGoesToTheAddress() throws Exception {
		// The {call} escape binds by position: 1 is the campaign id and 2 is the address.
		try (CallableStatement call = connection.prepareCall("{call SendTestCampaign(?, ?)}")) {
			call.setString(1, "1");
			call.setString(2, "qa@example.com");
			ResultSet rs = call.executeQuery();
			assertTrue(rs.next());
			assertTrue(rs.getBoolean("Success"));
		}
		// get(0) is the first recorded test send, which is the one this call made.
		Map<String, Object> sent = api.table("test_sends").get(0);
		assertEquals("qa@example.com", sent.get("to"));
		// Only one input is named, so the call is refused for a missing required argument.
		SQLException e = assertThrows(SQLException.class, () -> exec("EXEC SendTestCampaign Campaign_ID = '1'"));
		assertTrue(e.getMessage().contains("missing required argument"), e.getMessage());
		// A name that is not one of the procedure's inputs is also refused.
		assertThrows(SQLException.class, () -> exec("EXEC SendTestCampaign Campaign = '1'"), "not an input of the procedure");
		e = assertThrows(SQLException.class, () -> exec("EXEC SendCampaign"));
		assertTrue(e.getMessage().contains("is not a valid stored procedure"), e.getMessage());
	}

	@Test
	void importUploadsTheFileToTheJobsAddress() throws Exception {
		Path csv = Files.createTempFile("contacts", ".csv");
		Files.writeString(csv, "EMAIL,FIRST_NAME\nnew@example.com,Nora\n");
		try (ResultSet rs = connection.createStatement().executeQuery(
				"EXEC ImportMarketingContacts @FileType = 'csv', @FieldMappings = '_rf2_T,_rf0_T', @FilePath = '" + csv + "'")) {
			assertTrue(rs.next());
			assertTrue(rs.getBoolean("Success"));
			assertEquals(api.table("imports").get(0).get("id"), rs.getString("JobId"));
		}
		assertTrue(api.table("contacts").stream().anyMatch(c -> "new@example.com".equals(c.get("email")) && "Nora".equals(c.get("first_name"))));
		// Without FilePath or Content there is nothing to upload, and the message names both
		// choices.
		SQLException e = assertThrows(SQLException.class, () -> exec("EXEC ImportMarketingContacts FileType = 'csv', FieldMappings = '_rf2_T'"));
		assertTrue(e.getMessage().contains("FilePath OR Content"), e.getMessage());
		// DiskIO=false forbids local file reads, so the same call with a FilePath fails on this
		// second connection.
		try (Connection denied = DriverManager.getConnection(url + ";DiskIO=false")) {
			e = assertThrows(SQLException.class, () -> denied.createStatement().execute(
					"EXEC ImportMarketingContacts FileType = 'csv', FieldMappings = '_rf2_T', FilePath = '" + csv + "'"));
			assertTrue(e.getMessage().contains("diskio"), e.getMessage());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void mailGoesOutWithItsAttachment() throws Exception {
		Path file = Files.createTempFile("report", ".txt");
		Files.writeString(file, "quarterly numbers");
		assertEquals("true", exec("EXEC SendMail @FromEmail = 'owner@example.com', @Subject = 'Report',"
				+ " @Personalizations = '[{\"To\": [{\"ToEmail\": \"ann@example.com\", \"ToName\": \"Ann\"}]}]',"
				+ " @Content = '[{\"ContentType\": \"text/plain\", \"ContentValue\": \"See attached\"}]', @AttachmentPaths = '" + file + "'"));
		// The API keeps the received JSON body as nested maps and lists, which is why the casts
		// are unchecked.
		Map<String, Object> mail = (Map<String, Object>) api.table("mail").get(0).get("mail");
		assertEquals("Report", mail.get("subject"));
		// ToEmail and ToName become email and name in the first personalization's to list.
		assertEquals(Map.of("email", "ann@example.com", "name", "Ann"), ((List<Map<String, Object>>) ((List<Map<String, Object>>) mail.get("personalizations")).get(0).get("to")).get(0));
		Map<String, Object> attachment = ((List<Map<String, Object>>) mail.get("attachments")).get(0);
		assertEquals(file.getFileName().toString(), attachment.get("filename"));
		// The attachment is sent Base64-encoded, under the file's bare name.
		assertEquals("quarterly numbers", new String(Base64.getDecoder().decode((String) attachment.get("content"))));
		SQLException e = assertThrows(SQLException.class, () -> exec("EXEC SendMail FromEmail = 'owner@example.com', Subject = 'x'"));
		assertTrue(e.getMessage().contains("must have at least one personalization"), e.getMessage());
	}
}
