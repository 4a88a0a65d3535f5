package MelroTra;

/** The table a statement names: its FROM item. */
public class TableRef {
  private final MetadataOptions options;

  TableRef(MetadataOptions options) {
    this.options = options;
  }

  public MetadataOptions getOptions() {
    return options;
  }
}
