/*
 * Parses an EXPLAIN-style statement. The constructor skips the leading token and reads options,
 * either inside parentheses or bare. It then hands the remaining text to QualifiedName2.parse and
 * collects any trailing comments. Options end up either in the analyze flag or in a Hashtable
 * keyed by the name as typed. getOptionValue matches keys ignoring case, so duplicate checks,
 * getFormat and toString work with any spelling, and toString renders the options and parsed query
 * back into statement text.
 */
package MelroTra;

import java.util.Enumeration;
import java.util.Hashtable;

public class ExplainStatement extends ProcedureDefinition2 {
  private QualifiedName2 statement;

  private boolean analyze;

  private Hashtable<String, String> options = new Hashtable<String, String>();

  public ExplainStatement(SqlTokenizer parser, ExpressionConfig config) throws Exception {
    super(config);
    parser.next();
    analyze = false;

    SqlToken first = parser.peek();
    // Only an unquoted ( opens an option list, and that list must then close with ).
    boolean paren = !first.isEnd() && !first.literal && first.is("(");

    if (paren) {
      parser.next();
    }

    parseOptions(parser, paren);

    if (paren) {
      parser.expect(")");
    }

    // The remaining tokens form the query to explain.
    int sqlStart = parser.getPosition();
    while (!parser.atEnd() && !parser.peek().isEnd()) {
      parser.next();
    }
    // The query is cut from the raw text between the two positions, so its spacing is kept;
    // EXPLAIN ANALYZE with nothing after it gives blank text and is rejected.
    String sql = parser.getText().substring(sqlStart, parser.getPosition());
    if (sql == null || sql.trim().length() == 0) {
      throw parser.error("EXPLAIN statement requires query to explain");
    }
    statement = QualifiedName2.parse(sql, config);
    parseComments(parser);
  }

  private void parseComments(SqlTokenizer parser) throws Exception {
    String sql = parser.getText();
    int i = parser.getPosition();
    int len = sql.length();
    while (i < len) {
      while (i < len && Character.isWhitespace(sql.charAt(i))) {
        i++;
      }
      if (i + 1 >= len) {
        break;
      }
      char ch1 = sql.charAt(i);
      char ch2 = sql.charAt(i + 1);
      if ((ch1 == '-' && ch2 == '-') || (ch1 == '/' && ch2 == '/')) {
        int start = i + 2;
        int end = start;
        while (end < len) {
          char ch = sql.charAt(end);
          if (ch == '\r' || ch == '\n') {
            break;
          }
          end++;
        }
        getComments().add(sql.substring(start, end));
        i = end;
      } else if (ch1 == '/' && ch2 == '*') {
        int start = i + 2;
        int end = sql.indexOf("*/", start);
        if (end < 0) {
          throw parser.error("Expected end of comment");
        }
        getComments().add(sql.substring(start, end));
        i = end + 2;
      } else {
        break;
      }
    }
    parser.setPosition(i);
  }

  /**
   * In the bare form, the first literal or unrecognised word ends the options and stays as the
   * query's first token, e.g. EXPLAIN ANALYZE SELECT 1 sets analyze and stops at SELECT; inside
   * parentheses either case is an error. Commas between options are skipped, so spaces alone also
   * separate them.
   */
  private void parseOptions(SqlTokenizer parser, boolean paren) throws Exception {
    String opt;
    while (true) {
      SqlToken tok = parser.peek();
      if (tok.isEnd() || (paren && tok.is(")"))) {
        return;
      }
      if (tok.is(",")) {
        parser.next();
        continue;
      }
      if (tok.literal) {
        if (paren) {
          throw parser.error("Unknown EXPLAIN option: " + tok.text);
        }
        return;
      }
      opt = tok.text;
      if (!parseOption(parser, opt)) {
        break;
      }
    }

    if (paren) {
      throw parser.error("Unknown EXPLAIN option: " + opt);
    }
  }

  /**
   * Known names match ignoring case and may appear only once; any other name goes to
   * parseExtraOption, and a false result means the name is not an option.
   */
  private boolean parseOption(SqlTokenizer parser, String opt) throws Exception {
    if ("ANALYZE".equalsIgnoreCase(opt)) {
      if (analyze) {
        throw parser.error("Duplicate EXPLAIN option: ANALYZE");
      }
      parser.next();
      analyze = true;
      return true;
    }
    if ("FORMAT".equalsIgnoreCase(opt)) {
      if (getOptionValue("FORMAT") != null) {
        throw parser.error("Duplicate EXPLAIN option: FORMAT");
      }
      parseFormat(parser);
      return true;
    }
    if ("FileName".equalsIgnoreCase(opt) || "EmulatedRowCount".equalsIgnoreCase(opt)) {
      if (getOptionValue(opt) != null) {
        throw parser.error("Duplicate EXPLAIN option: " + opt);
      }
      parseValueOption(parser, opt);
      return true;
    }
    return parseExtraOption(parser, opt);
  }

