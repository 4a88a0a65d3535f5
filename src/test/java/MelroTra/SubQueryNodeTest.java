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
import org.junit.jupiter.api.Test;
import stubs.SendGridApiStandIn;

/** Subqueries run through AbstractSubQueryNode: cached when uncorrelated, run per row when correlated, refused when wrong. */
class SubQueryNodeTest {
	private static final String THREE = "(SELECT 1 AS x UNION ALL SELECT 2 UNION ALL SELECT 3) t";

	private static List<String> rows(Connection c, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				rows.add(rs.getString(1) + "|" + rs.getString(2));
			}
		}
		return rows;
	}

	@Test
	void uncorrelatedSubqueryRunsOnceForTheQueryCorrelatedOnePerRow() throws Exception {
		Path pem = Files.createTempFile("standin", ".pem");
		SendGridApiStandIn api = SendGridApiStandIn.start(0, "SG.test", pem);
		try (Connection c = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test;ProxyServer=127.0.0.1;ProxyPort=" + api.getPort()
				+ ";SSLCert=" + pem)) {
			api.seedDemo();
			api.clearRequests();
			List<String> counted = rows(c, "SELECT x, (SELECT COUNT(*) FROM Bounces) FROM " + THREE);
			assertEquals(3, counted.size());
			assertEquals(1, counted.stream().map(r -> r.substring(2)).distinct().count());
			assertEquals(1, api.requests().stream().filter(r -> r.target().contains("bounces")).count());
			assertEquals(List.of("1|10", "2|20", "3|30"), rows(c, "SELECT x, (SELECT t.x * 10) FROM " + THREE));
		} finally {
			api.stop();
		}
	}

	@Test
	void scalarSubqueryOfTwoRowsIsRefused() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.key")) {
			SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT 1, (SELECT 1 UNION ALL SELECT 2)"));
			assertTrue(e.getMessage().contains("Unsupported or wrong sub-query: "), e.getMessage());
		}
	}
}
