package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** A parsed SQL statement. */
public abstract class ProcedureDefinition2 implements Cloneable {
  private final ExpressionConfig config;
  private List<String> comments = new ArrayList<>();

  protected ProcedureDefinition2(ExpressionConfig config) {
    this.config = config;
  }

  /** The table the statement works on; null where it names none. */
  public String getTableName() {
    return null;
  }

  public Expression getWhereClause() {
    return null;
  }

  public Expression getCriteria() {
    return getWhereClause();
  }

  public ArgList<Expression> getColumns() {
    return new ArgList<>();
  }

  /** The named values of the statement (the columns and values of an INSERT). */
  public ArgList<NamedParameter> getArguments() {
    return new ArgList<>();
  }

  public ExpressionConfig getConfig() {
    return config;
  }

  /** The comments that follow the statement. */
  public List<String> getComments() {
    return comments;
  }

  protected void copyFrom(ProcedureDefinition2 other) {
    comments = new ArrayList<>(other.comments);
  }

  /** The tables and aliases that this statement brings into scope. */
  public ArgList<QueryItem> getQueryItems() {
    return new ArgList<>();
  }

  @Override
  public abstract Object clone();

  public void accept(StatementVisitor visitor) throws Exception {
    visitor.visit(this);
  }

  /** Carries out a statement that returns no rows. */
  public void execute(DatabaseContext context) throws Exception {
  }

  /** The object the statement names (a procedure call's procedure) and its alias. */
  protected MetadataOptions metadata;
  protected String alias;

  /** Prints the statement's SQL. */
  public void emit(SqlWriter w) throws Exception {
  }

  /** The parameters and constants of the statement (its columns, its named values, then its criteria), in their order. */
  public List<ParameterValue> getParameters() {
    List<ParameterValue> parameters = new ArrayList<>();
    for (Expression column : getColumns()) {
      collectParameters(column, parameters);
    }
    for (NamedParameter argument : getArguments()) {
      collectParameters(argument.getValue(), parameters);
    }
    collectParameters(getCriteria(), parameters);
    return parameters;
  }

  private static void collectParameters(Expression node, List<ParameterValue> parameters) {
    if (node instanceof ParameterValue) {
      parameters.add((ParameterValue) node);
    } else if (node != null) {
      for (Expression child : node.getChildren()) {
        collectParameters(child, parameters);
      }
    }
  }
}
