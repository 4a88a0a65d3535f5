/*
 * Runs SQL over a SendGrid JDBC connection, opened fresh before each test and closed after it, and
 * checks two things for each query: the rows it returns and the text of its EXPLAIN plan. Checking
 * both shows that a rewrite changed the plan and still kept the results. The data sits in inline
 * UNION ALL tables, apart from the sys_tables metadata table.
 */
package cdata.jdbc.sendgrid;

import MelroTra.TestRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rewriters that every query goes through, seen in its rows and its plan. */
class SqlRewritersTest {
  /**
   * Four rows: team x holds ann (30) and bob (40), and team y holds cid (20) and dan, whose age is
   * NULL.
   */
  private static final String PEOPLE = "(SELECT 'ann' AS name, 'x' AS team, 30 AS age UNION ALL SELECT 'bob', 'x', 40"
      + " UNION ALL SELECT 'cid', 'y', 20 UNION ALL SELECT 'dan', 'y', NULL)";

  private Connection connection;

  @BeforeEach
  void open() throws SQLException {
    connection = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test");
  }

  @AfterEach
  void close() throws SQLException {
    connection.close();
  }

  /**
   * Turns the result into one string with rows separated by commas, so a query with no rows gives
   * the empty string.
   */
  private String rows(String sql) throws SQLException {
    try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
      return String.join(",", TestRows.of(rs));
    }
  }

  @Test
  void limitedQueryIsNestedUnlessItsOrderNeedsOtherColumns() throws SQLException {
    String plan = rows("EXPLAIN SELECT name FROM " + PEOPLE + " p ORDER BY name LIMIT 2 OFFSET 1");
    assertTrue(plan.contains("Alias: NESTED_QUERY1"), plan);
    // The sorted names are ann, bob, cid and dan; skipping one and taking two leaves bob and cid.
    assertEquals("bob,cid", rows("SELECT name FROM " + PEOPLE + " p ORDER BY name LIMIT 2 OFFSET 1"));
    // Sorting by age descending puts bob (40) first.
    assertEquals("bob", rows("SELECT name FROM " + PEOPLE + " p ORDER BY age DESC LIMIT 1"));
    // Here the ORDER BY names age, a column that is not selected, so the query must stay unnested
    // for the sort to reach it.
    assertFalse(rows("EXPLAIN SELECT name FROM " + PEOPLE + " p ORDER BY age LIMIT 1").contains("NESTED_QUERY"));
  }

  @Test
  void distinctOverComputedItemsStillOrdersByTheTablesName() throws SQLException {
    // SelectAliasRewriter nests the query under the FROM item's alias, which AliasRewriter gave the bare table
    String sql = "SELECT DISTINCT TableType, SUBSTRING(TableType, 1, 1) AS t FROM sys_tables ORDER BY sys_tables.TableType DESC";
    assertEquals("VIEW|V,TABLE|T", rows(sql));
    String plan = rows("EXPLAIN " + sql);
    assertTrue(plan.contains("Alias: sys_tables") && !plan.contains("ANONYMOUSALIAS"), plan);
  }

  @Test
  void commaJoinLinkedInWhereRunsAsInnerJoin() throws SQLException {
    String teams = "(SELECT 'x' AS team, 'red' AS color UNION ALL SELECT 'y', 'blue')";
    String sql = " p.name, color FROM " + PEOPLE + " p, " + teams + " t WHERE p.team = t.team AND age > 25 ORDER BY 1";
    String plan = rows("EXPLAIN SELECT" + sql);
    assertTrue(plan.contains("Join: INNER,       Join Filter: p.team = t.team") && plan.contains("Filter: age > 25"), plan);
    assertEquals("ann|red,bob|red", rows("SELECT" + sql));
    // The WHERE compares 1 with 2, so no row survives, whichever join order is chosen.
    assertEquals("", rows("SELECT a.x, c.z FROM (SELECT 1 AS x) a, (SELECT 2 AS x) b RIGHT JOIN (SELECT 3 AS z) c"
        + " ON c.z = b.x WHERE a.x = b.x"));
  }

  @Test
  void existsOverStarStopsAtItsFirstRow() throws SQLException {
    String sql = " name FROM " + PEOPLE + " p WHERE EXISTS (SELECT * FROM " + PEOPLE + " q WHERE q.team = p.team AND q.age > p.age)";
    String plan = rows("EXPLAIN SELECT" + sql);
    // The EXISTS subquery gains LIMIT 1. Only ann has an older teammate (bob). Bob has no older
    // teammate, and cid's teammate dan has a NULL age.
    assertTrue(plan.contains("q.age > p.age) LIMIT 1)"), plan);
    assertEquals("ann", rows("SELECT" + sql));
  }
}
