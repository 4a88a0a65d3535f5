package MelroTra;

/** The size, precision and scale a column gets from its script type and declared size. */
public class ColumnSizeResult {
  public final int columnSize;
  public final int size;
  public final int precision;
  public final int scale;

  public ColumnSizeResult(int columnSize, int precision, int scale) {
    this.columnSize = columnSize;
    this.size = columnSize;
    this.precision = precision;
    this.scale = scale;
  }
}
