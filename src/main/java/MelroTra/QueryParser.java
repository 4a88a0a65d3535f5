/*
 * Turns SQL text into statement objects by recursive descent over a single SqlTokenizer, which is
 * the only state the methods share: each one consumes tokens from the current position, so they
 * must be called in the grammar's order. parseStatement picks a branch from the first token.
 * Queries go through parseQuery and parseQueryTerm, FROM lists through parseFrom, and every
 * expression through a chain from parseExpression down to parsePrimary, each level binding tighter
 * than the one that calls it. The same ExpressionConfig is handed to every statement built.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

/** Parses SQL text into statements: queries, INSERT, UPDATE, DELETE, EXPLAIN and the transaction statements. */
public class QueryParser implements ParseContext {
  /**
   * The one cursor over the text's tokens. The code reads peek(n) as the token n places ahead and
   * next() as consuming one.
   */
  private final SqlTokenizer tokens;
  private final ExpressionConfig config;

  public QueryParser(String sql, ExpressionConfig config) throws DateException {
    this.tokens = new SqlTokenizer(sql);
    this.config = config;
  }

  @Override
  public KeywordParser getParser() {
    // Keyword checks made through this parser consume from the same tokenizer, so they advance the
    // position the parse methods see.
    return tokens::accept;
  }

  /**
   * The first token is only peeked here, because each branch's own parser reads it again. After
   * the statement, one optional ";" is taken and any further token is an error, so "SELECT 1;
   * SELECT 2" fails at the second SELECT.
   */
  public ProcedureDefinition2 parseStatement() throws Exception {
    SqlToken first = tokens.peek();
    ProcedureDefinition2 statement;
    if (first.is("EXPLAIN")) {
      // EXPLAIN returns at once, so the ";" and end-of-text checks below never run for it.
      return new ExplainStatement(tokens, config);
    }
    if (first.is("BEGIN") || first.is("COMMIT") || first.is("ROLLBACK") || first.is("LOCK") || first.is("UNLOCK")
        || first.is("END") || first.is("TRANSACTION")) {
      statement = new TransactionStatement(this, config);
      // Everything after the transaction keyword is skipped up to the end, so the end-of-text
      // check below always passes for these statements.
      while (!tokens.peek().isEnd()) {
        tokens.next();
      }
    } else if (first.is("SELECT") || first.is("(")) {
      statement = parseQuery();
    } else if (first.is("SHOW")) {
      statement = new QueryRequest(tokens, this, config);
    } else if (first.is("EXEC") || first.is("EXECUTE") || first.is("CALL") || first.is("{")) {
      statement = parseCall();
    } else if (first.is("INSERT") || first.is("UPDATE") || first.is("DELETE")) {
      statement = parseDataChange();
    } else {
      throw tokens.error("Unrecognized statement '" + first + "'");
    }
    // accept takes the semicolon only when it is there, which makes a trailing ";" optional.
    tokens.accept(";");
    if (!tokens.atEnd()) {
      throw tokens.error("Unexpected '" + tokens.peek() + "'");
    }
    return statement;
  }

  /** EXEC name [@]p = value, ...; CALL name(value, ...); the JDBC escape {call name(?, ...)}. */
  private ProcedureCall parseCall() throws Exception {
    // An opening "{" must be matched by a "}" after the arguments, and an opening "(" by a ")";
    // each is tracked on its own.
    boolean escape = tokens.accept("{");
    ProcedureCall call = new ProcedureCall(config, new ProcedureSourceNode(tokens, config));
    boolean parens = tokens.accept("(");
    SqlToken next = tokens.peek();
    // An argument list is empty when the next token is ")", "}", ";" or the end of the text.
    if (!next.is(")") && !next.is("}") && !next.is(";") && !next.isEnd()) {
      do {
        String name = null;
        // Two-token lookahead separates "name = value" from a positional value. A leading @ is
        // stripped, so "@id = 5" and "id = 5" give the same name; positional values keep a null
        // name.
        if (isName(tokens.peek()) && tokens.peek(1).is("=")) {
          name = tokens.next().text.replaceFirst("^@", "");
          tokens.next();
        }
        Expression value = parseExpression();
        // Only literals, ? parameters, @ names and negated numbers come back from parseExpression
        // as ParameterValue, so any operator or column here is refused.
        if (!(value instanceof ParameterValue)) {
          throw tokens.error("The value of a procedure's input must be a literal or a parameter");
        }
        call.getArguments().add(new NamedParameter(name, (ParameterValue) value));
      } while (tokens.accept(","));
    }
    if (parens) {
      tokens.expect(")");
    }
    if (escape) {
      tokens.expect("}");
    }
    return call;
  }

