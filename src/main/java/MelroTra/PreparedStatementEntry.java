package MelroTra;

import java.sql.PreparedStatement;

/** A prepared statement of a client: the driver's statement, its parameter types and the long data sent for them. */
final class PreparedStatementEntry {
  final PreparedStatement statement;
  final int[] parameters;
  final Object[] values;

  PreparedStatementEntry(PreparedStatement statement, int count) {
    this.statement = statement;
    this.parameters = new int[count];
    this.values = new Object[count];
  }
}
