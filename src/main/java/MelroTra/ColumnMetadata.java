package MelroTra;

import java.util.List;

/** A result column described by the evaluator: its table and column names with their labels. */
final class ColumnMetadata extends ColumnInfo2 {
  ColumnMetadata(int ordinal, String catalog, String schema, String tableLabel, String table, String label, String name,
      int sqlType, int columnType, int size, int precision, int scale, boolean generated, boolean keyReadOnly, boolean hidden,
      boolean nullable, boolean readOnly, boolean key, boolean autoIncrement, String description, String references,
      List<String> properties) {
    super(ordinal, catalog, schema, table, name, sqlType, columnType, size, precision, scale, generated, keyReadOnly, hidden,
        nullable, readOnly, key, autoIncrement, description, references, properties);
  }

  /** The column of a table under another name and label, at a position. */
  static ColumnMetadata create(int ordinal, String catalog, String schema, String name, String label, ColumnInfo2 column) {
    return new ColumnMetadata(ordinal, catalog, schema, column.getTableName(), column.getTableName(), label, name,
        column.getSqlType(), column.getSqlType(), column.getSize(), column.getPrecision(), column.getScale(), false, false,
        column.isHidden(), column.isNullable(), column.isReadOnly(), column.isKey(), column.isAutoIncrement(),
        column.getDescription(), null, null);
  }
}
