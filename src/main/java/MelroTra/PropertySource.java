package MelroTra;

/** Where the settings of a connection are read by name. */
public interface PropertySource {
  /** The setting's value, or null when it is not set; names match without regard to case or underscores. */
  String getProperty(String name) throws DateException;

  /** The catalog of the tables the source reads: the DefaultCatalog setting, else CData. */
  default String getCatalog() throws DateException {
    String catalog = getProperty("DefaultCatalog");
    return catalog != null ? catalog : "CData";
  }

  /** The schema of the tables the source reads: the DefaultSchema setting, else SendGrid. */
  default String getSchema() throws DateException {
    String schema = getProperty("DefaultSchema");
    return schema != null ? schema : "SendGrid";
  }

  /** What the source belongs to, for lookups beside its settings. */
  default Object getContext() {
    return this;
  }
}
