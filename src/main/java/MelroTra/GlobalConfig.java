package MelroTra;

/** Settings that hold for every connection: the defaults of a data source with no settings. */
final class GlobalConfig {
  static final ConnectionProperties defaultProperties = new EmptyDataSource();

  private GlobalConfig() {
  }
}
