package MelroTra;

/** What a subquery node runs: its query, whose plan it builds. */
final class DataConnection {
  private final CompoundStatement query;

  DataConnection(CompoundStatement query) {
    this.query = query;
  }

  CompoundStatement newPlanBuilder() {
    return query;
  }
}
