package MelroTra;

/** How far a source takes a part of a query; Ultimate: all of it, with no limit (-1). */
public class ProductLevel {
  public enum Edition { Ultimate }

  private final Edition edition;
  private final int limit;

  public ProductLevel(Edition edition, int limit) {
    this.edition = edition;
    this.limit = limit;
  }
}
