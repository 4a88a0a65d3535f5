/*
 * Checks the wrapper drivers that load a JDBC driver class by name. When the class is absent,
 * createDriver throws an SQLException that names it. When a class of that name is compiled into a
 * temporary directory and exposed through the thread's context class loader, createDriver returns
 * an instance of it. The dialect each wrapper reports is checked as well.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;

class DriverProviderTest {
  @Test
  void missingDriverClassIsNamedAndDialectsStand() {
    SqlAnywhereDriver sa = new SqlAnywhereDriver();
    SQLException e = assertThrows(SQLException.class, sa::createDriver);
    assertTrue(e.getMessage().contains("sap.jdbc4.sqlanywhere.IDriver"), e.getMessage());
    assertEquals(Dialect.SQLANYWHERE, sa.newInstance().getDialect());
    assertEquals(Dialect.REDSHIFT, new RedshiftJdbcDriver().getDialect());
    // The dialect is also held as a connection option in the expression configuration.
    assertEquals(Dialect.REDSHIFT, new RedshiftJdbcDriver().getExpressionConfig().getOptions().getObject(ConnectionProperty.Dialect));
  }

  @Test
  void presentDriverClassIsLoaded(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
    // Source for a minimal driver in the package path that createDriver looks for, accepting only
    // URLs with that prefix.
    Path src = Files.createDirectories(dir.resolve("cdata/jdbc/redshift")).resolve("RedshiftDriver.java");
    Files.writeString(src, "package cdata.jdbc.redshift; public class RedshiftDriver implements java.sql.Driver {"
        + "public java.sql.Connection connect(String u, java.util.Properties p) { return null; }"
        + "public boolean acceptsURL(String u) { return u.startsWith(\"jdbc:redshift:\"); }"
        + "public java.sql.DriverPropertyInfo[] getPropertyInfo(String u, java.util.Properties p) { return null; }"
        + "public int getMajorVersion() { return 1; } public int getMinorVersion() { return 0; }"
        + "public boolean jdbcCompliant() { return false; } public java.util.logging.Logger getParentLogger() { return null; } }");
    // Compiles in place with the JDK's system compiler, which a bare JRE lacks, and a result of 0
    // means success.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
    Thread t = Thread.currentThread();
    ClassLoader old = t.getContextClassLoader();
    // The new loader's parent is the old one, so project classes stay visible while the compiled
    // class becomes loadable.
    try (URLClassLoader cl = new URLClassLoader(new URL[] {dir.toUri().toURL()}, old)) {
      t.setContextClassLoader(cl);
      java.sql.Driver d = new RedshiftJdbcDriver().createDriver();
      assertEquals("cdata.jdbc.redshift.RedshiftDriver", d.getClass().getName());
      assertTrue(d.acceptsURL("jdbc:redshift://h"));
    } finally {
      // Restoring the old loader in finally keeps later code on the same thread unaffected.
      t.setContextClassLoader(old);
    }
  }
}
