package MelroTra;

/** Where the settings of a connection are read by name. */
public interface PropertySource {
  /** The setting's value, or null when it is not set; names match without regard to case or underscores. */
  String getProperty(String name) throws DateException;

  /** What the source belongs to, for lookups beside its settings. */
  default Object getContext() {
    return this;
  }
}