  /** INSERT INTO t (c, ...) VALUES (v, ...), UPDATE t SET c = v, ... [WHERE ...] or DELETE FROM t [WHERE ...]. */
  private DataChangeStatement parseDataChange() throws Exception {
    // The dispatch in parseStatement lets only INSERT, UPDATE or DELETE reach here. Locale.ROOT
    // keeps the upper-casing from depending on the default locale's case rules.
    StatementKind kind = StatementKind.valueOf(tokens.next().text.toUpperCase(java.util.Locale.ROOT));
    if (kind != StatementKind.UPDATE) {
      tokens.expect(kind == StatementKind.INSERT ? "INTO" : "FROM");
    }
    String table = parseName("a table name");
    // Only the last part of a dotted name is kept, so "db.users" gives "users".
    while (tokens.accept(".")) {
      table = parseName("a table name");
    }
    ArgList<NamedParameter> arguments = new ArgList<>();
    if (kind == StatementKind.INSERT) {
      List<String> columns = new ArrayList<>();
      tokens.expect("(");
      do {
        columns.add(parseName("a column name"));
      } while (tokens.accept(","));
      tokens.expect(")");
      tokens.expect("VALUES");
      tokens.expect("(");
      // Exactly one value is read per column. An extra value fails at the ")" check, and a missing
      // one fails at the "," check.
      for (int i = 0; i < columns.size(); i++) {
        if (i > 0) {
          tokens.expect(",");
        }
        arguments.add(new NamedParameter(columns.get(i), parseValue()));
      }
      tokens.expect(")");
      return new DataChangeStatement(config, kind, table, arguments, null, null);
    }
    if (kind == StatementKind.UPDATE) {
      tokens.expect("SET");
      do {
        String column = parseName("a column name");
        tokens.expect("=");
        arguments.add(new NamedParameter(column, parseValue()));
      } while (tokens.accept(","));
    }
    // Only UPDATE and DELETE get here, since INSERT returned above. Without WHERE the condition is
    // null.
    return new DataChangeStatement(config, kind, table, arguments, tokens.accept("WHERE") ? parseExpression() : null, null);
  }

  private String parseName(String what) throws DateException {
    SqlToken name = tokens.next();
    if (!isName(name)) {
      throw tokens.error("Expected " + what + " but found '" + name + "'");
    }
    return name.text;
  }

  /** A constant or a parameter: the value of a column in INSERT and UPDATE. */
  private ParameterValue parseValue() throws Exception {
    Expression value = parseExpression();
    if (!(value instanceof ParameterValue)) {
      throw tokens.error("Expected a value or a parameter but found '" + value + "'");
    }
    return (ParameterValue) value;
  }

  private CompoundStatement parseQuery() throws Exception {
    CompoundStatement query = parseQueryTerm();
    // Unions nest to the left: "a UNION b UNION ALL c" becomes Union(Union(a, b, distinct), c,
    // all). "UNION DISTINCT" is the same as a plain UNION.
    while (tokens.accept("UNION")) {
      boolean all = tokens.accept("ALL");
      if (!all) {
        tokens.accept("DISTINCT");
      }
      query = new UnionQuery(config, query, parseQueryTerm(), all);
    }
    // ORDER BY, LIMIT and OFFSET parsed here apply to the whole union, not to its last term.
    if (tokens.accept("ORDER")) {
      tokens.expect("BY");
      ArgList<OrderByItem> orderBy = new ArgList<>();
      do {
        Expression expression = parseExpression();
        // DESC is tested first, and ASC is only an optional word for the default order.
        SortOrder order = tokens.accept("DESC") ? SortOrder.DESC : SortOrder.ASC;
        if (order == SortOrder.ASC) {
          tokens.accept("ASC");
        }
        String nulls = null;
        if (tokens.accept("NULLS")) {
          // The word after NULLS is taken upper-cased as it stands.
          nulls = tokens.next().text.toUpperCase();
        }
        orderBy.add(new OrderByItem(expression, order, nulls, null));
      } while (tokens.accept(","));
      query.setOrderBy(orderBy);
    }
    if (tokens.accept("LIMIT")) {
      Expression limit = parseExpression();
      // MySQL's "LIMIT offset, count" form: in "LIMIT 10, 5" the first value moves to the offset
      // (10) and the second becomes the limit (5). A later OFFSET replaces that offset.
      if (tokens.accept(",")) {
        query.setOffset(limit);
        limit = parseExpression();
      }
      query.setLimit(limit);
    }
    if (tokens.accept("OFFSET")) {
      query.setOffset(parseExpression());
    }
    return query;
  }

