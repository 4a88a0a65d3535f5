package MelroTra;

/** Names a row of the query while aggregates are evaluated: the same row has the same id in every aggregate. */
final class RowKey {
  private final int id;

  RowKey(int id) {
    this.id = id;
  }

  int getId() {
    return id;
  }
}
