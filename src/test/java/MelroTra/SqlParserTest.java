package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SqlParserTest {
  @Test
  void declarationsFireTheirEvents() {
    Events e = new Events();
    String last = new SqlParser(e.listener(SqlListener.class)).parse(
        "CREATE TABLE IF NOT EXISTS dbo.[Order Items] (id INT NOT NULL, price DOUBLE PRECISION(10,2) DEFAULT 0,"
        + " name VARCHAR(40) REFERENCES names (n) ON DELETE CASCADE, CONSTRAINT pk PRIMARY KEY (id, name),"
        + " FOREIGN KEY (id) REFERENCES orders(oid)) WITH (x = 1);"
        + "CREATE PROCEDURE getItems @id INT = 5, @total MONEY OUTPUT AS BEGIN SELECT CASE WHEN 1 = 1 THEN 1 END; SELECT 2; END;"
        + "create function f(IN a char(3)) returns int return 1;"
        + "DECLARE @a VARCHAR(10) = 'x', @b INT; SET @a = UPPER('y', 2); SET NOCOUNT ON;"
        + "SELECT * FROM t; CREATE TABLE bad (a INT,; CREATE UNIQUE INDEX ix ON t (a)");
    assertEquals("ix", last);
    assertEquals(Arrays.asList(
        "onObject:TABLE|dbo.Order Items|WITH (x = 1)",
        "onColumnDefinition:id|INT|-1|NOT NULL",
        "onColumnDefinition:price|DOUBLE PRECISION|10|(10,2) DEFAULT 0",
        "onColumnDefinition:name|VARCHAR|40|(40) REFERENCES names (n) ON DELETE CASCADE",
        "onReference:dbo.Order Items|name|names|n",
        "onSetting:TABLE|dbo.Order Items|PRIMARY KEY|id, name",
        "onReference:dbo.Order Items|id|orders|oid",
        "onRoutine:getItems|PROCEDURE|AS BEGIN SELECT CASE WHEN 1 = 1 THEN 1 END; SELECT 2; END",
        "onParameter:@id|INT|-1|= 5", "onArgumentType:1|IN",
        "onParameter:@total|MONEY|-1|OUTPUT", "onArgumentType:2|OUT",
        "onRoutine:f|FUNCTION|returns int return 1",
        "onParameter:a|char|3|(3)", "onArgumentType:1|IN",
        "onVariable:@a|VARCHAR(10)", "onVariable:@b|INT",
        "onSetting:SESSION|null|@a|UPPER('y', 2)", "onFunction:UPPER|'y', 2|@a",
        "onSetting:SESSION|null|NOCOUNT|ON",
        "onText:SELECT * FROM t", "onText:CREATE TABLE bad (a INT,",
        "onObject:UNIQUE INDEX|ix|ON t (a)", "onComplete:"), e.calls);
  }

  @Test
  void strictAndValidationAndBadText() {
    SqlDeclarationEngine engine = new SqlDeclarationEngine(new SqlParser(), this);
    assertThrows(ComponentException.class, () -> engine.setValidation(true));
    engine.configuring = true;
    engine.setValidation(true);
    ComponentException x = assertThrows(ComponentException.class, () -> engine.parse("DECLARE @a INT, @A INT"));
    assertTrue(x.getMessage().contains("'@A' is declared twice"), x.getMessage());
    assertThrows(ComponentRuntimeException.class, () -> new SqlParser().parse("SET a = 'open"));
  }
}
