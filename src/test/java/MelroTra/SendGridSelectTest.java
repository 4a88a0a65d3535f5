/*
 * Checks SELECT through the driver against a SendGridApiStandIn that records each request, so
 * tests assert both the rows returned and the calls behind them. The url ends with "APIKey=", so
 * each settings string starts with the key value and may add ";Name=value" pairs. rows opens and
 * closes a fresh connection for every query. requests renders the record as "METHOD target"
 * strings. Each test gets a fresh API, and clearRequests lets a test count the calls of a single
 * query.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** SELECT from the SendGrid tables through the driver, against the API stand-in. */
class SendGridSelectTest {
	private SendGridApiStandIn api;
	private String url;

	@BeforeEach
	void start() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		api = SendGridApiStandIn.start(0, "SG.test", pem);
		// The key is left last and empty, so the settings string from rows or columnsOf supplies
		// it, as "SG.wrong" does in the 401 test.
		url = "jdbc:sendgrid:ProxyServer=127.0.0.1;ProxyPort=" + api.getPort() + ";SSLCert=" + pem + ";APIKey=";
	}

	@AfterEach
	void stop() {
		api.stop();
	}

	private List<String> rows(String settings, String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection(url + settings); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return TestRows.of(rs);
		}
	}

	private List<String> requests() {
		return api.requests().stream().map(r -> r.method() + " " + r.target()).collect(Collectors.toList());
	}

	@Test
	void everyCatalogTableAnswersThroughItsScript() throws Exception {
		api.seedDemo();
		for (String provider : new String[] { "LEGACY", "NMC" }) {
			// Both providers' tables are queried, taking the third entry of each catalog row as
			// the table name.
			for (String[] table : TableCatalog.forProvider(provider).getTableRows()) {
				try {
					rows("SG.test", "SELECT * FROM " + table[2]);
				} catch (SQLException e) {
					// only the tables that need a key in the WHERE clause may refuse, with the message of ApiTables
					assertTrue(e.getMessage().contains("should be specified in the WHERE clause") || e.getMessage().contains("is required")
							|| e.getMessage().contains("requires is missing"), table[2] + ": " + e.getMessage());
				}
			}
		}
		assertEquals(List.of("boun1@example.com|550 5.1.1 mailbox unavailable"), rows("SG.test",
				"SELECT Email, Reason FROM Bounces WHERE Email = 'boun1@example.com'"));
		// forSendGrid must know both NMCLists and Messages.
		assertTrue(TableCatalog.forSendGrid().hasTable("NMCLists") && TableCatalog.forSendGrid().hasTable("Messages"));
	}

	@Test
	void pagesThroughOffsetsAndStopsAtTheLimit() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		for (int i = 1; i <= 5; i++) {
			// Row i is created i seconds before now, so b1 is the newest.
			api.seed("bounces", "{\"created\":" + (now - i) + ",\"email\":\"b" + i + "@example.com\",\"reason\":\"r\",\"status\":\"5.0.0\"}");
		}
		// Five rows at PageSize=2 take three pages, at offsets 0, 2 and 4, holding 2, 2 and 1
		// rows.
		assertEquals(5, rows("SG.test;PageSize=2", "SELECT Email FROM Bounces").size());
		List<String> calls = requests();
		assertEquals(3, calls.size(), calls.toString());
		assertTrue(calls.get(0).contains("limit=2") && calls.get(2).contains("offset=4"), calls.toString());
		api.clearRequests();
		// LIMIT 3 is met by the first two pages (4 rows), so the third page is never requested.
		assertEquals(List.of("b1@example.com", "b2@example.com", "b3@example.com"), rows("SG.test;PageSize=2", "SELECT Email FROM Bounces LIMIT 3"));
		assertEquals(2, requests().size(), "the last page is not read once the LIMIT is reached");
	}

	@Test
	void anOffsetBeyondTheMaxPageSizeIsLeftToTheEngine() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < 750; i++) {
			json.append(i > 0 ? "," : "").append("{\"created\":" + (now - i) + ",\"email\":\"e" + i + "@example.com\",\"reason\":\"r\"}");
		}
		api.seed("bounces", json.append("]").toString());
		// within Bounces' other:maxpagesize (500) the source is given LIMIT + OFFSET rows to read
		assertEquals(List.of("e2@example.com"), rows("SG.test;PageSize=100", "SELECT Email FROM Bounces LIMIT 1 OFFSET 2"));
		// The offset is within the maximum page size, so one request reads LIMIT + OFFSET = 3
		// rows.
		assertEquals(1, requests().size(), requests().toString());
		api.clearRequests();
		// beyond it the engine reads every page (7 full ones and the last) and skips the rows itself
		assertEquals(List.of("e501@example.com"), rows("SG.test;PageSize=100", "SELECT Email FROM Bounces LIMIT 1 OFFSET 501"));
		// 750 rows in pages of 100 make 7 full pages and one of 50, so there are 8 requests.
		assertEquals(8, requests().size(), requests().toString());
	}

	@Test
	void pagesThroughNextTokens() throws Exception {
		for (int i = 0; i < 120; i++) {
			api.seed("nmc_lists", "{\"id\":\"l" + i + "\",\"name\":\"List " + i + "\",\"contact_count\":0}");
		}
		assertEquals(120, rows("SG.test", "SELECT Id FROM NMCLists").size());
		// The second request must carry the page token, showing the 120 lists came in more than
		// one page.
		assertTrue(requests().get(1).contains("page_token="), requests().toString());
	}

	@Test
	void filtersOnApiColumnsGoIntoTheUrlTheRestRunOnTheClient() throws Exception {
		api.seed("bounces", "[{\"created\":1700000000,\"email\":\"a@example.com\",\"reason\":\"full\",\"status\":\"4.2.2\"},"
				+ "{\"created\":1710000000,\"email\":\"b@example.com\",\"reason\":\"unknown\",\"status\":\"5.1.1\"}]");
		assertEquals(List.of("b@example.com"), rows("SG.test", "SELECT Email FROM Bounces WHERE Email = ?".replace("?", "'b@example.com'")));
		// An equality on Email becomes a path segment, with @ percent-encoded as %40.
		assertTrue(requests().get(0).startsWith("GET /v3/suppression/bounces/b%40example.com"), requests().toString());
		api.clearRequests();
		// a date range becomes start_time/end_time in Unix seconds; Reason is filtered by the engine
		assertEquals(List.of("b@example.com"), rows("SG.test",
				"SELECT Email FROM Bounces WHERE Created >= '2024-03-01' AND Created <= '2024-04-01' AND Reason LIKE 'unk%'"));
		// The regex checks only the first five digits of each Unix-second bound.
		assertTrue(requests().get(0).matches("GET /v3/suppression/bounces\\?start_time=17092\\d+&end_time=17119\\d+.*"), requests().toString());
		// the API's dates are the engine's date values: functions take them as they take a CAST
		assertEquals(List.of("2024|2024"), rows("SG.test", "SELECT DATE_FORMAT(Created, '%Y'), EXTRACT(YEAR FROM Created) FROM Bounces"
				+ " WHERE Created >= '2024-03-01' AND Created <= '2024-04-01'"));
		// a relative range becomes the bounds of the call: yesterday from midnight to midnight
		api.clearRequests();
		rows("SG.test", "SELECT Email FROM Bounces WHERE Created = YESTERDAY()");
		long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		// midnight is the start of today in the JVM zone; YESTERDAY() becomes
		// start_time=midnight-86400 and end_time=midnight.
		assertTrue(requests().get(0).contains("start_time=" + (midnight - 86400) + "&end_time=" + midnight), requests().toString());
		// ORDER BY goes to the API only where SendgridQueryHandler2 lets it (not on Bounces): the engine sorts (rows of the last 120 days by default)
		api.table("bounces").forEach(row -> row.put("created", System.currentTimeMillis() / 1000));
		api.clearRequests();
		assertEquals(List.of("b@example.com", "a@example.com"), rows("SG.test", "SELECT Email FROM Bounces ORDER BY Email DESC LIMIT 2"));
		// Neither sort_by nor limit=2 reaches the first request, because the engine sorts and cuts
		// the rows itself.
		assertFalse(requests().get(0).contains("sort_by") || requests().get(0).contains("limit=2"), requests().toString());
	}

	@Test
	void keysOfTheUrlAndPseudoColumnsHoldTheirFilterValue() throws Exception {
		api.seedDemo();
		List<String> members = rows("SG.test", "SELECT GroupId, Email FROM GroupSuppressions WHERE GroupId = 1");
		assertFalse(members.isEmpty());
		assertTrue(members.stream().allMatch(r -> r.startsWith("1|")), members.toString());
		// SubuserUsername is a pseudo column, so it returns the value given in the WHERE clause.
		assertEquals(List.of("boun1@example.com|sub1"),
				rows("SG.test", "SELECT Email, SubuserUsername FROM Bounces WHERE SubuserUsername = 'sub1' AND Email = 'boun1@example.com'"));
		assertEquals("Email|Created|Reason|Status", String.join("|", columnsOf("SELECT * FROM Bounces")), "SELECT * leaves pseudo columns out");
	}

	private List<String> columnsOf(String sql) throws SQLException {
		List<String> names = new ArrayList<>();
		// A separate connection with the key lets the column names be read from the result's
		// metadata.
		try (Connection c = DriverManager.getConnection(url + "SG.test"); ResultSet rs = c.createStatement().executeQuery(sql)) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				names.add(rs.getMetaData().getColumnName(i));
			}
		}
		return names;
	}

	@Test
	void aTableThatNeedsAFilterSaysWhich() {
		SQLException e = assertThrows(SQLException.class, () -> rows("SG.test", "SELECT * FROM CategoryStats"));
		assertEquals("Column `Name` should be specified in the WHERE clause to SELECT from this table.", e.getMessage());
		// The refusal comes before any request is sent.
		assertTrue(requests().isEmpty());
	}

	@Test
	void aWrongKeyGivesSendGridsMessageAndRateLimitsAreRetried() throws Exception {
		SQLException e = assertThrows(SQLException.class, () -> rows("SG.wrong", "SELECT * FROM Alerts"));
		assertTrue(e.getMessage().contains("401") && e.getMessage().contains("authorization required"), e.getMessage());
		api.seed("alerts", "{\"id\":7,\"type\":\"stats_notification\",\"email_to\":\"x@example.com\",\"frequency\":\"daily\"}");
		// The API answers the next request with 429 and the driver retries, so one query records
		// two requests.
		api.rateLimitNext(1);
		api.clearRequests();
		assertEquals(List.of("7|stats_notification"), rows("SG.test", "SELECT Id, Type FROM Alerts"));
		assertEquals(2, requests().size(), "one 429, then the call again");
	}

	@Test
	void theLogHoldsTheEngineAndTheCallsButNeverTheKey() throws Exception {
		Path log = Files.createTempFile("sg", ".log");
		rows("SG.test;Logfile=" + log + ";Verbosity=1", "SELECT * FROM Alerts");
		String level1 = Files.readString(log);
		assertTrue(level1.contains("HTTP GET https://api.sendgrid.com/v3/alerts") && !level1.contains("evaluated in"), level1);
		rows("SG.test;Logfile=" + log + ";Verbosity=2", "SELECT * FROM Alerts");
		// The log file is appended to, so the second run's text is everything after the first
		// run's length.
		String level2 = Files.readString(log).substring(level1.length());
		assertTrue(level2.contains("ExecModel is going to execute new query") && level2.contains("Query has been evaluated in"), level2);
		// Level 2 logs headers, but Authorization is masked and the key never appears.
		assertTrue(level2.contains("Authorization: [HIDDEN]") && !level2.contains("SG.test"), level2);
	}

	@Test
	void proxyCredentialsAndTheTrafficRecordGoThroughTheDriversSettings() throws Exception {
		api.requireProxyAuth("puser", "ppass");
		// Without proxy credentials the query fails.
		assertThrows(SQLException.class, () -> rows("SG.test", "SELECT * FROM Alerts"));
		Path record = Files.createTempFile("traffic", ".txt");
		rows("SG.test;ProxyUser=puser;ProxyPassword=ppass;RecordToFile=" + record, "SELECT * FROM Alerts");
		String raw = Files.readString(record);
		// The record starts with the request line, holds the 200 response, and never the key.
		assertTrue(raw.startsWith("GET https://api.sendgrid.com/v3/alerts HTTP/1.1") && raw.contains("HTTP/1.1 200"), raw);
		assertFalse(raw.contains("SG.test"), raw);
	}

	@Test
	void contactsComeFromAnExportJob() throws Exception {
		api.seedDemo();
		List<String> contacts = rows("SG.test", "SELECT Email, FirstName, City FROM NMCContacts");
		assertEquals(List.of("cara@example.com|Cara|Austin"), contacts);
		List<String> calls = requests();
		// The first call is a POST that starts an export job, and the last is a GET that fetches
		// its file.
		assertTrue(calls.get(0).startsWith("POST /v3/marketing/contacts/exports") && calls.get(calls.size() - 1).startsWith("GET /_files/"),
				calls.toString());
	}
}
