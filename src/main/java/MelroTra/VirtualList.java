package MelroTra;

/** A table whose rows the driver makes itself (INFORMATION_SCHEMA views): its columns, and its rows on initialize(). */
abstract class VirtualList {
  protected final CommandResult source;
  protected final ColumnInfo2[] columns;

  protected VirtualList(CommandResult source, ColumnInfo2[] columns) {
    this.source = source;
    this.columns = columns;
  }

  public abstract CommandResult initialize() throws Exception;
}
