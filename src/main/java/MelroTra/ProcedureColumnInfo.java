/*
 * Holds the metadata of one procedure parameter or result column in final fields, set once by a
 * constructor and read through getters. The second constructor turns a flat list of alternating
 * names and values into an ordered map before storing it.
 */
package MelroTra;

import java.util.List;
import java.util.Map;

/** A parameter or result column of a stored procedure. */
public class ProcedureColumnInfo {
  private final int index;
  private final String id;
  private final String catalog;
  private final String schema;
  private final String procedure;
  private final String name;
  private final int parameterType;
  private final int dataType;
  private final int columnSize;
  private final int precision;
  private final int scale;
  private final boolean nullable;
  private final boolean required;
  private final String dataTypeName;
  private final String description;
  /**
   * May be null when the first constructor is given null; getProperty allows for that.
   */
  private final Map<String, String> properties;

  public ProcedureColumnInfo(int index, String id, String catalog, String schema, String procedure, String name,
      int parameterType, int dataType, int columnSize, int precision, int scale, boolean nullable,
      boolean required, String dataTypeName, String description, Map<String, String> properties) {
    this.index = index;
    this.id = id;
    this.catalog = catalog;
    this.schema = schema;
    this.procedure = procedure;
    this.name = name;
    this.parameterType = parameterType;
    this.dataType = dataType;
    this.columnSize = columnSize;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    this.required = required;
    this.dataTypeName = dataTypeName;
    this.description = description;
    this.properties = properties;
  }

  /** The column with its properties as a list of names and values (as a metadata cache table keeps them). */
  public ProcedureColumnInfo(int index, String id, String catalog, String schema, String procedure, String name,
      int parameterType, int dataType, int columnSize, int precision, int scale, boolean nullable,
      boolean required, String dataTypeName, String description, List<String> properties) {
    // Passes a fresh LinkedHashMap so that the loop below fills the final field in list order.
    this(index, id, catalog, schema, procedure, name, parameterType, dataType, columnSize, precision, scale, nullable, required,
        dataTypeName, description, new java.util.LinkedHashMap<String, String>());
    // Reads the list in pairs: ["a","1","b","2"] gives {a=1, b=2}. An unpaired last name, as in
    // ["a","1","b"], is dropped, and a repeated name keeps its last value.
    for (int i = 0; i + 1 < properties.size(); i += 2) {
      this.properties.put(properties.get(i), properties.get(i + 1));
    }
  }

  public String getName() {
    return name;
  }

  public int getDataType() {
    return dataType;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  public boolean isNullable() {
    return nullable;
  }

  /** The column's kind, as DatabaseMetaData.procedureColumnIn/InOut/Out/Return/Result. */
  public int getDirection() {
    // Returns the parameterType passed to the constructor as it was given.
    return parameterType;
  }

  public String getSchema() {
    return schema;
  }

  public boolean isRequired() {
    return required;
  }

  /**
   * Gives null both for a null map and for an absent name.
   */
  public String getProperty(String name) {
    return properties == null ? null : properties.get(name);
  }

  public int getColumnSize() {
    return columnSize;
  }

  public String getDataTypeName() {
    return dataTypeName;
  }

  public String getDescription() {
    return description;
  }

  public int getIndex() {
    return index;
  }

  public String getId() {
    return id;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getProcedure() {
    return procedure;
  }

  /**
   * The map is returned as held, not copied. With the first constructor it is the caller's own
   * map, so changes on either side show up in getProperty.
   */
  public Map<String, String> getProperties() {
    return properties;
  }
}
