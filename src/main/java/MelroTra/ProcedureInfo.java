/*
 * Holds one stored procedure or function as an immutable value: the constructor takes each field
 * once and the getters hand them back unchanged.
 */
package MelroTra;

import java.util.List;

/** A stored procedure or function of the connection: its names, type (PROCEDURE, FUNCTION), description and properties. */
public class ProcedureInfo {
  private final String catalog;
  private final String schema;
  private final String name;
  private final String type;
  private final boolean hidden;
  private final String description;
  private final List<?> properties;

  public ProcedureInfo(String catalog, String schema, String name, String type, boolean hidden, String description, List<?> properties) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.type = type;
    this.hidden = hidden;
    this.description = description;
    this.properties = properties;
  }

  /**
   * For callers with no hidden flag; the procedure is taken as visible, and only the
   * seven-argument form can set hidden to true.
   */
  public ProcedureInfo(String catalog, String schema, String name, String type, String description, List<?> properties) {
    this(catalog, schema, name, type, false, description, properties);
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }

  public String getDescription() {
    return description;
  }
}
