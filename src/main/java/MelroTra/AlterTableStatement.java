package MelroTra;

/** An ALTER TABLE statement (the engine's parser makes none yet). */
public interface AlterTableStatement {
  String getName();

  MetadataOptions getOptions();

  AlterClause getClause();

  /** IF EXISTS: a missing table is no error. */
  boolean isOptional();
}
