package MelroTra;

/** The count of rows a statement changed, with the keys of the rows it created. */
public class UpdateResult extends RowListResult {
  private final RowListResult keys;

  public UpdateResult(int updateCount, RowListResult keys) {
    super(updateCount);
    this.keys = keys;
  }

  public RowListResult getKeys() {
    return keys;
  }
}
