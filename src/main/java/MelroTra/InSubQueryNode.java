package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** The subquery of IN (SELECT ...): the list of the values of its one column. */
final class InSubQueryNode extends AbstractSubQueryNode {
  InSubQueryNode(DataConnection connection, boolean correlated, QueryBlock qb, QueryContext c) {
    super(connection, "IN", null, correlated, !correlated, qb, c);
  }

  @Override
  protected CommandResult createOperator(DataConnection connection, String name, ValueNodeBase o, boolean correlated, QueryBlock qb,
      QueryContext c) throws Exception {
    return executeSubQuery(false, c.getIndex());
  }

  @Override
  protected boolean isValidResult(CommandResult result) throws Exception {
    return result.getMetadata().length == 1;
  }

  @Override
  protected Operand buildValue(CommandResult result) throws Exception {
    List<Object> values = new ArrayList<>();
    while (result.next()) {
      values.add(result.getColumnValue(0));
    }
    return new LiteralValue(values, values.toString());
  }
}
