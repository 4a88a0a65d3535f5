/*
 * Runs SQL through a JDBC connection to check the engine's built-in functions: string, date,
 * numeric, CAST, JSON and statistical aggregates, relative date ranges, and the message for a
 * wrong argument count. Each test opens and closes its own connection, and a helper gathers one
 * query's rows as strings.
 */
package cdata.jdbc.sendgrid;

import MelroTra.TestRows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SqlFunctionsTest {
  private Connection connection;

  @BeforeEach
  void open() throws SQLException {
    connection = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.key");
  }

  @AfterEach
  void close() throws SQLException {
    connection.close();
  }

  private List<String> rows(String sql) throws SQLException {
    try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
      return TestRows.of(rs);
    }
  }

  @Test
  void stringFunctionsInSelectAndWhere() throws SQLException {
    // SUBSTRING counts from 1, giving ell; STRING_COMPARE gives 1 for 'a' against 'B' but -1 when
    // the third argument makes it ignore case.
    assertEquals(List.of("aXcaXc|ab|x|ab|ell|-1|1|abc"), rows("SELECT REPLACE('abcabc', 'b', 'X'), RTRIM('ab  '),"
        + " TRIM('  x  '), TRIM('LEADING', 'x', 'xxab'), SUBSTRING('hello', 2, 3), STRING_COMPARE('a', 'B', 'true'),"
        + " STRING_COMPARE('a', 'B'), TEXT_DECODE(CAST('abc' AS VARBINARY), 'UTF-8')"));
    // 'a ' passes both tests after RTRIM, while 'b' fails them.
    assertEquals(List.of("a "), rows("SELECT s FROM (SELECT 'a ' AS s UNION ALL SELECT 'b') t"
        + " WHERE RTRIM(s) = 'a' AND SUBSTRING(s, 1, 1) = 'a'"));
  }

  @Test
  void dateFunctionsOnKnownDates() throws SQLException {
    String date = "'2024-05-17 10:20:30'";
    // 2024-05-17 is a Friday and day 138 of the leap year (31+29+31+30+17); its month starts on
    // the 1st, its quarter on April 1, its Monday-based week on the 13th.
    assertEquals(List.of("2024/05/17 10:20:30 Fri May 138 Friday AM|2024-05-01 00:00|2024-04-01|2024-05-13|2024|10|739388"),
        rows("SELECT DATE_FORMAT(" + date + ", '%Y/%m/%d %H:%i:%s %a %b %j %W %p'),"
            + " DATE_FORMAT(DATE_TRUNC(" + date + ", 'MM'), '%Y-%m-%d %H:%i'),"
            + " DATE_FORMAT(DATE_TRUNC2('quarter', " + date + "), '%Y-%m-%d'),"
            + " DATE_FORMAT(DATE_TRUNC2('week', " + date + ", 'monday'), '%Y-%m-%d'),"
            + " EXTRACT(year FROM " + date + "), EXTRACT(HOUR FROM " + date + "), TO_DAYS('2024-05-17')"));
    SQLException early = assertThrows(SQLException.class, () -> rows("SELECT TO_DAYS('1500-01-01')"));
    assertTrue(early.getMessage().contains("earlier than 1582-10-15"), early.getMessage());
  }

  @Test
  void numericFunctionsAndRowNumbers() throws SQLException {
    // TRUNC cuts toward zero, so -1.567 becomes -1.56; a seeded RAND repeats its value and stays
    // below 1.
    assertEquals(List.of("0.7853981633974483|0.3|-1.56|true"), rows("SELECT ATAN(1), TRUNC(CAST(0.3 AS DOUBLE), 1),"
        + " TRUNC(-1.567, 2), RAND(5) = RAND(5) AND RAND(5) < 1"));
    // Row numbers start at 1.
    assertEquals(List.of("1|a", "2|b"), rows("SELECT _ROW_NUMBER_() AS n, s FROM (SELECT 'a' AS s UNION ALL SELECT 'b') t"));
  }

  @Test
  void floorGivesTheIntegerBelowAndRefusesText() throws SQLException {
    // FLOOR rounds down, so -2.5 gives -3; NULL passes through and numeric text is parsed.
    assertEquals(List.of("2|-3|null|true"), rows("SELECT FLOOR(2.5), FLOOR(-2.5), FLOOR(NULL), FLOOR('7.9') = 7"));
    SQLException text = assertThrows(SQLException.class, () -> rows("SELECT FLOOR('x')"));
    assertEquals("The argument [x] of FLOOR is not a number.", text.getMessage());
  }

  @Test
  void castGivesValuesAndResultTypes() throws SQLException {
    try (ResultSet rs = connection.createStatement().executeQuery("SELECT CAST('12.3' AS DECIMAL(5,2)) AS d,"
        + " CAST('abcdef' AS VARCHAR(3)) AS v, CAST('1.9' AS BIGINT) AS b,"
        + " DATE_FORMAT(CAST('2024-03-05 10:20:30.456' AS TIMESTAMP(1)), '%Y-%m-%d %T.%f') AS t")) {
      assertTrue(rs.next());
      // DECIMAL(5,2) pads to two places, VARCHAR(3) cuts to three characters, BIGINT drops the
      // fraction of 1.9, and TIMESTAMP(1) keeps one fractional digit, so .456 becomes .4.
      assertEquals("12.30", rs.getBigDecimal("d").toPlainString());
      assertEquals("abc", rs.getString("v"));
      assertEquals(1L, rs.getLong("b"));
      assertEquals("2024-03-05 10:20:30.400000", rs.getString("t"));
      ResultSetMetaData md = rs.getMetaData();
      assertEquals(List.of(Types.DECIMAL, Types.VARCHAR, Types.BIGINT), List.of(md.getColumnType(1),
          md.getColumnType(2), md.getColumnType(3)));
      assertEquals(List.of(5, 2, 3), List.of(md.getPrecision(1), md.getScale(1), md.getPrecision(2)));
    }
    assertEquals(Types.TIMESTAMP, connection.createStatement().executeQuery("SELECT CAST('2024-03-05' AS TIMESTAMP)")
        .getMetaData().getColumnType(1));
    // 1000 needs four digits, more than the precision of 3.
    SQLException precision = assertThrows(SQLException.class, () -> rows("SELECT CAST('1000' AS NUMERIC(3,0))"));
    assertTrue(precision.getMessage().contains("precision '3'"), precision.getMessage());
  }

  @Test
  void jsonFunctionsOverALiteralAndAsAggregates() throws SQLException {
    assertEquals(List.of("5|hi|3"), rows("SELECT JSON_MAX('{\"a\":[1,5,3]}', '$.a'),"
        + " JSON_EXTRACT('{\"a\":{\"b\":\"hi\"}}', '$.a.b'), JSON_COUNT('[1,2,3]', '$')"));
    String rows = "(SELECT 'x' AS s, 2 AS n, '{\"a\":[1,2]}' AS j UNION ALL SELECT 'x', 4, '{\"a\":[{\"b\":1}]}'"
        + " UNION ALL SELECT 'y', 4, '{\"a\":7}' UNION ALL SELECT 'y', 4, NULL UNION ALL SELECT 'y', 5, '{}'"
        + " UNION ALL SELECT 'y', 5, '{}' UNION ALL SELECT 'y', 7, '{}' UNION ALL SELECT 'y', 9, '{}') t";
    // STDEVP_POP for x: n is 2 and 4, mean 3, each off by 1, giving 1.
    assertEquals(List.of("x|4|3|2|1", "y|null|1|7|1.7950549357115013"), rows("SELECT s, JSON_SUM(TRIM(j), '$.a[*]'),"
        + " JSON_COUNT(TRIM(j), '$.a'), JSON_MAX(j, '$.a'), STDEVP_POP(n) FROM " + rows + " GROUP BY s"));
    // All eight n values 2,4,4,4,5,5,7,9 have mean 5; squared gaps sum to 32, divided by 8 is 4,
    // square root 2.
    assertEquals(List.of("2"), rows("SELECT STDEVP(n) FROM " + rows));
    SQLException text = assertThrows(SQLException.class, () -> rows("SELECT JSON_SUM('{\"a\":\"q\"}', '$.a')"));
    assertEquals("The value q is not a numeric.", text.getMessage());
  }

  @Test
  void relativeRangeInWhereHoldsFromStartToBeforeEnd() throws SQLException {
    LocalDate today = LocalDate.now();
    // First day of the previous month.
    LocalDate lastMonth = today.withDayOfMonth(1).minusMonths(1);
    // YESTERDAY() holds from its midnight up to, not including, today's midnight, so only the noon
    // row matches.
    assertEquals(List.of(today.minusDays(1) + " 12:00:00"), rows("SELECT d FROM (SELECT '" + today.minusDays(1)
        + " 12:00:00' AS d UNION ALL SELECT '" + today + " 00:00:00') t WHERE d = YESTERDAY()"));
    // LAST_MONTH() includes its first day and excludes the first of the current month.
    assertEquals(List.of(lastMonth + " 00:00:00"), rows("SELECT d FROM (SELECT '" + lastMonth + " 00:00:00' AS d"
        + " UNION ALL SELECT '" + lastMonth.plusMonths(1) + " 00:00:00') t WHERE d = LAST_MONTH()"));
  }

  @Test
  void wrongArgumentCountGivesTheFunctionsMessage() throws SQLException {
    SQLException error = assertThrows(SQLException.class, () -> rows("SELECT ATAN(1, 2)"));
    assertEquals("The function ATAN takes 1 argument(s).", error.getMessage());
  }
}
