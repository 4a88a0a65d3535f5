/*
 * Builds a tree of plan nodes from a parsed statement and renders it as text, JSON, XML or HTML,
 * and also dispatches statement execution by statement kind. execute routes queries through
 * QueryRewriter and QueryBlock, and sends EXPLAIN to explain. explain rewrites the target query,
 * builds the tree with of, optionally runs the query to add measured properties, then renders it.
 * Each node holds a display name, ordered properties and child nodes, and each renderer walks that
 * tree recursively from the root, writing a node's properties in insertion order before its
 * children.
 */
package MelroTra;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** How a statement is carried out: runs it, and describes its plan for EXPLAIN. */
public final class QueryPlan {
  private final String name;
  /**
   * Insertion-ordered, so every renderer shows properties in the order they are built, e.g. Output
   * before Filter before Sort Key.
   */
  private final Map<String, String> properties = new LinkedHashMap<>();
  private final List<QueryPlan> children = new ArrayList<>();
  /**
   * Set only by of(PlanSource); it stays null for nodes built straight from a statement.
   */
  private PlanSource source;

  private QueryPlan(String name) {
    this.name = name;
  }

  /** Runs a parsed statement: a query gives rows, EXPLAIN its plan, the others an update count. */
  public static CommandResult execute(QueryContext context, ProcedureDefinition2 statement) throws Exception {
    if (statement instanceof CompoundStatement) {
      // Rewriting happens before the trace and the run, so both the logged text and the evaluated
      // query are the rewritten form.
      QueryRewriter.rewriteQuery((CompoundStatement) statement, context);
      ConnectionProperties settings = context.getConnection().getDataSource();
      HttpLog.trace(settings, TraceMessage.EXEC_MODEL_NEW_QUERY.append(TraceMessage.COLON_NEWLINE.getText() + statement));
      long start = System.nanoTime();
      RowListResult result = QueryBlock.run(context, (CompoundStatement) statement, null);
      // Elapsed nanoseconds are divided by 1,000,000 with integer division, so 2,500,000 ns is
      // traced as 2 ms.
      HttpLog.trace(settings, TraceMessage.EVALUATED_IN.append((System.nanoTime() - start) / 1000000 + TraceMessage.MSEC_SUFFIX.getText()));
      int maxRows = context.getMaxRows();
      // A max rows of zero or less means no cap; with a cap of 10 and 15 rows, the first 10 are
      // copied into a new list because subList is only a view of the full result.
      if (maxRows > 0 && result.getRows().size() > maxRows) {
        return new RowListResult(result.getMetadata(), new ArrayList<>(result.getRows().subList(0, maxRows)));
      }
      return result;
    }
    if (statement instanceof ExplainStatement) {
      return explain(context, (ExplainStatement) statement);
    }
    if (statement instanceof ProcedureCall) {
      return ((ProcedureCall) statement).run(context);
    }
    if (statement instanceof DataChangeStatement) {
      return context.getConnection().getDataSource().write(context, (DataChangeStatement) statement, null);
    }
    // Other statements run for their side effect and report an update count of zero.
    statement.execute(context);
    return new RowListResult(0);
  }

  private static CommandResult explain(QueryContext context, ExplainStatement explain) throws Exception {
    ProcedureDefinition2 target = explain.getStatement().getStatement();
    // Only queries are rewritten, as in execute, so the plan describes what would actually be
    // evaluated.
    if (target instanceof CompoundStatement) {
      QueryRewriter.rewriteQuery((CompoundStatement) target, context);
    }
    QueryPlan plan = of(target);
    // ANALYZE really runs the query, and only for queries; the measured row count and time go onto
    // the root node alone, after the tree is built, so they follow its other properties.
    if (explain.isAnalyze() && target instanceof CompoundStatement) {
      long start = System.nanoTime();
      RowListResult result = QueryBlock.run(context, (CompoundStatement) target, null);
      plan.properties.put("Actual Rows", String.valueOf(result.getRows().size()));
      // Nanoseconds over 1e6 give fractional milliseconds, e.g. 1,234,567 ns prints as "1.235 ms".
      plan.properties.put("Execution Time", String.format("%.3f ms", (System.nanoTime() - start) / 1e6));
    }
    String text = plan.render(explain.getFormat());
    String fileName = explain.getOptionValue("FileName");
    if (fileName != null) {
      // The rendered plan is written in UTF-8 before the result rows are built, replacing any
      // existing file of that name.
      Files.write(Paths.get(fileName), text.getBytes(StandardCharsets.UTF_8));
    }
    List<Object[]> rows = new ArrayList<>();
    // A text plan comes back one row per line, so each tree line is its own QUERY PLAN row; other
    // formats come back as a single row holding the whole document.
    if (explain.getFormat().equals("text")) {
      for (String line : text.split("\n")) {
        rows.add(new Object[] { line });
      }
    } else {
      rows.add(new Object[] { text });
    }
    return new RowListResult(new ColumnInfo2[] { RowLayout.column(null, "QUERY PLAN", Types.VARCHAR) }, rows);
  }

