package MelroTra;

/** A parsed SHOW command: its kind (InformationSchemaProvider's command type), modifier, table or routine, filter. */
public class QueryRequest extends ProcedureDefinition2 {
  private static final String[] KINDS = {"CHARACTER SET", "2", "CHARSET", "2", "COLLATION", "3", "COLUMNS", "4",
      "FIELDS", "4", "CREATE PROCEDURE", "7", "CREATE TABLE", "8", "DATABASES", "10", "SCHEMAS", "10", "INDEX", "15",
      "INDEXES", "15", "KEYS", "17", "PROCEDURE STATUS", "25", "FUNCTION STATUS", "31", "TABLE STATUS", "32",
      "TABLES", "33", "VARIABLES", "35", "STATUS", "36", "PLUGINS", "38"};
  private int commandType;
  private String modifier;
  private String schema;
  private String name;
  private Expression filter;

  public QueryRequest(SqlTokenizer tokens, QueryParser parser, ExpressionConfig config) throws Exception {
    super(config);
    tokens.expect("SHOW");
    SqlToken first = tokens.peek();
    if (first.is("FULL") || first.is("GLOBAL") || first.is("SESSION") || first.is("LOCAL")) {
      modifier = tokens.next().text.toUpperCase();
    }
    String one = tokens.peek().text.toUpperCase();
    String two = one + " " + tokens.peek(1).text.toUpperCase();
    for (int i = 0; i < KINDS.length && commandType == 0; i += 2) {
      if (KINDS[i].equals(two) || KINDS[i].equals(one)) {
        commandType = Integer.parseInt(KINDS[i + 1]);
        tokens.next();
        if (KINDS[i].equals(two)) {
          tokens.next();
        }
      }
    }
    if (commandType == 0) {
      // an unknown SHOW: InformationSchemaProvider answers it with its syntax error
      while (!tokens.peek().isEnd()) {
        tokens.next();
      }
      return;
    }
    if (commandType == 4 || commandType == 15 || commandType == 17) {
      if (!tokens.accept("FROM")) {
        tokens.expect("IN");
      }
      readName(tokens);
    } else if (commandType == 7 || commandType == 8) {
      readName(tokens);
    }
    if (tokens.accept("FROM") || tokens.accept("IN")) {
      schema = tokens.next().text;
    }
    if (tokens.accept("LIKE")) {
      // the name column: ROUTINES' for PROCEDURE STATUS, which filters in SQL; the others filter names themselves
      filter = new Comparison(new ColumnRef(commandType == 25 ? "ROUTINE_NAME" : ""), ComparisonOperator.LIKE, new ParameterValue(ValueType.STRING, tokens.next().text));
    } else if (tokens.accept("WHERE")) {
      filter = parser.parseExpression();
    }
  }

  /** A table or routine name, optionally qualified by its database. */
  private void readName(SqlTokenizer tokens) throws DateException {
    name = tokens.next().text;
    if (tokens.accept(".")) {
      schema = name;
      name = tokens.next().text;
    }
  }

  public int getCommandType() {
    return commandType;
  }

  public String getModifier() {
    return modifier;
  }

  public String getSchema() {
    return schema;
  }

  @Override
  public String getTableName() {
    return name;
  }

  public String getRoutineName() {
    return name;
  }

  public MetadataOptions getTable() {
    return MetadataOptions.create(null, schema, name).build();
  }

  public Expression getFilter() {
    return filter;
  }

  /** The driver alone has no server to answer for: the remoting daemon answers SHOW through InformationSchemaProvider. */
  @Override
  public void execute(DatabaseContext context) throws Exception {
    throw new DateException(ErrorCode.SQL.name(), "The SHOW command is answered by the remoting daemon only.");
  }

  @Override
  public Object clone() {
    return this;
  }
}
