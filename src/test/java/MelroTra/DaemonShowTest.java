/*
 * Starts a remoting daemon on a free local port from a generated INI file and connects over JDBC
 * as the admin user. It checks that SHOW statements return the rows expected from the configured
 * catalog, covering LIKE and WHERE filters, column metadata, CREATE TABLE text and error messages.
 * Each test gets a fresh daemon and connection, which are closed after it, and every test is
 * limited to 60 seconds.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** SHOW commands through the remoting daemon, answered by InformationSchemaProvider. */
@Timeout(60)
class DaemonShowTest {
  /**
   * JUnit injects a fresh temporary directory for each test, and the INI file is written there.
   */
  @TempDir
  Path dir;
  private RemotingServer server;
  private Connection connection;

  @BeforeEach
  void start() throws Exception {
    int port;
    // Binding to port 0 lets the system choose a free port, and the socket is closed so the daemon
    // can bind that port.
    try (ServerSocket probe = new ServerSocket(0)) {
      port = probe.getLocalPort();
    }
    Path ini = dir.resolve("daemon.ini");
    // Two databases are configured, each granted to a different user, so admin should see only the
    // first.
    Files.writeString(ini, "[mysql_vars]\nbind_address=127.0.0.1\n[users]\nadmin=secret\njo=pw\n"
        + "[databases]\nsendgrid=APIKey=SG.test\nother=APIKey=SG.other\n[acl]\nsendgrid=admin\nother=jo\n");
    server = new RemotingServer();
    RemotingDaemon.startServer(server, RemotingDaemon.parseArguments(
        new String[] {"-f", ini.toString(), "-P", String.valueOf(port)}), DaemonMain.DRIVER_NAME);
    connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/sendgrid?sslMode=DISABLED", "admin", "secret");
  }

  @AfterEach
  void stop() throws Exception {
    connection.close();
    server.stop();
  }

  /**
   * Collects one column from every row. For the Field column, the Type and Key values are appended
   * after colons, so one string checks all three.
   */
  private List<String> column(String sql, String label) throws SQLException {
    List<String> values = new ArrayList<>();
    try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
      while (rs.next()) {
        values.add(rs.getString(label) + (label.equals("Field") ? ":" + rs.getString("Type") + ":" + rs.getString("Key") : ""));
      }
    }
    return values;
  }

  @Test
  void showAnswersFromTheCatalogTheScriptsAndTheServer() throws Exception {
    assertEquals(List.of("sendgrid"), column("SHOW DATABASES", "Database"), "only the granted database");
    List<String> tables = column("SHOW TABLES", "Tables_in_sendgrid");
    assertTrue(tables.contains("Bounces") && tables.contains("Categories"), tables.toString());
    // Column order, types and the primary key come back as Field:Type:Key, with an empty Key for
    // columns outside the key.
    assertEquals(List.of("Email:varchar:PRI", "Created:datetime:", "Reason:varchar:", "Status:varchar:"),
        column("SHOW COLUMNS FROM Bounces", "Field"));
    assertEquals(List.of("version", "version_comment"), column("SHOW VARIABLES LIKE 'version%'", "Variable_name"));
    assertEquals(List.of("SendMail", "SendTestCampaign"), column("SHOW PROCEDURE STATUS LIKE 'Send%'", "Name"));
    // distinct() collapses the per-procedure rows into the set of databases they belong to.
    assertEquals(List.of("sendgrid"), column("SHOW PROCEDURE STATUS", "Db").stream().distinct().collect(java.util.stream.Collectors.toList()));
  }

  @Test
  void filtersAndErrors() throws Exception {
    List<String> views = column("SHOW FULL TABLES WHERE Table_type = 'VIEW' AND Tables_in_sendgrid LIKE 'Cat%'", "Tables_in_sendgrid");
    assertEquals(List.of("Categories", "CategoryStats"), views);
    // LIKE 'e%' matches Email, which shows that the pattern match ignores case.
    assertEquals(List.of("Email:varchar:PRI"), column("SHOW FULL COLUMNS FROM Bounces LIKE 'e%'", "Field"));
    assertEquals(List.of("utf8mb4_general_ci"), column("SHOW COLLATION WHERE Collation LIKE 'utf8mb4%'", "Collation"));
    String create = column("SHOW CREATE TABLE Bounces", "Create Table").get(0);
    assertTrue(create.startsWith("CREATE TABLE `Bounces` (") && create.contains("PRIMARY KEY(`Email`)"), create);
    for (String bad : new String[] {"SHOW COLUMNS FROM NoSuchTable", "SHOW NOTHING"}) {
      SQLException e = org.junit.jupiter.api.Assertions.assertThrows(SQLException.class, () -> column(bad, "x"));
      // An unknown table is reported by name, and an unknown SHOW form is reported as a syntax
      // error.
      assertTrue(e.getMessage().contains(bad.endsWith("NOTHING") ? "Syntax error." : "NoSuchTable"), e.getMessage());
    }
    // This connection goes straight to the driver URL instead of through the daemon's port.
    try (Connection driver = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.test")) {
      // without the daemon a SHOW is refused, not taken for a statement without rows
      org.junit.jupiter.api.Assertions.assertThrows(SQLException.class, () -> driver.createStatement().execute("SHOW TABLES"));
    }
  }
}
