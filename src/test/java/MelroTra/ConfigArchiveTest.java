/*
 * Drives two setting interpreters through translate(), which sets a value for "Name=value" and
 * reads one for a bare name, while Events records the listener callbacks. The archive test
 * compresses a small tree with each archive type and then extracts it again. It checks contents,
 * exclusions, permissions, progress, overwrite protection, and the refusal of entries whose path
 * leaves the target directory.
 */
package MelroTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigArchiveTest {
  @Test
  void configSettingsSetAndRead() {
    Events ev = new Events();
    ConfigWrapper c = new ConfigWrapper(ev.listener(ConfigListener.class));
    // A bare name reads a setting, and names are matched regardless of case, as RESPONSEDATA
    // shows.
    assertEquals("ok", c.translate("status"));
    assertEquals("", c.translate("ResponseData=abc"));
    assertEquals("abc", c.translate("RESPONSEDATA"));
    // Setting ResponseData fires a status event and then a data event carrying the name and the
    // value.
    assertEquals(List.of("onStatus:0|ResponseData=abc", "onData:ResponseData|abc"), ev.calls);
    assertThrows(IpworksRuntimeException.class, () -> c.translate("NoSuch=1"));
    assertThrows(IpworksRuntimeException.class, () -> c.translate("NoSuch"));
  }

  @Test
  void archivesCreatedAndExtracted(@TempDir Path dir) throws Exception {
    Path src = dir.resolve("src");
    Files.createDirectories(src.resolve("sub"));
    Files.writeString(src.resolve("a.txt"), "alpha ".repeat(100));
    Files.writeString(src.resolve("sub/b.csv"), "1,2\n");
    Files.writeString(src.resolve("skip.tmp"), "x");
    for (int type = 1; type <= 3; type++) {
      Events ev = new Events();
      ArchiveConfigWrapper a = new ArchiveConfigWrapper(ev.listener(ArchiveListener.class));
      Path file = dir.resolve("out" + type);
      a.translate("ArchiveFile=" + file);
      a.translate("ArchiveType=" + type);
      a.translate("CompressionLevel=9");
      a.translate("ExcludedFiles=*.tmp");
      // The result is the number of files stored: a.txt and sub/b.csv, with skip.tmp left out by
      // the exclusion pattern.
      assertEquals("2", a.translate("Compress=" + src));
      // The 600-character file is highly repetitive, so the archive stays under 600 bytes, or
      // under 3600 for type 2.
      assertTrue(Files.size(file) < 600 + (type == 2 ? 3000 : 0), "compressed size " + Files.size(file));
      Path dest = dir.resolve("x" + type);
      a.translate("ExtractToPath=" + dest);
      a.translate("FilePermissions=0640");
      // An empty value extracts into ExtractToPath.
      assertEquals("2", a.translate("Extract="));
      assertEquals("alpha ".repeat(100), Files.readString(dest.resolve("a.txt")));
      assertEquals("1,2\n", Files.readString(dest.resolve("sub/b.csv")));
      assertFalse(Files.exists(dest.resolve("skip.tmp")));
      // Mode 0640 gives the owner read-write and the group read-only, and getPosixFilePermissions
      // needs a POSIX file system.
      assertEquals("rw-r-----", java.nio.file.attribute.PosixFilePermissions.toString(Files.getPosixFilePermissions(dest.resolve("a.txt"))));
      assertTrue(ev.calls.contains("onProgress:100"), ev.calls.toString());
      // Extracting over existing files without Overwrite fails, and the wrapped cause carries code
      // 202.
      IpworksRuntimeException exists = assertThrows(IpworksRuntimeException.class, () -> a.translate("Extract=" + dest));
      assertEquals(202, ((IpworksException) exists.getCause()).getCode());
      a.translate("Overwrite=true");
      assertEquals("2", a.translate("Extract=" + dest));
    }
    ArchiveConfigWrapper a = new ArchiveConfigWrapper();
    assertThrows(IpworksRuntimeException.class, () -> a.translate("ArchiveType=4"));
    assertThrows(IpworksRuntimeException.class, () -> a.translate("Compress=" + src)); // no ArchiveFile
    // an entry that climbs out of the target is refused
    Path evil = dir.resolve("evil.zip");
    try (var z = new org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream(evil.toFile())) {
      z.putArchiveEntry(new org.apache.commons.compress.archivers.zip.ZipArchiveEntry("../escape.txt"));
      z.write("x".getBytes());
      z.closeArchiveEntry();
    }
    a.translate("ArchiveFile=" + evil);
    assertThrows(IpworksRuntimeException.class, () -> a.translate("Extract=" + dir.resolve("e")));
    assertFalse(Files.exists(dir.resolve("escape.txt")));
  }
}