  private CompoundStatement parseQueryTerm() throws Exception {
    if (tokens.accept("(")) {
      // A parenthesised term goes back to parseQuery, so it may carry its own union, ORDER BY and
      // LIMIT.
      CompoundStatement query = parseQuery();
      tokens.expect(")");
      return query;
    }
    tokens.expect("SELECT");
    SelectStatement select = new SelectStatement(config);
    if (tokens.accept("DISTINCT")) {
      select.setDistinct(true);
    } else {
      tokens.accept("ALL");
    }
    if (tokens.accept("TOP")) {
      // TOP reads only a primary, so "TOP 10" takes one token and a wider expression needs
      // parentheses.
      select.setLimit(parsePrimary());
    }
    do {
      select.getColumns().add(parseSelectItem());
    } while (tokens.accept(","));
    if (tokens.accept("FROM")) {
      select.setFrom(parseFrom());
    }
    if (tokens.accept("WHERE")) {
      select.setWhere(parseExpression());
    }
    if (tokens.accept("GROUP")) {
      tokens.expect("BY");
      ArgList<Expression> groupBy = new ArgList<>();
      do {
        groupBy.add(parseExpression());
      } while (tokens.accept(","));
      boolean rollup = false;
      // Both tokens are checked before either is consumed, so a WITH that is not followed by
      // ROLLUP is left in place.
      if (tokens.peek().is("WITH") && tokens.peek(1).is("ROLLUP")) {
        tokens.next();
        tokens.next();
        rollup = true;
      }
      select.setGroupBy(groupBy, rollup);
    }
    if (tokens.accept("HAVING")) {
      select.setHaving(parseExpression());
    }
    return select;
  }

  private Expression parseSelectItem() throws Exception {
    if (tokens.accept("*")) {
      return new AllColumns();
    }
    // "t.*" is recognised by three-token lookahead before an expression parse could read t as a
    // column.
    if (isName(tokens.peek()) && tokens.peek(1).is(".") && tokens.peek(2).is("*")) {
      String table = tokens.next().text;
      tokens.next();
      tokens.next();
      return new AllColumns(table);
    }
    Expression expression = parseExpression();
    String alias = parseAlias();
    if (alias != null) {
      expression.setAlias(alias);
    }
    return expression;
  }

  private String parseAlias() throws DateException {
    if (tokens.accept("AS")) {
      SqlToken name = tokens.next();
      // After AS, a string literal is also taken as the alias.
      if (!isName(name) && name.kind != SqlToken.STRING) {
        throw tokens.error("Expected an alias after AS");
      }
      return name.text;
    }
    SqlToken next = tokens.peek();
    // Without AS, the next token becomes the alias only when isName accepts it, so a select item
    // ends at a word the tokenizer flags as literal.
    if (isName(next)) {
      tokens.next();
      return next.text;
    }
    return null;
  }

  private static boolean isName(SqlToken token) {
    // Quoted names always count as names; plain words count only when they are not flagged
    // literal.
    return token.kind == SqlToken.QUOTED_NAME || token.kind == SqlToken.WORD && !token.literal;
  }

