/*
 * Runs the remoting daemon in-process on a loopback port and talks to it with the MySQL JDBC
 * driver. start writes an ini file under the temp directory and passes it with -f and -P ahead of
 * the test's own arguments. Each test starts its own server, @AfterEach stops it, and @Timeout
 * caps each test at 60 seconds. The tests cover plain queries, server-side prepared statements,
 * ini users, databases and ACL, a failed start, log rotation, and TLS from a PKCS12 file.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The remoting daemon on a loopback port, used by the MySQL JDBC client. */
@Timeout(60)
class RemotingDaemonTest {
  @TempDir
  Path dir;
  private RemotingServer server;
  private int port;

  @AfterEach
  void stop() throws Exception {
    // A test that never started a server, or whose start failed, leaves server null.
    if (server != null) {
      server.stop();
    }
  }

  private void start(String ini, String... args) throws Exception {
    // Binds port 0 to get a free port, then closes the socket so the daemon can bind the same
    // port.
    try (ServerSocket probe = new ServerSocket(0)) {
      port = probe.getLocalPort();
    }
    Path file = dir.resolve("daemon.ini");
    Files.writeString(file, "[mysql_vars]\nbind_address=127.0.0.1\n" + ini);
    String[] all = new String[args.length + 4];
    System.arraycopy(new String[] {"-f", file.toString(), "-P", String.valueOf(port)}, 0, all, 0, 4);
    System.arraycopy(args, 0, all, 4, args.length);
    server = new RemotingServer();
    RemotingDaemon.startServer(server, RemotingDaemon.parseArguments(all), DaemonMain.DRIVER_NAME);
  }

  private Connection connect(String database, String user, String password, String options) throws SQLException {
    // TLS is off unless the options say otherwise; options are appended as they are, so they must
    // start with &.
    return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/" + database + "?sslMode=DISABLED" + options, user, password);
  }

  @Test
  void queriesRunThroughTheDriver() throws Exception {
    // -d names the database, -c gives its connection string, and -u and -p set the login.
    start("", "-d", "sendgrid", "-c", "APIKey=k", "-u", "admin", "-p", "secret");
    try (Connection c = connect("sendgrid", "admin", "secret", "");
        ResultSet rs = c.createStatement().executeQuery("SELECT 1 + 2 AS n, 'x' AS s, CAST('2026-12-10 01:02:03' AS TIMESTAMP) AS t")) {
      assertTrue(rs.next());
      assertEquals(3, rs.getInt("n"));
      assertEquals("x", rs.getString("s"));
      assertEquals(java.sql.Timestamp.valueOf("2026-12-10 01:02:03"), rs.getTimestamp("t"), "a date as MySQL clients read it");
      assertFalse(rs.next());
      assertTrue(c.isValid(5), "COM_PING");
    }
  }

  @Test
  void preparedStatementsTakeBinaryParametersAndLongData() throws Exception {
    start("", "-d", "sendgrid", "-c", "APIKey=k", "-u", "admin", "-p", "secret");
    // useServerPrepStmts makes the driver prepare on the server and send parameters in binary
    // form; both loop passes reuse the one prepared statement.
    try (Connection c = connect("sendgrid", "admin", "secret", "&useServerPrepStmts=true");
        PreparedStatement ps = c.prepareStatement("SELECT ? AS s, ? + 1 AS n")) {
      for (int i = 1; i <= 2; i++) {
        // a stream goes as COM_STMT_SEND_LONG_DATA for the first parameter
        ps.setCharacterStream(1, new java.io.StringReader("row" + i));
        ps.setInt(2, 40 + i);
        try (ResultSet rs = ps.executeQuery()) {
          assertTrue(rs.next());
          assertEquals("row" + i, rs.getString("s"));
          assertEquals(41 + i, rs.getInt("n"));
        }
      }
    }
  }

  @Test
  void iniUsersDatabasesAndAclAreHonoured() throws Exception {
    // users gives passwords (carol's is empty), databases maps each name to a connection string,
    // and acl lists the users allowed on each database.
    start("[users]\nalice=pw1\nbob=pw2\ncarol=\n[databases]\nsg1=APIKey=a\nsg2=APIKey=b\n[acl]\nsg1=alice\nsg2=alice,bob,carol\n");
    try (Connection c = connect("sg2", "bob", "pw2", ""); ResultSet rs = c.createStatement().executeQuery("SELECT 5 AS n")) {
      assertTrue(rs.next());
      assertEquals(5, rs.getInt(1));
    }
    connect("sg2", "carol", "", "").close(); // a user without password sends no hash
    SQLException ungranted = assertThrows(SQLException.class, () -> connect("sg1", "bob", "pw2", ""));
    // 1044 is the MySQL error for access denied to a database, and 1045 below is the one for a
    // failed login.
    assertEquals(1044, ungranted.getErrorCode());
    SQLException wrongPassword = assertThrows(SQLException.class, () -> connect("sg1", "alice", "pw2", ""));
    assertEquals(1045, wrongPassword.getErrorCode());
  }

  @Test
  void aDatabaseWithoutConnectionStringIsNamedAsSuch() throws Exception {
    StringBuilder log = new StringBuilder();
    // Overrides logError to capture what the daemon reports while failing to start.
    RemotingServer failing = new RemotingServer() {
      @Override
      public void logError(String message) {
        log.append(message);
      }
    };
    // The ini path has no file and no -c is given, so the database has no connection string and
    // startup throws.
    Exception e = assertThrows(Exception.class, () -> RemotingDaemon.startServer(failing,
        RemotingDaemon.parseArguments(new String[] {"-f", dir.resolve("none.ini").toString(), "-d", "sendgrid", "-u", "a", "-p", "b"}), "SendGrid"));
    assertEquals("The remoting daemon cannot be started.", e.getMessage());
    assertTrue(log.toString().contains("The connection string cannot be empty."), log.toString());
  }

  @Test
  void logRotationKeepsTheLogFormat() throws Exception {
    Path logfile = dir.resolve("daemon.log");
    start("[mysqld]\nverbosity=2\nlogformat=2\nlogrotationscheme=1\nlogfile=" + logfile + "\n", "-d", "sendgrid", "-c", "APIKey=k", "-u", "admin", "-p", "secret");
    // With these settings the log is written to a file whose name carries the current date as
    // yyyyMMdd.
    Path rotated = dir.resolve("daemon-" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + ".log");
    assertTrue(Files.readString(rotated).contains("[INFO] Connection test successful."));
  }

  @Test
  void sslCertOfAPfxFileServesTls() throws Exception {
    Path pfx = dir.resolve("server.pfx");
    // Uses the running JDK's keytool to create an RSA key pair in a PKCS12 store; waitFor ensures
    // the file exists before the daemon reads it.
    Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
        "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", pfx.toString(),
        "-storetype", "PKCS12", "-storepass", "pfxpass", "-keypass", "pfxpass").redirectErrorStream(true).start();
    assertEquals(0, keytool.waitFor());
    start("[mysqld]\nssl-cert=" + pfx + "\nssl-password=pfxpass\n", "-d", "sendgrid", "-c", "APIKey=k", "-u", "admin", "-p", "secret");
    // sslMode=REQUIRED fails unless TLS is negotiated, but it does not verify the certificate, so
    // the self-signed key is accepted.
    try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/sendgrid?sslMode=REQUIRED", "admin", "secret");
        ResultSet rs = c.createStatement().executeQuery("SELECT 'tls' AS s")) {
      assertTrue(rs.next());
      assertEquals("tls", rs.getString(1));
    }
  }
}
