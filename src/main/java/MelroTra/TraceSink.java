/*
 * Declares four reporting methods that take codes, text fields, a byte array, or a priority with
 * format and namespace.
 */
package MelroTra;

public interface TraceSink {
  public void reportCode(int code, String format);

  public void reportDetail(String text, String selector, String value, String extra);

  public void reportBytes(String text, String encoding, String text2, byte[] bytes);

  public void reportTagged(int priority, String format, String namespace);
}
