package MelroTra;

/** A CREATE TABLE statement (the engine's parser makes none yet: QualifiedName2.getCreateTable is then null). */
public interface CreateTableStatement {
  String getName();

  ArgList<ColumnDef> getColumns();

  boolean isIfNotExists();
}
