package MelroTra;

/** The * of an EXISTS subquery: none of its columns is read, only whether it has a row. */
final class PlaceholderNode extends Expression {
  /** Marks the * list of an EXISTS subquery without LIMIT as a placeholder; ConstantRewriter then stops it at one row. */
  static Comparison existsTest(Comparison exists) {
    if (exists.getQuery() instanceof SelectStatement) {
      SelectStatement select = (SelectStatement) exists.getQuery();
      if (select.getColumns().size() == 1 && select.getColumns().get(0) instanceof AllColumns
          && ((AllColumns) select.getColumns().get(0)).getTable() == null && !select.hasLimit()) {
        ArgList<Expression> columns = new ArgList<>();
        columns.add(new PlaceholderNode());
        select.setColumns(columns);
        select.setWildcard(true);
      }
    }
    return exists;
  }

  @Override
  public boolean isComputed() {
    return false;
  }

  @Override
  public Object evaluate(EvaluationContext context) {
    return null;
  }

  @Override
  public void toSql(StringBuilder sql) {
    sql.append('*');
  }
}
