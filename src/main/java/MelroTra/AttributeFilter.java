package MelroTra;

/** Which values of a listing's row become attributes: those that are set, less the names the listing maps itself. */
public class AttributeFilter {
  private final String[] mapped;

  private AttributeFilter(String... mapped) {
    this.mapped = mapped;
  }

  public static AttributeFilter of(RemotingDataSource source) {
    return new AttributeFilter();
  }

  /** For columns: their type names are mapped to the driver's types (DataTypeName, SystemDataType). */
  public static AttributeFilter forColumns(RemotingDataSource source) {
    return new AttributeFilter("DataTypeName", "SystemDataType");
  }

  boolean accepts(String name, String value) {
    return value != null && java.util.Arrays.stream(mapped).noneMatch(name::equalsIgnoreCase);
  }
}
