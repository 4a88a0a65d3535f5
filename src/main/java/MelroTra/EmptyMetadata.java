package MelroTra;

/** A description of the kind given that tells no columns. */
public class EmptyMetadata implements ObjectMetadata {
  private final MetadataKind kind;

  public EmptyMetadata(MetadataKind kind) {
    this.kind = kind;
  }
}
