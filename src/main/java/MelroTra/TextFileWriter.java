package MelroTra;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

/** Writes text to a file; the mode is the file mode's number (1 create new, 2 create or overwrite). */
final class TextFileWriter {
  private TextFileWriter() {
  }

  static void write(Charset charset, String text, String path, int mode, boolean append) throws IOException {
    StandardOpenOption how = append ? StandardOpenOption.APPEND : mode == 1 ? StandardOpenOption.CREATE_NEW : StandardOpenOption.TRUNCATE_EXISTING;
    Files.writeString(Path.of(path), text, charset, StandardOpenOption.CREATE, StandardOpenOption.WRITE, how);
  }
}
