/*
 * Callback variant that receives each batch as a row count plus the batch's lines.
 */
package MelroTra;

public interface BatchCallback extends Callback {
  public void onBatch(int rowCount, String[] batchLines);
}
