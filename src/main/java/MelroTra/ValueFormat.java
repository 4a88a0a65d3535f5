package MelroTra;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Text forms of typed values. */
final class ValueFormat {
  private ValueFormat() {
  }

  static void decodeText(TextBuffer buffer, byte[] data, int offset, int length) {
    buffer.append(new String(data, offset, length, StandardCharsets.UTF_8));
  }

  /** The time of a value that has none: the epoch. */
  static long defaultTime() {
    return 0;
  }

  /** Appends the time (milliseconds, UTC) in the pattern. */
  static void formatTime(long time, String pattern, TextBuffer out) {
    SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    out.append(format.format(new Date(time)));
  }

  /** Appends the first count bytes as hex. */
  static void appendHex(byte[] data, int count, TextBuffer out) {
    for (int i = 0; i < Math.min(count, data.length); i++) {
      out.append(String.format("%02X", data[i] & 0xff));
    }
  }
}
