/*
 * Names one column in an expression tree, optionally qualified by a table, and resolves it to a
 * value of the current row by searching row layouts from the innermost evaluation scope outward;
 * it also reports the column's SQL type and writes itself back as quoted SQL.
 */
package MelroTra;

import java.sql.Types;

/** A column named in the statement, with the table or alias that qualifies it, if any. */
public class ColumnRef extends Expression {
  private final String table;
  private final String columnName;

  public ColumnRef(String columnName) {
    this(null, columnName, null);
  }

  public ColumnRef(String columnName, String alias) {
    this(null, columnName, alias);
  }

  public ColumnRef(String table, String columnName, String alias) {
    this.table = table;
    this.columnName = columnName;
    setAlias(alias);
  }

  public String getTable() {
    return table;
  }

  public String getColumnName() {
    return columnName;
  }

  public String getName() {
    return columnName;
  }

  @Override
  public String getLabel() {
    return getAlias() != null ? getAlias() : columnName;
  }

  @Override
  public boolean isComputed() {
    return false;
  }

  @Override
  public Object evaluate(EvaluationContext context) throws Exception {
    // Searches the innermost scope first, then each outer one, so a name absent from a subquery's
    // rows is taken from an enclosing query's row; an ambiguous match stops with an error, and a
    // name found in no scope raises the unknown-column error.
    for (EvaluationContext scope = context; scope != null; scope = scope.getOuter()) {
      int index = scope.getLayout().find(table, columnName);
      if (index >= 0) {
        return scope.getRow()[index];
      }
      if (index == RowLayout.AMBIGUOUS) {
        throw new DateException("SQL", "The column name '{0}' is ambiguous.", toString());
      }
    }
    throw RowLayout.unknownColumn(this);
  }

  @Override
  public int getSqlType(RowLayout layout) {
    // A name the layout cannot resolve is typed as VARCHAR instead of failing.
    int index = layout.find(table, columnName);
    return index < 0 ? Types.VARCHAR : layout.getColumn(index).getSqlType();
  }

  @Override
  public void toSql(StringBuilder sql) {
    if (table != null) {
      sql.append(SqlWriter.quote(table)).append('.');
    }
    sql.append(SqlWriter.quote(columnName));
  }
}