  /** The plan of a subquery's statement, which it keeps as its source. */
  static QueryPlan of(PlanSource source) {
    QueryPlan plan = of(source.getDefinition());
    // The source is attached after the recursive build, so only the returned root carries it, not
    // its children.
    plan.source = source;
    return plan;
  }

  QueryPlan getRoot() {
    return this;
  }

  PlanSource getSource() {
    return source;
  }

  static QueryPlan of(ProcedureDefinition2 statement) {
    if (statement instanceof UnionQuery) {
      UnionQuery union = (UnionQuery) statement;
      // A union node has exactly two children, left then right; a union of three selects therefore
      // becomes a union node nested inside another.
      QueryPlan node = new QueryPlan(union.isAll() ? "Union All" : "Union");
      node.children.add(of(union.getLeft()));
      node.children.add(of(union.getRight()));
      return node.tail(union);
    }
    if (!(statement instanceof SelectStatement)) {
      // Statements other than selects and unions become a leaf named after their class with
      // "Statement" removed, e.g. a class named UpdateStatement gives "Update".
      return new QueryPlan(statement.getClass().getSimpleName().replace("Statement", ""));
    }
    SelectStatement select = (SelectStatement) statement;
    QueryPlan node = new QueryPlan("Select");
    node.properties.put("Output", join(select.getColumns()));
    if (select.isDistinct()) {
      node.properties.put("Distinct", "true");
    }
    if (!select.getGroupBy().isEmpty()) {
      node.properties.put("Group Key", join(select.getGroupBy()));
    }
    if (select.getHaving() != null) {
      node.properties.put("Having", select.getHaving().toString());
    }
    if (select.getWhere() != null) {
      node.properties.put("Filter", select.getWhere().toString());
    }
    // tail runs before the scans are added, so sort, limit and offset follow the select's own
    // properties.
    node.tail(select);
    if (select.getFrom() == null) {
      // A select with no FROM gets a single Result child, so it is never rendered as a bare leaf.
      node.children.add(new QueryPlan("Result"));
    }
    // Walks the join chain, where each table's join points at the next table, giving one scan
    // child per table in FROM order.
    for (MetadataOptions item = select.getFrom(); item != null;
        item = item.getJoin() == null ? null : item.getJoin().getTable()) {
      QueryPlan source;
      if (item.getSelect() != null) {
        source = new QueryPlan("Subquery Scan");
        source.children.add(of(item.getSelect()));
      } else {
        source = new QueryPlan("Table Scan");
        source.properties.put("Table", item.getTable());
      }
      if (item.getShownAlias() != null) {
        source.properties.put("Alias", item.getShownAlias());
      }
      node.children.add(source);
    }
    MetadataOptions item = select.getFrom();
    // No Result child exists when FROM is present, so child i is the i-th table, starting at 0.
    // The join held by the table before it describes how child i joins. For FROM a JOIN b ON c,
    // a's join gives child 1 (b) its Join type and a Join Filter of c.
    for (int i = 1; item != null && item.getJoin() != null; i++, item = item.getJoin().getTable()) {
      QueryPlan joined = node.children.get(i);
      joined.properties.put("Join", item.getJoin().getJoinType().toString());
      if (item.getJoin().getCondition() != null) {
        joined.properties.put("Join Filter", item.getJoin().getCondition().toString());
      }
    }
    return node;
  }

  private QueryPlan tail(CompoundStatement query) {
    if (query.hasOrderBy()) {
      properties.put("Sort Key", join(query.getOrderBy()));
    }
    if (query.getLimit() != null) {
      properties.put("Limit", query.getLimit().toString());
    }
    if (query.getOffset() != null) {
      properties.put("Offset", query.getOffset().toString());
    }
    return this;
  }

