package MelroTra;

/** The WHERE of a query on a system table, its parameters put in. */
final class QueryFilter {
  private final Expression where;

  QueryFilter(Expression where) {
    this.where = where;
  }

  Expression getWhere() {
    return where;
  }
}
