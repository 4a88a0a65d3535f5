package MelroTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import stubs.SendGridApiStandIn;

/** The daemon's --license: the licence server is asked through the JVM's proxy (the stand-in, which refuses it). */
@Timeout(60)
class LicenseRequesterTest {
  @TempDir
  Path dir;

  @Test
  void trialLicenseEndsInTheServersRefusal() throws Exception {
    SendGridApiStandIn standIn = SendGridApiStandIn.start(0, "k", dir.resolve("standin.pem"));
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", String.valueOf(standIn.getPort()));
    try {
      DateException e = assertThrows(DateException.class,
          () -> DaemonMain.run(RemotingDaemon.parseArguments(new String[] {"--license", "--trial", "--name", "N", "--email", "e@example.com"})));
      assertTrue(e.getMessage().startsWith("Unable to download trial license file:"), e.getMessage());
      // The refusal's 403 status must appear in the message.
      assertTrue(e.getMessage().contains("403"), e.getMessage());
    } finally {
      System.clearProperty("https.proxyHost");
      System.clearProperty("https.proxyPort");
      standIn.stop();
    }
  }

  @Test
  void missingDetailsAreNamed() {
    LicenseRequester requester = new LicenseRequester();
    String d = dir.toString();
    // An empty Email is refused just like a null Name.
    assertEquals("The 'Name' is required.", assertThrows(DateException.class, () -> requester.requestLicense(null, "e", null, d)).getMessage());
    assertEquals("The 'Email' is required.", assertThrows(DateException.class, () -> requester.requestLicense("n", "", null, d)).getMessage());
    assertEquals("The 'FileLocation' is required.", assertThrows(DateException.class, () -> requester.requestLicense("n", "e", "K", null)).getMessage());
    // An existing path is required, so a missing directory is named in quotes.
    assertEquals("The location doesn't exist. '" + dir.resolve("x") + "'",
        assertThrows(DateException.class, () -> requester.requestLicense("n", "e", "K", dir.resolve("x").toString())).getMessage());
  }
}