  private MetadataOptions parseFrom() throws Exception {
    List<MetadataOptions> items = new ArrayList<>();
    List<JoinType> joins = new ArrayList<>();
    List<Expression> conditions = new ArrayList<>();
    List<List<String>> usings = new ArrayList<>();
    // Each join adds one entry to every list, so entry i of joins, conditions and usings belongs
    // to the join between items i and i+1.
    items.add(parseFromItem());
    while (true) {
      JoinType type;
      if (tokens.accept(",")) {
        type = JoinType.COMMA;
      } else if (tokens.accept("CROSS")) {
        type = JoinType.CROSS;
      } else if (tokens.accept("NATURAL")) {
        type = JoinType.NATURAL;
      } else if (tokens.accept("INNER") || tokens.peek().is("JOIN")) {
        type = JoinType.INNER;
      } else if (tokens.accept("LEFT")) {
        type = JoinType.LEFT;
      } else if (tokens.accept("RIGHT")) {
        type = JoinType.RIGHT;
      } else if (tokens.accept("FULL")) {
        type = JoinType.FULL;
      } else {
        break;
      }
      if (type != JoinType.COMMA) {
        // OUTER is optional after any join keyword, CROSS and INNER included.
        tokens.accept("OUTER");
        tokens.expect("JOIN");
      }
      items.add(parseFromItem());
      joins.add(type);
      Expression condition = null;
      List<String> using = null;
      // Comma, CROSS and NATURAL joins take no condition; every other kind must have either USING
      // (...) or ON.
      if (type != JoinType.COMMA && type != JoinType.CROSS && type != JoinType.NATURAL) {
        if (tokens.accept("USING")) {
          tokens.expect("(");
          using = new ArrayList<>();
          do {
            using.add(tokens.next().text);
          } while (tokens.accept(","));
          tokens.expect(")");
        } else {
          tokens.expect("ON");
          condition = parseExpression();
        }
      }
      // Null entries keep the lists aligned with joins when a join has no ON or USING.
      conditions.add(condition);
      usings.add(using);
    }
    MetadataOptions result = items.get(items.size() - 1);
    // The chain is folded from the right: for "a JOIN b JOIN c", c is joined under b and that
    // result under a, so each item holds the join to everything after it.
    for (int i = items.size() - 2; i >= 0; i--) {
      TableSpec join = new TableSpec(joins.get(i), result, conditions.get(i), usings.get(i), 0);
      result = MetadataOptions.builderFrom(items.get(i)).withJoin(join).build();
    }
    return result;
  }

  private MetadataOptions parseFromItem() throws Exception {
    if (tokens.peek().is("(")) {
      tokens.next();
      CompoundStatement query = parseQuery();
      tokens.expect(")");
      // A derived table's alias is optional; parseAlias gives null when none follows.
      String alias = parseAlias();
      return MetadataOptions.of(query).withAlias(alias).build();
    }
    List<String> parts = new ArrayList<>();
    do {
      SqlToken name = tokens.next();
      if (!isName(name)) {
        throw tokens.error("Expected a table name but found '" + name + "'");
      }
      parts.add(name.text);
    } while (tokens.accept("."));
    // Missing leading parts are filled with null: "users" becomes [null, null, users] and
    // "dbo.users" becomes [null, dbo, users].
    while (parts.size() < 3) {
      parts.add(0, null);
    }
    return MetadataOptions.create(parts.get(0), parts.get(1), parts.get(2)).withAlias(parseAlias()).build();
  }

  public Expression parseExpression() throws Exception {
    Expression left = parseAnd();
    // OR binds loosest and groups to the left; AND below binds tighter, so "a OR b AND c" is a OR
    // (b AND c).
    while (tokens.accept("OR")) {
      left = new LogicalCondition(left, LogicalOperator.Or, parseAnd());
    }
    return left;
  }

  private Expression parseAnd() throws Exception {
    Expression left = parseNot();
    while (tokens.accept("AND")) {
      left = new LogicalCondition(left, LogicalOperator.And, parseNot());
    }
    return left;
  }

  private Expression parseNot() throws Exception {
    if (tokens.accept("NOT")) {
      // NOT recurses on itself and sits above comparisons, so "NOT a = 1" is NOT (a = 1).
      return new LogicalCondition(null, LogicalOperator.Not, parseNot());
    }
    return parseComparison();
  }

