/*
 * Runs SQL through a JDBC connection and checks what the query engine returns: computed values,
 * column types, getter conversions, filtering, grouping, paging, DISTINCT, joins, subqueries, NULL
 * logic, bound parameters, EXPLAIN output, transaction statements and error messages. Each test
 * opens its own connection beforehand and closes it afterward, and most checks compare a query's
 * rows, gathered as strings by one helper, with an expected list.
 */
package cdata.jdbc.sendgrid;

import MelroTra.TestRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlEngineTest {
  /**
   * Five people in teams x, y and z; eve's age is NULL, so filters on age drop her row and
   * aggregates skip her value.
   */
  private static final String PEOPLE = "(SELECT 'ann' AS name, 'x' AS team, 30 AS age UNION ALL SELECT 'bob', 'x', 40"
      + " UNION ALL SELECT 'cid', 'y', 20 UNION ALL SELECT 'dan', 'y', 50 UNION ALL SELECT 'eve', 'z', NULL)";

  private Connection connection;

  @BeforeEach
  void open() throws SQLException {
    connection = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.key");
  }

  @AfterEach
  void close() throws SQLException {
    connection.close();
  }

  /**
   * Closes both the statement and its result set; the expected strings in the tests write a row as
   * its column values joined by a bar, with null for SQL NULL.
   */
  private List<String> rows(String sql) throws SQLException {
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      return TestRows.of(rs);
    }
  }

  @Test
  void tableLessSelectComputesItsExpressionsAndTypes() throws SQLException {
    // Multiplication binds first (7), dividing two integers truncates (7 / 2 is 3), and a decimal
    // operand gives a decimal result (3.5).
    try (ResultSet rs = connection.createStatement().executeQuery("SELECT 1 + 2 * 3 AS n, 7 / 2, 7.0 / 2, 'a' || 'b' AS s")) {
      assertTrue(rs.next());
      assertEquals(7, rs.getInt("n"));
      assertEquals(3, rs.getInt(2));
      assertEquals("3.5", rs.getBigDecimal(3).toPlainString());
      // The query wrote s but the lookup uses S, so lookup by label ignores case.
      assertEquals("ab", rs.getString("S"));
      assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(1));
      assertEquals(Types.VARCHAR, rs.getMetaData().getColumnType(4));
      assertFalse(rs.next());
    }
    // A table-less SELECT with a false WHERE returns no rows rather than one.
    assertEquals(List.of(), rows("SELECT 1 WHERE 1 = 0"));
  }

  @Test
  void resultValuesAreConvertedToTheTypesAsked() throws SQLException {
    try (ResultSet rs = connection.createStatement().executeQuery(
        "SELECT '2024-05-06T07:08:09' AS d, '42' AS n, 'true' AS b, 2.50 AS x, NULL AS z, 'abc' AS s")) {
      assertTrue(rs.next());
      assertEquals(java.sql.Timestamp.valueOf("2024-05-06 07:08:09"), rs.getTimestamp("d"));
      assertEquals(java.sql.Date.valueOf("2024-05-06"), rs.getDate("d"));
      assertEquals(42, rs.getInt("n"));
      assertEquals(42L, rs.getLong("n"));
      assertTrue(rs.getBoolean("b"));
      assertEquals(2.5, rs.getDouble("x"));
      // A NULL read as int gives 0, and wasNull tells it apart from a real zero.
      assertEquals(0, rs.getInt("z"));
      assertTrue(rs.wasNull());
      SQLException error = assertThrows(SQLException.class, () -> rs.getInt("s"));
      assertTrue(error.getMessage().contains("abc"), error.getMessage());
    }
  }

  @Test
  void derivedTableIsFilteredGroupedByAliasSortedAndPaged() throws SQLException {
    // Age > 10 drops eve; x keeps ann 30 and bob 40, y keeps cid 20 and dan 50, so both groups
    // count 2 and total 70, pass HAVING total > 60, and sort y before x on the alias.
    assertEquals(List.of("y|2|70", "x|2|70"), rows("SELECT team AS t, COUNT(*) AS n, SUM(age) AS total FROM " + PEOPLE
        + " p WHERE age > 10 GROUP BY t HAVING total > 60 ORDER BY t DESC LIMIT 2 OFFSET 0"));
    // Sorted names are ann, bob, cid, dan, eve; skipping one and taking two leaves bob and cid.
    assertEquals(List.of("bob", "cid"), rows("SELECT name FROM " + PEOPLE + " p ORDER BY name LIMIT 2 OFFSET 1"));
    assertEquals(List.of("3"), rows("SELECT COUNT(DISTINCT team) FROM " + PEOPLE + " p"));
    // No row passes, yet the aggregates still yield one row: COUNT 0 and MAX NULL.
    assertEquals(List.of("0|null"), rows("SELECT COUNT(*), MAX(age) FROM " + PEOPLE + " p WHERE age > 100"));
  }

  @Test
  void distinctRemovesRepeatedRows() throws SQLException {
    assertEquals(List.of("x", "y", "z"), rows("SELECT DISTINCT team FROM " + PEOPLE + " p ORDER BY team"));
    assertEquals(List.of("1", "2"), rows("SELECT 1 UNION SELECT 2 UNION SELECT 1"));
    // Ages above zero sort as 20, 30, 40, 50; offset 2 and limit 2 keep 40 and 50, so paging runs
    // after DISTINCT and ORDER BY.
    assertEquals(List.of("40", "50"), rows("SELECT DISTINCT age + 0 AS a FROM " + PEOPLE + " p WHERE age > 0 ORDER BY a LIMIT 2 OFFSET 2"));
    // The constant repeats on all five rows, so its distinct count is 1.
    assertEquals(List.of("1|50"), rows("SELECT COUNT(DISTINCT 'k'), MAX(50) FROM " + PEOPLE + " p"));
  }

  @Test
  void joinsPairRowsOfTheirSources() throws SQLException {
    String teams = "(SELECT 'x' AS team, 'red' AS color UNION ALL SELECT 'y', 'blue')";
    assertEquals(List.of("ann|red", "bob|red", "cid|blue", "dan|blue"),
        rows("SELECT p.name, t.color FROM " + PEOPLE + " p, " + teams + " t WHERE p.team = t.team ORDER BY 1"));
    // Team z has no match in teams, so LEFT JOIN keeps eve with a NULL color.
    assertEquals(List.of("eve|null"), rows("SELECT name, color FROM " + PEOPLE + " p LEFT JOIN " + teams
        + " t ON p.team = t.team WHERE color IS NULL"));
    assertEquals(4, rows("SELECT * FROM " + PEOPLE + " p NATURAL JOIN " + teams + " t").size());
  }

  @Test
  void subqueriesGiveValuesSetsAndCorrelatedTests() throws SQLException {
    assertEquals(List.of("dan"), rows("SELECT name FROM " + PEOPLE + " p WHERE age = (SELECT MAX(age) FROM " + PEOPLE + " q)"));
    assertEquals(List.of("cid", "dan"), rows("SELECT name FROM " + PEOPLE + " p WHERE team IN (SELECT 'y') ORDER BY name"));
    // A person qualifies when a teammate is younger: bob (ann is 30) and dan (cid is 20).
    assertEquals(List.of("bob", "dan"), rows("SELECT name FROM " + PEOPLE + " p WHERE EXISTS (SELECT 1 FROM " + PEOPLE
        + " q WHERE q.team = p.team AND q.age < p.age) ORDER BY name"));
  }

  @Test
  void whereUsesThreeValuedLogic() throws SQLException {
    // Unknown AND false is false, unknown OR true is true, NOT unknown stays unknown, and NULL IN
    // a list is unknown.
    assertEquals(List.of("false|true|null|null"),
        rows("SELECT NULL AND 1 = 0, NULL OR 1 = 1, NOT (NULL = 1), NULL IN (1, 2)"));
    // For eve, age IS NULL is true, so the NOT makes her row false.
    assertEquals(List.of("ann", "bob", "cid", "dan"), rows("SELECT name FROM " + PEOPLE + " p WHERE NOT (age IS NULL OR age > 60) ORDER BY name"));
  }

  @Test
  void preparedStatementBindsItsParameters() throws SQLException {
    try (PreparedStatement statement = connection.prepareStatement(
        "SELECT name FROM " + PEOPLE + " p WHERE team = ? AND age > ? ORDER BY name")) {
      statement.setString(1, "y");
      statement.setInt(2, 25);
      try (ResultSet rs = statement.executeQuery()) {
        assertTrue(rs.next());
        assertEquals("dan", rs.getString(1));
        assertFalse(rs.next());
      }
      statement.setString(1, "x");
      // The statement is reused with new bindings; age > NULL is unknown for every row, so nothing
      // returns.
      statement.setNull(2, Types.INTEGER);
      assertFalse(statement.executeQuery().next());
    }
  }

  @Test
  void explainDescribesThePlanAsTextJsonOrXmlIntoAFile(@TempDir Path dir) throws Exception {
    // The filter line holds only age > 1, and the derived table shows as a Subquery Scan child.
    String text = String.join("\n", rows("EXPLAIN SELECT name FROM " + PEOPLE + " p WHERE 1 = 1 AND age > 1 ORDER BY name"));
    assertTrue(text.startsWith("Select"), text);
    assertTrue(text.contains("Filter: age > 1\n"), text);
    assertTrue(text.contains("-> Subquery Scan"), text);
    String json = rows("EXPLAIN (ANALYZE, FORMAT=json) SELECT 1 AS one").get(0);
    assertTrue(json.startsWith("[{\"Plan\": {\"Node Type\": \"Select\""), json);
    assertTrue(json.contains("\"Actual Rows\": \"1\""), json);
    Path file = dir.resolve("plan.xml");
    String xml = rows("EXPLAIN (FORMAT=xml, FileName='" + file + "') SELECT x FROM (SELECT 1 AS x) t ORDER BY x").get(0);
    // With FileName the plan is also written to that file, matching the returned text.
    assertEquals(xml, Files.readString(file));
    assertTrue(xml.contains("<Plan NodeType=\"Select\">") && xml.contains("<SortKey>x</SortKey>"), xml);
  }

  @Test
  void transactionStatementsRunWithoutRows() throws SQLException {
    try (Statement statement = connection.createStatement()) {
      // Transaction statements return no result set and an update count of 0.
      assertFalse(statement.execute("BEGIN TRANSACTION"));
      assertEquals(0, statement.getUpdateCount());
      assertFalse(statement.execute("COMMIT"));
    }
  }

  @Test
  void errorsCarryTheEngineMessages() {
    SQLException syntax = assertThrows(SQLException.class, () -> rows("SELECT FROM WHERE"));
    assertTrue(syntax.getMessage().startsWith("Malformed SQL Statement"), syntax.getMessage());
    SQLException column = assertThrows(SQLException.class, () -> rows("SELECT nope FROM " + PEOPLE + " p"));
    assertEquals("Invalid column name: 'nope'.", column.getMessage());
    SQLException table = assertThrows(SQLException.class, () -> rows("SELECT * FROM NoSuchTable"));
    assertEquals("The table [NoSuchTable] does not exist.", table.getMessage());
  }
}
