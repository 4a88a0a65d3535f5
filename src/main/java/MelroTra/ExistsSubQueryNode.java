/*
 * Evaluates an EXISTS subquery. The base class gets the subquery's result from createOperator,
 * accepts any result, and buildValue turns it into a boolean literal that is true when the result
 * yields a row.
 */
package MelroTra;

/** The subquery of EXISTS (SELECT ...): whether it has a row. */
final class ExistsSubQueryNode extends AbstractSubQueryNode {
  ExistsSubQueryNode(DataConnection connection, boolean correlated, QueryBlock qb, QueryContext c) {
    super(connection, "EXISTS", null, correlated, !correlated, qb, c);
  }

  @Override
  protected CommandResult createOperator(DataConnection connection, String name, ValueNodeBase o, boolean correlated, QueryBlock qb,
      QueryContext c) throws Exception {
    return executeSubQuery(false, c.getIndex());
  }

  @Override
  protected boolean isValidResult(CommandResult result) {
    return true;
  }

  @Override
  protected Operand buildValue(CommandResult result) throws Exception {
    // Only the first row is fetched, and its presence alone decides the value, so an empty
    // subquery gives false.
    boolean any = result.next();
    return new LiteralValue(any, String.valueOf(any));
  }
}