  /**
   * A subclass that returns true should already have consumed the option's tokens, because
   * parseOptions next peeks at the current token again.
   */
  protected boolean parseExtraOption(SqlTokenizer parser, String opt) throws Exception {
    // Subclasses may accept further options.
    return false;
  }

  /**
   * The value is lowercased before the check, so JSON and json are stored alike.
   */
  private void parseFormat(SqlTokenizer parser) throws Exception {
    parser.next();
    parser.expect("=");
    SqlToken tok = parser.next();
    if (tok.isEnd()) {
      throw parser.error("FORMAT requires a format type (xml or json)");
    }

    String format = tok.text.toLowerCase();
    if (!"json".equals(format) && !"xml".equals(format) && !"text".equals(format) && !"html".equals(format)) {
      throw parser.error("Unknown EXPLAIN format: " + tok.text + ". Supported formats: xml, json, text, html");
    }
    options.put("FORMAT", format);
  }

  private void parseValueOption(SqlTokenizer parser, String opt) throws Exception {
    parser.next();
    parser.expect("=");
    SqlToken tok = parser.next();
    if (tok.isEnd()) {
      throw parser.error("Expected value after '=' in EXPLAIN option '" + opt + "'");
    }
    options.put(opt, tok.text);
  }

  /**
   * Used by clone, which then fills the fields through copyFrom.
   */
  private ExplainStatement(ExpressionConfig config) {
    super(config);
  }

  public QualifiedName2 getStatement() {
    return statement;
  }

  public String getFormat() {
    String format = getOptionValue("FORMAT");
    return (format != null) ? format : "text";
  }

  public boolean isAnalyze() {
    return analyze;
  }

  public Hashtable<String, String> getOptions() {
    return options;
  }

  public String getOptionValue(String opt) {
    if (options == null || opt == null) {
      return null;
    }

    // Tries an exact match first, then a scan ignoring case, so FileName also finds a key stored
    // as filename.
    String val = (String) options.get(opt);
    if (val != null) {
      return val;
    }

    for (Enumeration<String> e = options.keys(); e.hasMoreElements();) {
      String s = e.nextElement().toString();
      if (opt.equalsIgnoreCase(s)) {
        return options.get(s);
      }
    }

    return null;
  }

  @Override
  public void accept(StatementVisitor visitor) throws Exception {
  }

  @Override
  public Object clone() {
    ExplainStatement copy = new ExplainStatement(null);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  protected void copyFrom(ProcedureDefinition2 other) {
    super.copyFrom(other);

    ExplainStatement s = (ExplainStatement) other;
    // The query tree is cloned; the Hashtable clone is shallow, which is enough because the table
    // holds only strings.
    statement = (s.statement != null) ? (QualifiedName2) s.statement.clone() : null;
    analyze = s.analyze;
    if (s.options != null) {
      options = (Hashtable<String, String>) s.options.clone();
    }
  }

  @Override
  public String toString() {
    StringBuilder sql = new StringBuilder();
    sql.append("EXPLAIN");

    String outputFile = getOptionValue("FileName");
    String rowCount = getOptionValue("EmulatedRowCount");
    String format = getOptionValue("FORMAT");

    // FORMAT text is the default and is never printed; the list opens if analyze is set or any
    // option is stored.
    boolean hasExtra = format != null && !"text".equals(format);
    boolean hasUserOptions = options != null && !options.isEmpty();

    if (analyze || hasExtra || hasUserOptions) {
      sql.append(" (");
      boolean first = true;

      if (analyze) {
        sql.append("ANALYZE");
        first = false;
      }
      if (outputFile != null) {
        if (!first) {
          sql.append(" ");
        }
        // Only FileName is quoted; items are separated by spaces, which parseOptions accepts.
        sql.append("FileName").append("='").append(outputFile).append("'");
        first = false;
      }
      if (hasExtra) {
        if (!first) {
          sql.append(" ");
        }
        sql.append("FORMAT").append("=").append(format);
        first = false;
      }
      if (rowCount != null) {
        if (!first) {
          sql.append(" ");
        }
        sql.append("EmulatedRowCount").append("=").append(rowCount);
        first = false;
      }
      // Other keys follow in Hashtable enumeration order, skipping the three already written
      // above.
      if (options != null) {
        for (Enumeration<String> e = options.keys(); e.hasMoreElements();) {
          String key = e.nextElement().toString();
          if ("FileName".equalsIgnoreCase(key) || "EmulatedRowCount".equalsIgnoreCase(key)
              || "FORMAT".equalsIgnoreCase(key)) {
            continue;
          }
          if (!first) {
            sql.append(" ");
          }
          sql.append(key).append("=").append(options.get(key));
          first = false;
        }
      }
      sql.append(")");
    }

    sql.append(" ");
    // Only the parsed root is printed, so trailing comments and the original spacing are not
    // reproduced.
    if (statement != null && statement.getRoot() != null) {
      sql.append(statement.getRoot().toString());
    }

    return sql.toString();
  }
}
