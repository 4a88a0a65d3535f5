/*
 * Packs and unpacks zip, tar and gzip-compressed tar archives with commons-compress, keeping every
 * setting as text in one case-insensitive map. Setters and configure write that map, validating
 * the numeric and octal settings. compress and extract read the map only when they run, so
 * settings must be in place before a Compress or Extract call. Both skip entries matching the
 * exclusion globs, report percent progress to the listener and return how many files they handled.
 */
package MelroTra;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;

/**
 * Archives through commons-compress, driven by config strings: "Name=Value" sets a setting, "Name" reads it;
 * "Compress=source" archives a file or directory into ArchiveFile, "Extract=target" (ExtractToPath when empty) unpacks it;
 * both return the number of entries. ArchiveType 1 zip, 2 tar, 3 tar.gz; CompressionLevel 0-9; ExcludedFiles glob
 * patterns split by '|'; FilePermissions the octal mode of extracted files and tar entries; Overwrite replaces files.
 */
class ArchiveComponent {
  boolean initializing;
  private final ArchiveListener events;
  /**
   * Keys are case-insensitive, so configure("archivetype=2") and setArchiveType(2) write the same
   * entry; values stay text and are parsed on each use.
   */
  private final Map<String, String> settings = new TreeMap<String, String> (String.CASE_INSENSITIVE_ORDER);

  ArchiveComponent (ArchiveListener events, Object owner)
  {
    this.events = events;
  }

  void setActive (boolean v) { settings.put ("Active", String.valueOf (v)); }
  void setArchiveFile (String v) { settings.put ("ArchiveFile", v); }
  void setExtractToPath (String v) { settings.put ("ExtractToPath", v); }
  void setExcludedFiles (String v) { settings.put ("ExcludedFiles", v); }
  void setOverwrite (boolean v) { settings.put ("Overwrite", String.valueOf (v)); }

  void setCompressionLevel (int v) throws IpworksException
  {
    if (v < 0 || v > 9)
      throw new IpworksException (100, "The compression level must be 0 to 9.");
    settings.put ("CompressionLevel", String.valueOf (v));
  }

  void setFilePermissions (String v) throws IpworksException
  {
    // Needs three or four octal digits: "755" and "0755" pass, while "0855" and "75" are rejected
    // with code 100.
    if (!v.matches ("[0-7]{3,4}"))
      throw new IpworksException (100, "File permissions must be octal, as 0755.");
    settings.put ("FilePermissions", v);
  }

  void setArchiveType (int v) throws IpworksException
  {
    if (v < 1 || v > 3)
      throw new IpworksException (100, "The archive type must be 1 (zip), 2 (tar) or 3 (tar.gz).");
    settings.put ("ArchiveType", String.valueOf (v));
  }

  String configure (String setting) throws IpworksException
  {
    // Splits at the first '=' only, so "ExcludedFiles=a=b" keeps "a=b" as the value; both parts
    // are trimmed.
    int eq = setting.indexOf ('=');
    String name = (eq < 0 ? setting : setting.substring (0, eq)).trim ();
    String value = eq < 0 ? null : setting.substring (eq + 1).trim ();
    // No '=' means a read: the stored value, or an empty string for a setting never set.
    if (value == null)
      return settings.getOrDefault (name, "");
    try
    {
      // Compress and Extract are actions: they run at once, return the entry count as text and are
      // never stored; I/O failures become code 200.
      if (name.equalsIgnoreCase ("Compress"))
        return String.valueOf (compress (Paths.get (value)));
      // An empty target falls back to the ExtractToPath setting.
      if (name.equalsIgnoreCase ("Extract"))
        return String.valueOf (extract (Paths.get (value.isEmpty () ? settings.get ("ExtractToPath") : value)));
    }
    catch (IOException e)
    {
      throw new IpworksException (200, name + " failed: " + e);
    }
    // These two go through their setters, so a number out of range still raises code 100, as a
    // non-numeric value does.
    if (name.equalsIgnoreCase ("CompressionLevel") || name.equalsIgnoreCase ("ArchiveType"))
    {
      int n;
      try { n = Integer.parseInt (value); } catch (NumberFormatException e) { throw new IpworksException (100, "Not a number: " + value); }
      if (name.equalsIgnoreCase ("ArchiveType")) setArchiveType (n); else setCompressionLevel (n);
    }
    else if (name.equalsIgnoreCase ("FilePermissions"))
      setFilePermissions (value);
    else
      settings.put (name, value);
    return "";
  }

  private int type () { return Integer.parseInt (settings.get ("ArchiveType")); }

  private int mode () { return Integer.parseInt (settings.get ("FilePermissions"), 8); }

  private Path archive () throws IpworksException
  {
    if (settings.get ("ArchiveFile").isEmpty ())
      throw new IpworksException (101, "No ArchiveFile set.");
    return Paths.get (settings.get ("ArchiveFile"));
  }

  private boolean excluded (Path relative)
  {
    // Each '|'-separated glob is tried against the whole relative path and its last name, so
    // "*.log" excludes "logs/a.log" although * does not cross a separator; blank patterns are
    // skipped.
    for (String glob : settings.get ("ExcludedFiles").split ("\\|"))
    {
      if (glob.trim ().isEmpty ())
        continue;
      PathMatcher m = FileSystems.getDefault ().getPathMatcher ("glob:" + glob.trim ());
      if (m.matches (relative) || m.matches (relative.getFileName ()))
        return true;
    }
    return false;
  }