  private Expression parseComparison() throws Exception {
    if (tokens.accept("EXISTS")) {
      // EXISTS is the one comparison with no left operand.
      return PlaceholderNode.existsTest(subqueryComparison(null, ComparisonOperator.EXISTS));
    }
    Expression left = parseAdditive();
    SqlToken token = tokens.peek();
    String[] symbols = { "=", "<>", "!=", "<", "<=", ">", ">=" };
    // This array lines up with symbols, so "<>" and "!=" both map to NOT_EQUAL.
    ComparisonOperator[] operators = { ComparisonOperator.EQUAL, ComparisonOperator.NOT_EQUAL,
        ComparisonOperator.NOT_EQUAL, ComparisonOperator.LESS, ComparisonOperator.LESS_EQUAL,
        ComparisonOperator.GREATER, ComparisonOperator.GREATER_EQUAL };
    for (int i = 0; i < symbols.length; i++) {
      if (token.is(symbols[i])) {
        tokens.next();
        return new Comparison(left, operators[i], parseAdditive());
      }
    }
    if (tokens.accept("IS")) {
      boolean not = tokens.accept("NOT");
      tokens.expect("NULL");
      return new Comparison(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS,
          new ParameterValue(LiteralValue.NULL_LITERAL));
    }
    // This NOT follows the left operand, as in "x NOT IN (...)", and is only valid before LIKE,
    // BETWEEN or IN.
    boolean not = tokens.accept("NOT");
    if (tokens.accept("LIKE")) {
      return new Comparison(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, parseAdditive());
    }
    if (tokens.accept("BETWEEN")) {
      Comparison between = new Comparison(left, not ? ComparisonOperator.NOT_BETWEEN : ComparisonOperator.BETWEEN,
          parseAdditive());
      // The bounds are parsed below the AND level, so this AND belongs to BETWEEN: "a BETWEEN 1
      // AND 5 AND b = 2" is (a BETWEEN 1 AND 5) AND (b = 2).
      tokens.expect("AND");
      between.setUpper(parseAdditive());
      return between;
    }
    if (tokens.accept("IN")) {
      ComparisonOperator operator = not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN;
      // peek(1) is needed because "(" has not been consumed yet; "(SELECT" marks a subquery and
      // anything else a value list.
      if (tokens.peek(1).is("SELECT")) {
        return subqueryComparison(left, operator);
      }
      tokens.expect("(");
      ArgList<Expression> list = new ArgList<>();
      do {
        list.add(parseExpression());
      } while (tokens.accept(","));
      tokens.expect(")");
      Comparison in = new Comparison(left, operator, null);
      in.setList(list);
      return in;
    }
    if (not) {
      throw tokens.error("Expected LIKE, BETWEEN or IN after NOT");
    }
    return left;
  }

  private Comparison subqueryComparison(Expression left, ComparisonOperator operator) throws Exception {
    tokens.expect("(");
    CompoundStatement query = parseQuery();
    tokens.expect(")");
    Comparison comparison = new Comparison(left, operator, null);
    comparison.setQuery(query);
    return comparison;
  }

  private Expression parseAdditive() throws Exception {
    Expression left = parseMultiplicative();
    // "||" shares the level of + and -, and each loop step wraps the previous result, so "1 - 2 -
    // 3" is (1 - 2) - 3.
    while (tokens.peek().is("+") || tokens.peek().is("-") || tokens.peek().is("||")) {
      left = operator(tokens.next().text, left, parseMultiplicative());
    }
    return left;
  }

  private Expression parseMultiplicative() throws Exception {
    Expression left = parseUnary();
    while (tokens.peek().is("*") || tokens.peek().is("/") || tokens.peek().is("%")) {
      left = operator(tokens.next().text, left, parseUnary());
    }
    return left;
  }

  /**
   * Binary operators become two-argument function calls named by their symbol.
   */
  private static FunctionCall operator(String symbol, Expression left, Expression right) {
    ArgList<Expression> arguments = new ArgList<>();
    arguments.add(left);
    arguments.add(right);
    return new FunctionCall(symbol, arguments);
  }

  private Expression parseUnary() throws Exception {
    if (tokens.accept("-")) {
      Expression operand = parseUnary();
      // A minus before a numeric literal is folded into one numeric literal, which lets "-5" pass
      // the literal checks in parseCall and parseValue. Any other operand becomes a one-argument
      // "-" call.
      if (operand instanceof ParameterValue && ((ParameterValue) operand).getValue() != null
          && ((ParameterValue) operand).getValue().getValue() instanceof Number) {
        return new ParameterValue(ValueType.NUMBER, "-" + ((ParameterValue) operand).getValue());
      }
      ArgList<Expression> arguments = new ArgList<>();
      arguments.add(operand);
      return new FunctionCall("-", arguments);
    }
    // A unary plus is dropped.
    tokens.accept("+");
    return parsePrimary();
  }

