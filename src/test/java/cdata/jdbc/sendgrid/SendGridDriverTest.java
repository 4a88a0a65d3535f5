package cdata.jdbc.sendgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelroTra.CallableStatementWrapper;
import MelroTra.ConnectionContext;
import MelroTra.DatabaseMetaDataWrapper;
import MelroTra.PreparedStatementWrapper;
import MelroTra.StatementWrapper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

class SendGridDriverTest {

  @Test
  void driverManagerGivesConnectionWhoseObjectsAreTheSendGridClasses() throws SQLException {
    Properties info = new Properties();
    info.setProperty("PROXY_PORT", "8443");
    try (Connection connection = DriverManager.getConnection("jdbc:sendgrid:APIKey=SG.key;ProxyServer=127.0.0.1;", info)) {
      assertInstanceOf(StatementWrapper.class, connection.createStatement());
      assertTrue(connection.createStatement().isWrapperFor(SendGridStatement.class));
      assertInstanceOf(PreparedStatementWrapper.class, connection.prepareStatement("SELECT 1"));
      assertTrue(connection.prepareStatement("SELECT 1").isWrapperFor(SendGridPreparedStatement.class));
      assertInstanceOf(CallableStatementWrapper.class, connection.prepareCall("{call SendMail(?)}"));
      assertTrue(connection.prepareCall("{call SendMail(?)}").isWrapperFor(SendGridCallableStatement.class));
      assertInstanceOf(DatabaseMetaDataWrapper.class, connection.getMetaData());
      assertTrue(connection.getMetaData().isWrapperFor(SendGridDatabaseMetaData.class));
      assertEquals("SendGrid", connection.getMetaData().getDatabaseProductName());

      ConnectionContext context = connection.unwrap(ConnectionContext.class);
      assertEquals("SG.key", context.getSetting("apikey"));
      assertEquals("127.0.0.1", context.getSetting("proxy_server"));
      assertEquals("8443", context.getSetting("ProxyPort"));
      assertTrue(connection.createStatement().getConnection() == connection);
    }
  }

  @Test
  void urlOfAnotherDriverIsRefused() throws SQLException {
    SendGridDriver driver = new SendGridDriver();
    assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
    assertNull(driver.connect("jdbc:mysql://localhost/db", new Properties()));
    assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:postgresql://localhost/db"));
  }

  @Test
  void closingTheLogicalConnectionReachesThePoolAndKeepsThePhysicalOne() throws SQLException {
    SendGridConnectionPoolDataSource dataSource = new SendGridConnectionPoolDataSource();
    dataSource.setURL("jdbc:sendgrid:APIKey=SG.key");
    PooledConnection pooled = dataSource.getPooledConnection();
    List<ConnectionEvent> closed = new ArrayList<>();
    pooled.addConnectionEventListener(new ConnectionEventListener() {
      @Override
      public void connectionClosed(ConnectionEvent event) {
        closed.add(event);
      }

      @Override
      public void connectionErrorOccurred(ConnectionEvent event) {
      }
    });
    Connection logical = pooled.getConnection();
    logical.close();
    assertEquals(1, closed.size());
    assertTrue(closed.get(0).getSource() == pooled);
    assertTrue(logical.isClosed());
    assertFalse(logical.unwrap(ConnectionContext.class).isClosed());
    pooled.close();
  }
}