  private int compress (Path source) throws IOException, IpworksException
  {
    // Entry names are relative to base: a directory source names the entries inside it, and a file
    // source /data/a.txt becomes "a.txt".
    Path base = Files.isDirectory (source) ? source : source.getParent ();
    List<Path> files = new ArrayList<Path> ();
    try (Stream<Path> walk = Files.walk (source))
    {
      // Only regular files become entries, so empty directories are not archived; sorting keeps
      // the entry order the same between runs.
      walk.filter (Files::isRegularFile).filter (f -> !excluded (base.relativize (f))).sorted ().forEach (files::add);
    }
    int level = Integer.parseInt (settings.get ("CompressionLevel"));
    try (OutputStream file = Files.newOutputStream (archive ()))
    {
      ArchiveOutputStream<? extends ArchiveEntry> out;
      if (type () == 1)
      {
        ZipArchiveOutputStream zip = new ZipArchiveOutputStream (file);
        zip.setLevel (level);
        out = zip;
      }
      else
      {
        OutputStream raw = file;
        // Type 3 wraps the file in a gzip stream at the same level and writes tar into it; type 2
        // writes tar straight to the file.
        if (type () == 3)
        {
          GzipParameters gz = new GzipParameters ();
          gz.setCompressionLevel (level);
          raw = new GzipCompressorOutputStream (file, gz);
        }
        TarArchiveOutputStream tar = new TarArchiveOutputStream (raw);
        // POSIX long-name mode lets tar entry names exceed 100 characters.
        tar.setLongFileMode (TarArchiveOutputStream.LONGFILE_POSIX);
        out = tar;
      }
      for (int i = 0; i < files.size (); i++)
      {
        Path f = files.get (i);
        String name = base.relativize (f).toString ().replace ('\\', '/');
        if (out instanceof ZipArchiveOutputStream)
        {
          ((ZipArchiveOutputStream) out).putArchiveEntry (new ZipArchiveEntry (f, name));
        }
        else
        {
          TarArchiveEntry e = new TarArchiveEntry (f, name);
          // Tar entries carry the FilePermissions mode; zip entries get none.
          e.setMode (mode ());
          ((TarArchiveOutputStream) out).putArchiveEntry (e);
        }
        Files.copy (f, out);
        out.closeArchiveEntry ();
        // Progress counts files: with three files it reports 33, 66 and 100.
        events.onProgress ((i + 1) * 100 / files.size ());
      }
      out.finish ();
      out.close ();
    }
    return files.size ();
  }

  private int extract (Path target) throws IOException, IpworksException
  {
    boolean overwrite = Boolean.parseBoolean (settings.get ("Overwrite"));
    // At least 1, so the progress division never divides by zero for an empty archive file.
    long size = Math.max (1, Files.size (archive ()));
    int count = 0;
    try (InputStream file = new BufferedInputStream (Files.newInputStream (archive ())))
    {
      // Counts the bytes the archive readers take from the file (compressed bytes for tar.gz),
      // which progress measures against the file size.
      CountingStream counted = new CountingStream (file);
      ArchiveInputStream<? extends ArchiveEntry> in = type () == 1 ? new ZipArchiveInputStream (counted)
          : new TarArchiveInputStream (type () == 3 ? new GzipCompressorInputStream (counted) : counted);
      // An absolute, normalized root lets the containment test below compare paths free of "." and
      // ".." parts.
      Path root = target.toAbsolutePath ().normalize ();
      for (ArchiveEntry e = in.getNextEntry (); e != null; e = in.getNextEntry ())
      {
        Path out = root.resolve (e.getName ()).normalize ();
        // An entry whose normalized path leaves the target, as "../x" would, stops the whole
        // extraction with code 201; files already written stay.
        if (!out.startsWith (root))
          throw new IpworksException (201, "Entry outside the target: " + e.getName ());
        if (excluded (root.relativize (out)))
          continue;
        if (e.isDirectory ())
        {
          Files.createDirectories (out);
          continue;
        }
        // Without Overwrite, an existing file stops extraction with code 202; with it,
        // REPLACE_EXISTING lets the copy replace the file.
        if (Files.exists (out) && !overwrite)
          throw new IpworksException (202, "File exists: " + out);
        Files.createDirectories (out.getParent ());
        Files.copy (in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try
        {
          // Each extracted file gets the FilePermissions mode; on file systems without POSIX
          // attributes this step is skipped.
          Files.setPosixFilePermissions (out, permissions (mode ()));
        }
        catch (UnsupportedOperationException notPosix)
        {
        }
        count++;
        events.onProgress ((int) Math.min (100, counted.count * 100 / size));
      }
    }
    return count;
  }

  private static Set<PosixFilePermission> permissions (int mode)
  {
    Set<PosixFilePermission> set = java.util.EnumSet.noneOf (PosixFilePermission.class);
    PosixFilePermission[] all = PosixFilePermission.values (); // OWNER_READ .. OTHERS_EXECUTE
    // Step i tests bit 0400 >> i, matching the enum order, so 0755 gives owner read, write and
    // execute, and read and execute for group and others. Bits above the nine, as the 1 in 1755,
    // are ignored.
    for (int i = 0; i < 9; i++)
      if ((mode & (0400 >> i)) != 0)
        set.add (all[i]);
    return set;
  }

  // counts the bytes read from the archive file, for progress
  private static class CountingStream extends java.io.FilterInputStream
  {
    long count;

    CountingStream (InputStream in) { super (in); }

    @Override
    public int read () throws IOException
    {
      int b = super.read ();
      if (b >= 0) count++;
      return b;
    }

    @Override
    public int read (byte[] b, int off, int len) throws IOException
    {
      int n = super.read (b, off, len);
      if (n > 0) count += n;
      return n;
    }
  }
}