  private Expression parsePrimary() throws Exception {
    SqlToken token = tokens.next();
    switch (token.kind) {
      case SqlToken.NUMBER:
        return new ParameterValue(ValueType.NUMBER, token.text);
      case SqlToken.STRING:
        return new ParameterValue(ValueType.STRING, token.text);
      case SqlToken.PARAMETER:
        // A ? parameter token's text is parsed as its integer position.
        return new ParameterValue(Integer.parseInt(token.text));
      default:
        break;
    }
    if (token.is("(")) {
      // "(" followed by SELECT is a scalar subquery. Otherwise the parentheses only group, and the
      // inner expression is returned unchanged.
      if (tokens.peek().is("SELECT")) {
        CompoundStatement query = parseQuery();
        tokens.expect(")");
        return new ScalarSubquery(query);
      }
      Expression inner = parseExpression();
      tokens.expect(")");
      return inner;
    }
    if (token.is("NULL")) {
      return new ParameterValue(LiteralValue.NULL_LITERAL);
    }
    if (token.is("TRUE") || token.is("FALSE")) {
      return new ParameterValue(ValueType.BOOLEAN, token.text.toLowerCase());
    }
    if (token.kind == SqlToken.WORD && token.text.startsWith("@")) {
      return new ParameterValue(token.text);
    }
    // CAST is the only word flagged literal that may go on, so it can be parsed as a function call
    // below.
    if (token.kind != SqlToken.QUOTED_NAME && (token.kind != SqlToken.WORD || token.literal && !token.is("CAST"))) {
      throw tokens.error("Unexpected '" + token + "'");
    }
    // Only plain words followed by "(" are calls; a quoted name is never a function.
    if (tokens.peek().is("(") && token.kind == SqlToken.WORD) {
      tokens.next();
      ArgList<Expression> arguments = new ArgList<>();
      FunctionCall call = new FunctionCall(token.text, arguments);
      // COUNT(DISTINCT x) becomes one DISTINCT call as the argument, and COUNT(*) becomes an
      // AllColumns argument.
      if (tokens.accept("DISTINCT")) {
        ArgList<Expression> distinct = new ArgList<>();
        distinct.add(parseExpression());
        arguments.add(new FunctionCall("DISTINCT", distinct));
      } else if (tokens.accept("*")) {
        arguments.add(new AllColumns());
      } else if (!tokens.peek().is(")")) {
        do {
          Expression argument = parseExpression(); // EXTRACT(part FROM x): the part as text
          // In EXTRACT(YEAR FROM d), an argument followed by FROM is kept as its text, and the
          // loop accepts FROM as a separator like a comma.
          arguments.add(tokens.peek().is("FROM") ? new ParameterValue(ValueType.STRING, argument.toString()) : argument);
          // CAST(x AS DECIMAL(10, 2)) gives the arguments x, "DECIMAL", 10 and 2.
          if (tokens.accept("AS")) { // CAST(x AS type(p, s))
            arguments.add(new ParameterValue(ValueType.STRING, tokens.next().text));
            if (tokens.accept("(")) {
              do {
                arguments.add(parseExpression());
              } while (tokens.accept(","));
              tokens.expect(")");
            }
          }
        } while (tokens.accept(",") || tokens.accept("FROM"));
      }
      // One-argument TRIM gets "BOTH" put first, so TRIM(x) gets the same argument layout as
      // TRIM(BOTH, x).
      if (token.text.equalsIgnoreCase("TRIM") && arguments.size() == 1) {
        arguments.add(0, new ParameterValue(ValueType.STRING, "BOTH"));
      }
      tokens.expect(")");
      return FunctionRegistry.map(call);
    }
    // One dot makes a table-qualified column, as in t.col.
    if (tokens.accept(".")) {
      SqlToken column = tokens.next();
      if (!isName(column)) {
        throw tokens.error("Expected a column name after '" + token.text + ".'");
      }
      return new ColumnRef(token.text, column.text, null);
    }
    return new ColumnRef(token.text);
  }

  /** A parser of the SQL text with the default settings. */
  public static QueryParser parse(String sql) throws DateException {
    return new QueryParser(sql, new ExpressionConfig(new ParameterMap()));
  }

  /** The statement of the text, as a criteria other query texts are matched against. */
  public Criteria getCriteria() throws Exception {
    // The whole text must form one complete statement, under the same rules as parseStatement.
    return new Criteria(parseStatement());
  }
}
