package MelroTra;

/** What an ALTER TABLE statement does: the operation and the columns it names. */
public interface AlterClause {
  ColumnOperation getOperation();

  ArgList<ColumnDef> getColumns();
}
