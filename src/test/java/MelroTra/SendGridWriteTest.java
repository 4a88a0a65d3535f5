/*
 * Checks INSERT, UPDATE, DELETE and batched inserts through the driver against a
 * SendGridApiStandIn, then reads rows back with SELECT or inspects the recorded requests. url
 * already carries the key, so tests append ";Name=value" settings. start and stop give each test a
 * fresh API. rows and requests render results and calls as strings so whole lists compare at once,
 * and clearRequests before a statement limits a count to its own calls.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** INSERT, UPDATE, DELETE and batches through the driver, and the columns of custom fields, against the API stand-in. */
class SendGridWriteTest {
	private SendGridApiStandIn api;
	private String url;

	@BeforeEach
	void start() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		api = SendGridApiStandIn.start(0, "SG.test", pem);
		url = "jdbc:sendgrid:ProxyServer=127.0.0.1;ProxyPort=" + api.getPort() + ";SSLCert=" + pem + ";APIKey=SG.test";
	}

	@AfterEach
	void stop() {
		api.stop();
	}

	private static List<String> rows(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return TestRows.of(rs);
		}
	}

	private List<String> requests() {
		return api.requests().stream().map(r -> r.method() + " " + r.target()).collect(Collectors.toList());
	}

	/**
	 * Only Nickname is a parameter and the rest are literals, so the statement runs with a single
	 * setString(1, ...).
	 */
	private static final String SENDER = "INSERT INTO SenderIdentities (Nickname, FromEmail, ReplyToEmail, Address, City, Country)"
			+ " VALUES (?, 'news@example.com', 'news@example.com', '1 Main St', 'Denver', 'US')";

	@Test
	void insertGivesTheNewKeyAndSelectFindsTheRow() throws Exception {
		// RETURN_GENERATED_KEYS makes the Id the API assigned available through getGeneratedKeys.
		try (Connection c = DriverManager.getConnection(url); PreparedStatement insert = c.prepareStatement(SENDER, Statement.RETURN_GENERATED_KEYS)) {
			insert.setString(1, "News");
			assertEquals(1, insert.executeUpdate());
			ResultSet keys = insert.getGeneratedKeys();
			assertTrue(keys.next());
			int id = keys.getInt(1);
			assertEquals(List.of(id + "|News|Denver"), rows(c, "SELECT Id, Nickname, City FROM SenderIdentities WHERE Id = " + id));
		}
	}

	@Test
	void batchOfInsertsGoesThroughProcessRowsInBatchSizeRequests() throws Exception {
		api.clearRequests();
		// BatchSize=2 caps each request at two rows: the three rows go out as two POSTs, of 2 and
		// 1 rows.
		try (Connection c = DriverManager.getConnection(url + ";BatchSize=2");
				PreparedStatement insert = c.prepareStatement("INSERT INTO Recipients (Email, FirstName) VALUES (?, ?)")) {
			for (String name : new String[] { "bob", "cy", "dee" }) {
				insert.setString(1, name + "@example.com");
				insert.setString(2, name);
				insert.addBatch();
			}
			// Each batched row reports one affected row.
			assertArrayEquals(new int[] { 1, 1, 1 }, insert.executeBatch());
			assertEquals(2, requests().stream().filter(r -> r.startsWith("POST /v3/contactdb/recipients")).count(), requests().toString());
			List<String> found = rows(c, "SELECT Email, FirstName FROM Recipients");
			assertTrue(found.containsAll(List.of("bob@example.com|bob", "cy@example.com|cy", "dee@example.com|dee")), found.toString());
		}
	}

	@Test
	void updateAndDeleteChangeWhatSelectReturns() throws Exception {
		api.seedDemo();
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate("UPDATE SenderIdentities SET City = 'Boulder', Nickname = 'Letters' WHERE Id = 1"));
			// The UPDATE becomes a single PATCH on the path of the Id given in WHERE.
			assertTrue(requests().contains("PATCH /v3/senders/1"), requests().toString());
			assertEquals(List.of("Letters|Boulder"), rows(c, "SELECT Nickname, City FROM SenderIdentities WHERE Id = 1"));
			assertEquals(1, s.executeUpdate("DELETE FROM SenderIdentities WHERE Id = 1"));
			assertEquals(List.of(), rows(c, "SELECT Nickname FROM SenderIdentities"));
			// Deleting the same row again fails, with a non-empty message.
			SQLException gone = assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM SenderIdentities WHERE Id = 1"));
			assertFalse(gone.getMessage().isEmpty());
		}
	}

	@Test
	void missingRequiredReadOnlyColumnsAndVerbsTheScriptLacksAreRefusedBeforeAnyCall() throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			// Clearing first lets the final empty check cover all three refused statements.
			api.clearRequests();
			SQLException missing = assertThrows(SQLException.class, () -> s.executeUpdate(
					"INSERT INTO SenderIdentities (FromEmail, ReplyToEmail, Address, City, Country) VALUES ('a@b.c', 'a@b.c', 'x', 'y', 'US')"));
			assertEquals("Nickname is required to INSERT into SenderIdentities.", missing.getMessage());
			SQLException readOnly = assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE SenderIdentities SET Verified = true WHERE Id = 1"));
			// The read-only message names the API field in lower case, not the column.
			assertEquals("verified is read only.", readOnly.getMessage());
			// No UPDATE is available for Bounces, so the statement is refused for that table.
			SQLException verb = assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Bounces SET Reason = 'x' WHERE Email = 'a@b.c'"));
			assertEquals("'UPDATE' statement is not supported for the table Bounces.", verb.getMessage());
			assertEquals(List.of(), requests());
		}
	}

	@Test
	void conditionsGoAsOneArrayAndComeBackNumbered() throws Exception {
		try (Connection c = DriverManager.getConnection(url)) {
			// The numbered Conditions columns are sent together as one array, and the number gives
			// each condition's position.
			c.createStatement().executeUpdate("INSERT INTO Segments (Name, ConditionsField1, ConditionsValue1, ConditionsOperator1,"
					+ " ConditionsField2, ConditionsValue2, ConditionsOperator2, ConditionsAndOr2) VALUES ('Seniors', 'age', '60', '>',"
					+ " 'last_name', 'Lee', '=', 'and')");
			// Reading back yields the same numbered columns; this check leaves out
			// ConditionsValue2.
			assertEquals(List.of("Seniors|age|60|>|last_name|=|and"), rows(c, "SELECT Name, ConditionsField1, ConditionsValue1,"
					+ " ConditionsOperator1, ConditionsField2, ConditionsOperator2, ConditionsAndOr2 FROM Segments WHERE Name = 'Seniors'"));
		}
	}

	@Test
	void scheduleWithANullSendAtIsSentAtTheTimeOfTheInsert() throws Exception {
		api.seedDemo();
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			api.clearRequests();
			long before = System.currentTimeMillis() / 1000;
			assertEquals(1, s.executeUpdate("INSERT INTO Schedules (MarketingCampaignId, SendAt) VALUES (1, NULL)"));
			SendGridApiStandIn.Request post = api.requests().get(0);
			assertEquals("POST /v3/campaigns/1/schedules", post.method() + " " + post.target());
			// Stripping every non-digit from the body leaves the send time in Unix seconds, which
			// must fall between one second before and a minute after the insert.
			long sendAt = Long.parseLong(post.body().replaceAll("[^0-9]", ""));
			assertTrue(sendAt >= before - 1 && sendAt <= before + 60, post.body());
		}
	}

	@Test
	void customFieldsAreColumnsOnlyWithIncludeCustomFields() throws Exception {
		api.seedDemo();
		// Each entry packs a table, a custom field and its demo value, split on an escaped bar
		// because split takes a regex.
		for (String table : new String[] { "Recipients|age|34", "NMCContacts|plan|pro" }) {
			String[] t = table.split("\\|");
			for (boolean include : new boolean[] { false, true }) {
				try (Connection c = DriverManager.getConnection(url + ";IncludeCustomFields=" + include);
						ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + t[0])) {
					List<String> names = new ArrayList<>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						names.add(rs.getMetaData().getColumnName(i));
					}
					// The custom field appears as a column only when IncludeCustomFields is true.
					assertEquals(include, names.contains(t[1]), t[0] + " " + names);
					assertTrue(rs.next());
					if (include) {
						// With the field included, the first row holds the demo value.
						assertEquals(t[2], rs.getString(t[1]));
					}
				}
			}
		}
	}
}
