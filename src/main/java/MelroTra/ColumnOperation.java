package MelroTra;

/** What an ALTER TABLE clause does to the columns it names. */
public enum ColumnOperation {
  ADD_COLUMN, ALTER_COLUMN, DROP_COLUMN
}
