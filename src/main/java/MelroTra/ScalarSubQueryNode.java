package MelroTra;

import java.util.List;

/** (SELECT ...) as a value: the value of its one row of one column, NULL with no row; more rows are a wrong sub-query. */
final class ScalarSubQueryNode extends AbstractSubQueryNode {
  ScalarSubQueryNode(DataConnection connection, boolean correlated, QueryBlock qb, QueryContext c) {
    super(connection, "SCALAR", null, correlated, !correlated, qb, c);
  }

  @Override
  protected CommandResult createOperator(DataConnection connection, String name, ValueNodeBase o, boolean correlated, QueryBlock qb,
      QueryContext c) throws Exception {
    return executeSubQuery(false, c.getIndex());
  }

  @Override
  protected boolean isValidResult(CommandResult result) throws Exception {
    return result.getMetadata().length == 1 && ((RowListResult) result).getRows().size() <= 1;
  }

  @Override
  protected Operand buildValue(CommandResult result) {
    List<Object[]> rows = ((RowListResult) result).getRows();
    return rows.isEmpty() ? LiteralValue.NULL_LITERAL : new LiteralValue(rows.get(0)[0], String.valueOf(rows.get(0)[0]));
  }
}
