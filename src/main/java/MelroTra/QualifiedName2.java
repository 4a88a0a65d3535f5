package MelroTra;

/** A parsed query: its statement and what kind of statement it is. */
public class QualifiedName2 implements Cloneable {
  private final ProcedureDefinition2 statement;

  public QualifiedName2(ProcedureDefinition2 statement) {
    this.statement = statement;
  }

  public static QualifiedName2 parse(String sql, ExpressionConfig config) throws Exception {
    return new QualifiedName2(new QueryParser(sql, config).parseStatement());
  }

  public ProcedureDefinition2 getStatement() {
    return statement;
  }

  public ProcedureDefinition2 getRoot() {
    return statement;
  }

  public StatementKind getStatementType() {
    if (statement instanceof CompoundStatement) {
      return StatementKind.SELECT;
    }
    if (statement instanceof ExplainStatement) {
      return StatementKind.EXPLAIN;
    }
    if (statement instanceof ProcedureCall) {
      return StatementKind.EXECUTE;
    }
    if (statement instanceof DataChangeStatement) {
      return ((DataChangeStatement) statement).getKind();
    }
    return StatementKind.TRANSACTION;
  }

  public SelectStatement getSelect() {
    if (statement instanceof DataChangeStatement) {
      return ((DataChangeStatement) statement).getSource();
    }
    return statement instanceof SelectStatement ? (SelectStatement) statement : null;
  }

  public boolean isEmpty() {
    return statement == null;
  }

  @Override
  public Object clone() {
    return new QualifiedName2(statement == null ? null : (ProcedureDefinition2) statement.clone());
  }

  @Override
  public String toString() {
    return String.valueOf(statement);
  }

  /** The table the statement reads or changes; null when it names none. */
  public TableRef getTableRef() {
    SelectStatement select = getSelect();
    return select == null || select.getTable() == null ? null : new TableRef(select.getTable());
  }

  /** Whether the statement calls a stored procedure. */
  public Boolean isProcedure() {
    return statement instanceof ProcedureCall;
  }

  /** The CREATE TABLE statement the query is; null for any other (the engine's parser makes none yet). */
  public CreateTableStatement getCreateTable() {
    return statement instanceof CreateTableStatement ? (CreateTableStatement) statement : null;
  }

  public DropTableStatement getDropTable() {
    return statement instanceof DropTableStatement ? (DropTableStatement) statement : null;
  }

  public AlterTableStatement getAlterTable() {
    return statement instanceof AlterTableStatement ? (AlterTableStatement) statement : null;
  }
}
