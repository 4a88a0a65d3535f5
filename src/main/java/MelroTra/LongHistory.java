package MelroTra;

public class LongHistory {

  /** The number of elements in the array. */
  private int count = 0;
  /** The data array. */
  private long[] values = null;

  /** Ctor. */
  public LongHistory() {
    reset();
  }

  /** Resets the container to a fresh state. */
  public void reset() {
    count = 0;
    values = new long[10];
  }

}
