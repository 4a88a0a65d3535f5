/*
 * Steps a cursor through an in-memory list of rows, keeping only those whose Query value the
 * filter matches. next() must return true before any getter is used, since each getter reads the
 * row at position; the date getters parse their text, and the affected-row count is read as a
 * number.
 */
package MelroTra;

import java.util.List;

/** Reads the records of the connection's sync store (one a replication run of a query), those a filter matches. */
final class SyncStatusReader {
  private final List<DataRow> store;
  private Criteria filter;
  /**
   * Starts before the first row, so the first next() moves to index 0.
   */
  private int position = -1;

  private SyncStatusReader(List<DataRow> store) {
    this.store = store;
  }

  static SyncStatusReader open(RemotingDataSource dataSource, List<DataRow> store) {
    return new SyncStatusReader(store);
  }

  void setFilter(Criteria filter) {
    this.filter = filter;
  }

  boolean next() {
    // Skips rows the filter rejects; a null filter takes every row, and once past the end each
    // call returns false.
    while (++position < store.size()) {
      if (filter == null || filter.matches(getQuery())) {
        return true;
      }
    }
    return false;
  }

  String getReplicateId() {
    return store.get(position).get("ReplicateId");
  }

  String getSource() {
    return store.get(position).get("Source");
  }

  String getDestination() {
    return store.get(position).get("Destination");
  }

  String getQuery() {
    return store.get(position).get("Query");
  }

  DateValue getLastModTime() throws DateException {
    return date("LastModTime");
  }

  DateValue getLastRunTime() throws DateException {
    return date("LastRunTime");
  }

  private DateValue date(String name) throws DateException {
    String text = store.get(position).get(name);
    // Null or empty text gives a null date instead of a parse.
    return StringUtils.isNullOrEmpty(text) ? null : DateValue.parse(text);
  }

  String getStatus() {
    return store.get(position).get("Status");
  }

  String getInfo() {
    return store.get(position).get("Info");
  }

  int getAffectedRows() {
    // Reads AffectedRows as an int, with 0 given as the default.
    return StringUtils.toInt(store.get(position).get("AffectedRows"), 0);
  }

  String getOther() {
    return store.get(position).get("Other");
  }
}
