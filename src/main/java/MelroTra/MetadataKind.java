package MelroTra;

/** The kind of a description: None when it tells nothing. */
public enum MetadataKind {
  None
}
