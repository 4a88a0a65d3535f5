/*
 * Holds the target table and WHERE condition of a DELETE and hands them out through the
 * ProcedureDefinition2 accessors. getCondition and getWhereClause return the same expression.
 */
package MelroTra;

/** DELETE FROM a table WHERE a condition: how a metadata cache table drops its rows (MetadataTableBase.createDelete). */
public class DeleteStatement extends ProcedureDefinition2 {
  private MetadataOptions table;
  private Expression where;

  public DeleteStatement(ExpressionConfig config) {
    super(config);
  }

  public MetadataOptions getTable() {
    return table;
  }

  public void setTable(MetadataOptions table) {
    this.table = table;
  }

  @Override
  public String getTableName() {
    // A statement with no table set yet reports a null table name instead of failing.
    return table == null ? null : table.getTable();
  }

  public Expression getCondition() {
    return where;
  }

  @Override
  public Expression getWhereClause() {
    return where;
  }

  public void setWhere(Expression where) {
    this.where = where;
  }

  @Override
  public Object clone() {
    DeleteStatement copy = new DeleteStatement(getConfig());
    // The copy shares the same table and condition objects, not duplicates of them. Base-class
    // state is then taken from this statement through copyFrom.
    copy.table = table;
    copy.where = where;
    copy.copyFrom(this);
    return copy;
  }
}
