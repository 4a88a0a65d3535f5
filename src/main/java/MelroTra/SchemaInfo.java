package MelroTra;

import java.util.List;

/** A schema of a catalog, with the attributes its provider gives it. */
public class SchemaInfo {
  private final String catalog;
  private final String schema;
  private final List<?> attributes;

  public SchemaInfo(String catalog, String schema, List<?> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.attributes = attributes;
  }

  /** The schema under another catalog and name, keeping its attributes. */
  public static SchemaInfo withCatalog(SchemaInfo info, String catalog, String schema) {
    return new SchemaInfo(catalog, schema, info.attributes);
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }
}
