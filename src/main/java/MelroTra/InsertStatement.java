package MelroTra;

/** INSERT INTO a table (columns) VALUES (parameters and constants): how a metadata cache table adds a row. */
public class InsertStatement extends DataChangeStatement {
  public InsertStatement(String table, ArgList<NamedParameter> arguments) {
    super(null, StatementKind.INSERT, table, arguments, null, null);
  }
}
