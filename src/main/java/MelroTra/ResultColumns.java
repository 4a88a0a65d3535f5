/*
 * Maps command metadata columns to result columns, keeping each one's name and SQL type.
 */
package MelroTra;

/** The result columns of a command's metadata. */
final class ResultColumns {
  private ResultColumns() {
  }

  static ResultColumn[] fromMetadata(ColumnInfo2[] columns) {
    // Null metadata yields an empty array instead of failing.
    ResultColumn[] result = new ResultColumn[columns == null ? 0 : columns.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = new ResultColumn(columns[i].getName(), columns[i].getSqlType());
    }
    return result;
  }
}
