/*
 * Single-method callback run with a HandlerContext; it may throw any exception.
 */
package MelroTra;

public interface Handler {
  public void handle(HandlerContext stackDepth) throws Exception;
}
