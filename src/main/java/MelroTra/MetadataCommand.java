package MelroTra;

/** A statement on a metadata cache table and the values of its parameters. */
public class MetadataCommand {
  private final QualifiedName2 query;
  private final ParameterList parameters;

  public MetadataCommand(QualifiedName2 query, ParameterList parameters) {
    this.query = query;
    this.parameters = parameters;
  }

  public QualifiedName2 getQuery() {
    return query;
  }

  public ParameterList getParameters() {
    return parameters;
  }
}
