/*
 * Holds one column's metadata as final values set by the constructor: where it sits (catalog,
 * schema, table, name, ordinal), its SQL types, size, precision and scale, its flags, and a flat
 * list of script properties that getProperty reads. A column at another position is made as a copy
 * through withOrdinal, since nothing can be changed in place.
 */
package MelroTra;

import java.util.List;

/** A column of a table or a result: its names, types, sizes and flags. */
public class ColumnInfo2 {
  private final int ordinal;
  private final String catalog;
  private final String schema;
  private final String table;
  private final String name;
  /**
   * A java.sql.Types code; getSqlType and getDataType both return it.
   */
  private final int sqlType;
  private final int columnType;
  private final int size;
  private final int precision;
  private final int scale;
  private final boolean generated;
  private final boolean keyReadOnly;
  private final boolean hidden;
  private final boolean nullable;
  private final boolean readOnly;
  private final boolean key;
  private final boolean autoIncrement;
  private final String description;
  private final String references;
  /**
   * Alternating names and values: each even index holds a name and the next index holds its value.
   */
  private final List<String> properties;

  public ColumnInfo2(int ordinal, String catalog, String schema, String table, String name, int sqlType,
      int columnType, int size, int precision, int scale, boolean generated, boolean keyReadOnly, boolean hidden,
      boolean nullable, boolean readOnly, boolean key, boolean autoIncrement, String description, String references,
      List<String> properties) {
    this.ordinal = ordinal;
    this.catalog = catalog;
    this.schema = schema;
    this.table = table;
    this.name = name;
    this.sqlType = sqlType;
    this.columnType = columnType;
    this.size = size;
    this.precision = precision;
    this.scale = scale;
    this.generated = generated;
    this.keyReadOnly = keyReadOnly;
    this.hidden = hidden;
    this.nullable = nullable;
    this.readOnly = readOnly;
    this.key = key;
    this.autoIncrement = autoIncrement;
    this.description = description;
    this.references = references;
    this.properties = properties;
  }

  /** A column known by its name and the JSON path of its value. */
  public ColumnInfo2(String name, String xpath) {
    // Such a column is a nullable VARCHAR of size 2000 at ordinal 0, with no table and no other
    // flag set; its only property, other:xpath, holds the path.
    this(0, null, null, null, name, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, 2000, 0, 0, false, false, false, true,
        false, false, false, null, null, java.util.Arrays.asList("other:xpath", xpath));
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getTable() {
    return table;
  }

  public String getName() {
    return name;
  }

  public int getSqlType() {
    return sqlType;
  }

  public int getSize() {
    return size;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  /** A pseudo column: it may be named and filtered on, and SELECT * leaves it out. */
  public boolean isHidden() {
    return hidden;
  }

  public boolean isNullable() {
    return nullable;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isAutoIncrement() {
    return autoIncrement;
  }

  /**
   * Returns the same value as getTable.
   */
  public String getTableName() {
    return table;
  }

  public int getDataType() {
    return sqlType;
  }

  public boolean isDateType() {
    // Only these three codes count; other temporal codes such as TIMESTAMP_WITH_TIMEZONE give
    // false.
    return sqlType == java.sql.Types.DATE || sqlType == java.sql.Types.TIME || sqlType == java.sql.Types.TIMESTAMP;
  }

  public boolean isKey() {
    return key;
  }

  public String getDescription() {
    return description;
  }

  /** A property of the column's script entry (other:xpath, other:urlname, ...), from its name and value pairs. */
  public String getProperty(String name) {
    // Names match ignoring case and the first pair found wins. A null list, no match, or a name in
    // the last slot with no value after it gives null. For the xpath column,
    // getProperty("OTHER:XPATH") returns the path.
    for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
      if (properties.get(i).equalsIgnoreCase(name)) {
        return properties.get(i + 1);
      }
    }
    return null;
  }

  /** The same column at another position. */
  public static ColumnInfo2 withOrdinal(ColumnInfo2 column, int ordinal) {
    // Every other field is passed on as it is, including the same properties list object.
    return new ColumnInfo2(ordinal, column.catalog, column.schema, column.table, column.name, column.sqlType, column.columnType,
        column.size, column.precision, column.scale, column.generated, column.keyReadOnly, column.hidden, column.nullable,
        column.readOnly, column.key, column.autoIncrement, column.description, column.references, column.properties);
  }
}
