package cdata.jdbc.sendgrid;

import MelroTra.ConnectionContext;
import MelroTra.ConnectionWrapper2;
import MelroTra.ParameterMap;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/** The driver's start: jdbc:sendgrid:Name=Value;Name=Value;... */
public class SendGridDriver implements Driver {
  static final String URL_PREFIX = "jdbc:sendgrid:";
  static final int MAJOR_VERSION = 1;
  static final int MINOR_VERSION = 0;

  static {
    try {
      DriverManager.registerDriver(new SendGridDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    return new ConnectionWrapper2(
        new ConnectionContext(readSettings(url, info), new ParameterMap(), new SendGridJDBCClassFactory()));
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
  }

  /** The Name=Value; pairs of the URL, then those of the Properties, which win. */
  static Map<String, String> readSettings(String url, Properties info) throws SQLException {
    Map<String, String> settings = new LinkedHashMap<>();
    for (String pair : url.substring(URL_PREFIX.length()).split(";")) {
      if (pair.trim().isEmpty()) {
        continue;
      }
      int equals = pair.indexOf('=');
      if (equals <= 0) {
        throw new SQLException("The connection string has no value for '" + pair.trim() + "'.");
      }
      settings.put(pair.substring(0, equals).trim(), unquote(pair.substring(equals + 1).trim()));
    }
    if (info != null) {
      for (String name : info.stringPropertyNames()) {
        settings.put(name, info.getProperty(name));
      }
    }
    return settings;
  }

  private static String unquote(String value) {
    if (value.length() >= 2 && (value.startsWith("'") && value.endsWith("'")
        || value.startsWith("\"") && value.endsWith("\""))) {
      return value.substring(1, value.length() - 1);
    }
    return value;
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    Map<String, String> settings = readSettings(url, info);
    DriverPropertyInfo apiKey = new DriverPropertyInfo("APIKey", null);
    for (Map.Entry<String, String> setting : settings.entrySet()) {
      if (ConnectionContext.normalizeName(setting.getKey()).equals("apikey")) {
        apiKey.value = setting.getValue();
      }
    }
    apiKey.required = true;
    apiKey.description = "The SendGrid API key.";
    return new DriverPropertyInfo[] { apiKey };
  }

  @Override
  public int getMajorVersion() {
    return MAJOR_VERSION;
  }

  @Override
  public int getMinorVersion() {
    return MINOR_VERSION;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("The driver does not use java.util.logging.");
  }
}