  private static String join(List<?> items) {
    StringBuilder text = new StringBuilder();
    for (Object item : items) {
      // Items are separated by ", " once the builder is non-empty, and an expression with an alias
      // gets " AS " and that alias appended.
      text.append(text.length() > 0 ? ", " : "").append(item);
      if (item instanceof Expression && ((Expression) item).getAlias() != null) {
        text.append(" AS ").append(((Expression) item).getAlias());
      }
    }
    return text.toString();
  }

  String render(String format) throws Exception {
    StringBuilder out = new StringBuilder();
    // Any format other than json, xml or html, including "text", falls through to the indented
    // text form.
    switch (format) {
      case "json":
        out.append("[{\"Plan\": ");
        json(out);
        out.append("}]");
        break;
      case "xml":
        // XML is built in XmlWriter rather than the shared builder, so this branch returns its own
        // UTF-8 decoded bytes instead of breaking out.
        XmlWriter writer = new XmlWriter(null, null);
        writer.setIndent("  ");
        writer.setNewLine("\n");
        writer.writeXmlDeclaration("1.0", true, false);
        writer.writeStartElement("explain", "");
        xml(writer);
        writer.writeEndElement();
        writer.flush();
        return new String(writer.toByteArray(), StandardCharsets.UTF_8);
      case "html":
        out.append("<html><body>");
        html(out);
        out.append("</body></html>");
        break;
      default:
        text(out, 0);
        break;
    }
    return out.toString();
  }

  private void text(StringBuilder out, int depth) {
    String indent = "  ".repeat(depth);
    // Each level indents by two spaces, non-root nodes get an arrow, and properties sit five
    // spaces past the node's indent: a depth-1 scan prints "  -> Table Scan" and then "
    // Table: t".
    out.append(indent).append(depth == 0 ? "" : "-> ").append(name).append('\n');
    for (Map.Entry<String, String> property : properties.entrySet()) {
      out.append(indent).append("     ").append(property.getKey()).append(": ").append(property.getValue()).append('\n');
    }
    for (QueryPlan child : children) {
      child.text(out, depth + 1);
    }
  }

  private void json(StringBuilder out) {
    // Every property value is emitted as a JSON string, even counts such as Actual Rows.
    out.append("{\"Node Type\": ").append(quote(name));
    for (Map.Entry<String, String> property : properties.entrySet()) {
      out.append(", ").append(quote(property.getKey())).append(": ").append(quote(property.getValue()));
    }
    // Leaves have no Plans array at all.
    if (!children.isEmpty()) {
      out.append(", \"Plans\": [");
      for (int i = 0; i < children.size(); i++) {
        out.append(i > 0 ? ", " : "");
        children.get(i).json(out);
      }
      out.append(']');
    }
    out.append('}');
  }

  private void xml(XmlWriter writer) {
    writer.writeStartElement("Plan", "");
    writer.writeAttribute("NodeType", "", name);
    for (Map.Entry<String, String> property : properties.entrySet()) {
      // Spaces are stripped from keys to make element names, so "Sort Key" becomes a SortKey
      // element.
      writer.writeElement(property.getKey().replace(" ", ""), "", property.getValue());
    }
    if (!children.isEmpty()) {
      writer.writeStartElement("Plans", "");
      for (QueryPlan child : children) {
        child.xml(writer);
      }
      writer.writeEndElement();
    }
    writer.writeEndElement();
  }

  private static String quote(String text) {
    StringBuilder quoted = new StringBuilder("\"");
    for (char ch : text.toCharArray()) {
      if (ch == '"' || ch == '\\') {
        quoted.append('\\').append(ch);
      } else if (ch < 0x20) {
        quoted.append(String.format("\\u%04x", (int) ch));
      } else {
        quoted.append(ch);
      }
    }
    return quoted.append('"').toString();
  }

  private void html(StringBuilder out) {
    // Each node opens its own nested list, so children render as lists inside their parent's item.
    out.append("<ul><li><b>").append(escape(name)).append("</b>");
    for (Map.Entry<String, String> property : properties.entrySet()) {
      out.append("<br/>").append(escape(property.getKey())).append(": ").append(escape(property.getValue()));
    }
    for (QueryPlan child : children) {
      child.html(out);
    }
    out.append("</li></ul>");
  }

  private static String escape(String text) {
    // The ampersand is replaced first; doing it later would turn the entities just produced, such
    // as "&lt;", into "&amp;lt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  String getName() {
    return name;
  }

  Map<String, String> getProperties() {
    return properties;
  }

  List<QueryPlan> getChildren() {
    return children;
  }
}
