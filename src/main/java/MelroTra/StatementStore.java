/*
 * Keeps prepared statement entries under ids that add hands out.
 */
package MelroTra;

import java.util.HashMap;
import java.util.Map;

/** The prepared statements of a client connection by id. */
final class StatementStore {
  private final Map<Long, PreparedStatementEntry> entries = new HashMap<Long, PreparedStatementEntry>();
  private long lastId;

  long add(PreparedStatementEntry entry) {
    // Ids start at 1 and rise by one; neither remove nor clear resets lastId, so ids are not
    // reused.
    entries.put(++lastId, entry);
    return lastId;
  }

  /**
   * null for an unknown or removed id.
   */
  PreparedStatementEntry find(long id) {
    return entries.get(id);
  }

  PreparedStatementEntry remove(long id) {
    return entries.remove(id);
  }

  Iterable<PreparedStatementEntry> all() {
    return entries.values();
  }

  void clear() {
    entries.clear();
  }
}
