package MelroTra;

/** What the parameters of a prepared statement belong to: its connection and its SQL text. */
public class ParameterContext {
  private final ConnectionContext connection;
  private final String sql;

  public ParameterContext(ConnectionContext connection, String sql) {
    this.connection = connection;
    this.sql = sql;
  }

  /** The java.sql.Types code of each ? of a SELECT, by its position: the type of the column it is compared with, else VARCHAR. */
  public java.util.List<Integer> getParameterTypes() {
    java.util.List<Integer> types = new java.util.ArrayList<>();
    try {
      ProcedureDefinition2 statement = QualifiedName2.parse(sql, new ExpressionConfig(new ParameterMap())).getStatement();
      if (statement instanceof SelectStatement && ((SelectStatement) statement).getTableName() != null) {
        SelectStatement select = (SelectStatement) statement;
        ColumnInfo2[] columns = connection.getDataSource().getColumns(null, null, null, select.getTableName());
        for (Expression item : select.getColumns()) {
          collectTypes(item, null, columns, types);
        }
        collectTypes(select.getWhere(), null, columns, types);
      }
    } catch (Exception e) {
      // text the parser or the data source refuses has no parameters to describe
    }
    return types;
  }

  private static void collectTypes(Expression node, Expression other, ColumnInfo2[] columns, java.util.List<Integer> types) {
    if (node instanceof ParameterValue && ((ParameterValue) node).getIndex() > 0) {
      int type = java.sql.Types.VARCHAR;
      for (ColumnInfo2 column : columns == null || !(other instanceof ColumnRef) ? new ColumnInfo2[0] : columns) {
        if (column.getName().equalsIgnoreCase(((ColumnRef) other).getColumnName())) {
          type = column.getDataType();
        }
      }
      while (types.size() < ((ParameterValue) node).getIndex()) {
        types.add(java.sql.Types.VARCHAR);
      }
      types.set(((ParameterValue) node).getIndex() - 1, type);
    } else if (node != null) {
      java.util.List<Expression> children = node.getChildren();
      for (Expression child : children) {
        collectTypes(child, node instanceof Comparison ? children.get(0) : null, columns, types);
      }
    }
  }

  /** The result columns of a SELECT of plain columns (or *) from one table, from its script; null when only a run tells them. */
  public ColumnInfo2[] getResultColumns() {
    try {
      ProcedureDefinition2 statement = QualifiedName2.parse(sql, new ExpressionConfig(new ParameterMap())).getStatement();
      if (!(statement instanceof SelectStatement) || ((SelectStatement) statement).getTableName() == null) {
        return null;
      }
      SelectStatement select = (SelectStatement) statement;
      ColumnInfo2[] columns = connection.getDataSource().getColumns(null, null, null, select.getTableName());
      java.util.List<ColumnInfo2> result = new java.util.ArrayList<>();
      for (Expression item : select.getColumns()) {
        int before = result.size();
        for (ColumnInfo2 column : columns == null ? new ColumnInfo2[0] : columns) {
          if (item instanceof AllColumns || item instanceof ColumnRef && item.getAlias() == null
              && column.getName().equalsIgnoreCase(((ColumnRef) item).getColumnName())) {
            result.add(column);
          }
        }
        if (result.size() == before) {
          return null;
        }
      }
      return result.toArray(new ColumnInfo2[0]);
    } catch (Exception e) {
      return null;
    }
  }
}
