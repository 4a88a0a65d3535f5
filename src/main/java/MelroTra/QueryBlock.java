/*
 * Evaluates a parsed SELECT or UNION in memory over fully fetched row lists. run picks union or
 * select. select reads its FROM sources through from, source and join, which grow a RowLayout
 * naming each position of the combined row. It then filters with WHERE, groups or projects through
 * an EvaluationContext, and removes duplicates. Last, it sorts and applies OFFSET and LIMIT. Sort
 * keys are computed beside each output row, so ORDER BY can use source columns absent from the
 * select list. Subqueries come back in through execute, carrying the outer row context.
 */
package MelroTra;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Runs a query on the client: joins, filters, groups, sorts and limits what its sources return. */
final class QueryBlock {
  private final QueryContext query;
  /**
   * Row context of the enclosing query; it is passed down so a subquery's expressions can see
   * outer columns.
   */
  private final EvaluationContext outer;

  /** The block a subquery stands in: the run and the row context of the query around it. */
  QueryBlock(QueryContext query, EvaluationContext outer) {
    this.query = query;
    this.outer = outer;
  }

  /** The query block that holds a subquery: this one, as the evaluator makes one for each subquery. */
  QueryBlock getContainer() {
    return this;
  }

  /** The block around this one: none, the outer rows are reached through the row context. */
  QueryBlock getParent() {
    return null;
  }

  QueryPlan createPlan(ConnectionContext session, PlanSource source, Object options, RowLayout fields) {
    return QueryPlan.of(source);
  }

  /** Runs a subquery's plan where this block's outer query stands; index counts the subqueries the run executed. */
  RowListResult execute(QueryPlan plan, int index, boolean keep) throws Exception {
    // Counts the subquery on the shared run, then evaluates the plan's statement afresh against
    // the outer row context.
    query.countSubquery();
    return run(query, plan.getSource().getDefinition(), outer);
  }

  static RowListResult run(QueryContext query, CompoundStatement statement, EvaluationContext outer) throws Exception {
    if (statement instanceof UnionQuery) {
      return union(query, (UnionQuery) statement, outer);
    }
    return select(query, (SelectStatement) statement, outer);
  }

  private static RowListResult union(QueryContext query, UnionQuery union, EvaluationContext outer) throws Exception {
    RowListResult left = run(query, union.getLeft(), outer);
    RowListResult right = run(query, union.getRight(), outer);
    // Only column counts are checked; names and metadata of the result come from the left query.
    if (left.getMetadata().length != right.getMetadata().length) {
      throw new DateException("SQL", "The queries of a UNION must have the same number of columns.");
    }
    List<Object[]> rows = new ArrayList<>(left.getRows());
    rows.addAll(right.getRows());
    // UNION without ALL removes duplicates over the concatenation, so repeats within one side go
    // too.
    if (!union.isAll()) {
      rows = distinct(rows);
    }
    // The union's ORDER BY sees the output columns by their left-side names, unqualified, and each
    // row's keys are built from that layout.
    RowLayout layout = new RowLayout(query);
    for (ColumnInfo2 column : left.getMetadata()) {
      layout.add(null, column);
    }
    EvaluationContext context = new EvaluationContext(query, outer, layout);
    List<Object[]> keys = new ArrayList<>();
    ArgList<Expression> items = new ArgList<>();
    for (ColumnInfo2 column : left.getMetadata()) {
      items.add(new ColumnRef(column.getName()));
    }
    for (Object[] row : rows) {
      context.setRow(row);
      keys.add(sortKeys(union, items, context));
    }
    return new RowListResult(left.getMetadata(), limit(union, sort(union, rows, keys), context));
  }

  private static RowListResult select(QueryContext query, SelectStatement select, EvaluationContext outer) throws Exception {
    RowLayout layout = new RowLayout(query);
    List<Object[]> rows;
    // A SELECT without FROM evaluates its items once over a single empty row, so SELECT 1 gives
    // one row.
    if (select.getFrom() == null) {
      rows = new ArrayList<>();
      rows.add(new Object[0]);
    } else {
      // Marks this select as the push-down source while its FROM is fetched, then restores the
      // outer one for the rest of the outer query.
      SelectStatement saved = query.setPushdownSource(select);
      rows = from(query, select.getFrom(), layout, outer);
      query.setPushdownSource(saved);
    }
    EvaluationContext context = new EvaluationContext(query, outer, layout);
    if (select.getWhere() != null) {
      List<Object[]> kept = new ArrayList<>();
      for (Object[] row : rows) {
        context.setRow(row);
        if (isTrue(select.getWhere().evaluate(context))) {
          kept.add(row);
        }
      }
      rows = kept;
    }
    ArgList<Expression> items = expand(select.getColumns(), layout);
    // Grouping applies when GROUP BY or HAVING is present or any item holds an aggregate, so
    // SELECT COUNT(*) FROM t forms one group.
    boolean grouped = !select.getGroupBy().isEmpty() || select.getHaving() != null;
    for (Expression item : items) {
      grouped |= item.hasAggregate();
    }
    List<Object[]> output = new ArrayList<>();
    List<Object[]> keys = new ArrayList<>();
    if (grouped) {
      Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<>();
      for (Object[] row : rows) {
        context.setRow(row);
        List<Object> key = new ArrayList<>();
        for (Expression expression : select.getGroupBy()) {
          // Keys are normalized, so 1, 1L and 1.0 all become BigDecimal 1 and fall into one group.
          key.add(normalize(expression.evaluate(context)));
        }
        groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
      }
      // An aggregate over no rows with no GROUP BY still yields one output row for the empty
      // group; with GROUP BY it yields none.
      if (groups.isEmpty() && select.getGroupBy().isEmpty()) {
        groups.put(Collections.emptyList(), Collections.emptyList());
      }
      for (List<Object[]> group : groups.values()) {
        context.setGroup(group);
        // An empty group gets an all-null row, so plain column references evaluate to null.
        context.setRow(group.isEmpty() ? new Object[layout.size()] : group.get(0));
        if (select.getHaving() != null && !isTrue(select.getHaving().evaluate(context))) {
          continue;
        }
        output.add(evaluate(items, context));
        // Keys are evaluated with the group set, so ORDER BY may use aggregates.
        keys.add(sortKeys(select, items, context));
      }
      context.setGroup(null);
    } else {
      for (Object[] row : rows) {
        context.setRow(row);
        output.add(evaluate(items, context));
        FunctionRegistry.numberRow(items, output.get(output.size() - 1), output.size());
        keys.add(sortKeys(select, items, context));
      }
    }
    // DISTINCT compares normalized output rows and keeps the first occurrence together with its
    // sort key, so rows and keys stay index-aligned.
    if (select.isDistinct()) {
      Set<List<Object>> seen = new HashSet<>();
      List<Object[]> distinctRows = new ArrayList<>();
      List<Object[]> distinctKeys = new ArrayList<>();
      for (int i = 0; i < output.size(); i++) {
        if (seen.add(key(output.get(i)))) {
          distinctRows.add(output.get(i));
          distinctKeys.add(keys.get(i));
        }
      }
      output = distinctRows;
      keys = distinctKeys;
    }
    ColumnInfo2[] columns = new ColumnInfo2[items.size()];
    for (int i = 0; i < columns.length; i++) {
      Expression item = items.get(i);
      int index = item instanceof ColumnRef ? layout.find(((ColumnRef) item).getTable(), ((ColumnRef) item).getColumnName()) : -1;
      ColumnInfo2 source = index >= 0 ? layout.getColumn(index) : null;
      // A bare column reference keeps its source column's metadata; an aliased or computed item
      // gets a new column named by its label and typed from the layout.
      columns[i] = source != null && item.getAlias() == null ? source
          : RowLayout.column(index >= 0 ? layout.getQualifier(index) : null, item.getLabel(), item.getSqlType(layout));
      columns[i] = FunctionRegistry.castColumn(item, columns[i]);
    }
    context.setRow(null);
    return new RowListResult(columns, limit(select, sort(select, output, keys), context));
  }

  private static List<Object[]> from(QueryContext query, MetadataOptions item, RowLayout layout, EvaluationContext outer)
      throws Exception {
    List<Object[]> rows = source(query, item, layout, outer);
    // Joins chain left-deep: each TableSpec's table carries the next join, and the growing layout
    // is the left side of each step.
    for (TableSpec join = item.getJoin(); join != null; join = join.getTable().getJoin()) {
      RowLayout right = new RowLayout(query);
      List<Object[]> rightRows = source(query, join.getTable(), right, outer);
      rows = join(query, layout, rows, right, rightRows, join, outer);
    }
    return rows;
  }

  private static List<Object[]> source(QueryContext query, MetadataOptions item, RowLayout layout,
      EvaluationContext outer) throws Exception {
    // A derived table runs as a nested query; a named table is scanned through a new ScanPlanNode.
    RowListResult result = item.getSelect() != null ? run(query, item.getSelect(), outer)
        : (RowListResult) new ScanPlanNode().on(query, item).execute();
    for (ColumnInfo2 column : result.getMetadata()) {
      // Columns are tagged with the item's qualifier so that t.col can resolve against them.
      layout.add(item.getQualifier(), column);
    }
    return result.getRows();
  }

  private static List<Object[]> join(QueryContext query, RowLayout layout, List<Object[]> leftRows, RowLayout right,
      List<Object[]> rightRows, TableSpec join, EvaluationContext outer) throws Exception {
    int leftSize = layout.size();
    List<String> common = join.getUsing();
    // NATURAL joins on every right column name also found anywhere in the left layout; otherwise
    // USING supplies the names.
    if (join.getJoinType() == JoinType.NATURAL) {
      common = new ArrayList<>();
      for (int i = 0; i < right.size(); i++) {
        String name = right.getColumn(i).getName();
        if (layout.find(null, name) >= 0) {
          common.add(name);
        }
      }
    }
    List<int[]> pairs = new ArrayList<>();
    Set<Integer> dropped = new HashSet<>();
    if (common != null) {
      for (String name : common) {
        int l = layout.find(null, name);
        int r = right.find(null, name);
        if (l < 0 || r < 0) {
          throw new DateException("SQL", "Invalid column name: '{0}'.", name);
        }
        pairs.add(new int[] { l, r });
        // The right copy of each common column is dropped, so SELECT * shows it once, from the
        // left side.
        dropped.add(r);
      }
    }
    RowLayout combined = new RowLayout(query);
    combined.addAll(layout);
    for (int i = 0; i < right.size(); i++) {
      if (!dropped.contains(i)) {
        combined.add(right.getQualifier(i), right.getColumn(i));
      }
    }
    EvaluationContext context = new EvaluationContext(query, outer, combined);
    JoinType type = join.getJoinType();
    List<Object[]> rows = new ArrayList<>();
    boolean[] rightMatched = new boolean[rightRows.size()];
    for (Object[] left : leftRows) {
      boolean matched = false;
      for (int r = 0; r < rightRows.size(); r++) {
        Object[] candidate = rightRows.get(r);
        boolean ok = true;
        for (int[] pair : pairs) {
          // A null left key never matches, as SQL equality with null is not true. The ON condition
          // is tested only after the key columns agree.
          ok &= left[pair[0]] != null && SqlTypeUtils.compare(left[pair[0]], candidate[pair[1]]) == 0;
        }
        Object[] row = combine(left, candidate, dropped, combined.size());
        if (ok && join.getCondition() != null) {
          context.setRow(row);
          ok = isTrue(join.getCondition().evaluate(context));
        }
        if (ok) {
          rows.add(row);
          matched = true;
          rightMatched[r] = true;
        }
      }
      // LEFT and FULL keep unmatched left rows padded with nulls; RIGHT and FULL then add
      // unmatched right rows with a null left part.
      if (!matched && (type == JoinType.LEFT || type == JoinType.FULL)) {
        rows.add(combine(left, new Object[right.size()], dropped, combined.size()));
      }
    }
    if (type == JoinType.RIGHT || type == JoinType.FULL) {
      for (int r = 0; r < rightRows.size(); r++) {
        if (!rightMatched[r]) {
          // Here the common columns are null as well, since their values come from the left part.
          rows.add(combine(new Object[leftSize], rightRows.get(r), dropped, combined.size()));
        }
      }
    }
    // The caller's layout is replaced in place, so from sees the combined columns at the next
    // join.
    layout.setTo(combined);
    return rows;
  }

  private static Object[] combine(Object[] left, Object[] right, Set<Integer> dropped, int size) {
    // Left values are copied first, then the kept right values fill the rest; size must equal the
    // left length plus the kept right count.
    Object[] row = Arrays.copyOf(left, size);
    int position = left.length;
    for (int i = 0; i < right.length; i++) {
      if (!dropped.contains(i)) {
        row[position++] = right[i];
      }
    }
    return row;
  }

  private static ArgList<Expression> expand(ArgList<Expression> columns, RowLayout layout) throws DateException {
    ArgList<Expression> items = new ArgList<>();
    for (Expression column : columns) {
      if (!(column instanceof AllColumns)) {
        items.add(column);
        continue;
      }
      String table = ((AllColumns) column).getTable();
      boolean found = false;
      for (int i = 0; i < layout.size(); i++) {
        // t.* matches its qualifier regardless of case. Both * and t.* skip hidden columns, and a
        // t.* matching nothing is an error.
        if ((table == null || table.equalsIgnoreCase(layout.getQualifier(i))) && !layout.getColumn(i).isHidden()) {
          items.add(new ColumnRef(layout.getQualifier(i), layout.getColumn(i).getName(), null));
          found = true;
        }
      }
      if (table != null && !found) {
        throw new DateException("SQL", "The table [{0}] does not exist.", table);
      }
    }
    return items;
  }

  private static Object[] evaluate(ArgList<Expression> items, EvaluationContext context) throws Exception {
    Object[] row = new Object[items.size()];
    for (int i = 0; i < row.length; i++) {
      row[i] = items.get(i).evaluate(context);
    }
    return row;
  }

  private static Object[] sortKeys(CompoundStatement query, ArgList<Expression> items, EvaluationContext context)
      throws Exception {
    Object[] keys = new Object[query.getOrderBy().size()];
    for (int i = 0; i < keys.length; i++) {
      Expression expression = query.getOrderBy().get(i).getExpression();
      // An integer literal in ORDER BY is a 1-based position in the select list, so ORDER BY 2
      // sorts by the second item. 0, or a number past the item count, throws.
      if (expression instanceof ParameterValue && ((ParameterValue) expression).getValue() != null
          && ((ParameterValue) expression).getValue().getValue() instanceof Integer) {
        int position = (Integer) ((ParameterValue) expression).getValue().getValue();
        if (position < 1 || position > items.size()) {
          throw new DateException("SQL", "The ORDER BY position {0} is out of range.", position);
        }
        expression = items.get(position - 1);
      }
      keys[i] = expression.evaluate(context);
    }
    return keys;
  }

  private static List<Object[]> sort(CompoundStatement query, List<Object[]> rows, List<Object[]> keys) {
    if (!query.hasOrderBy()) {
      return rows;
    }
    // Sorts an index array so rows and their precomputed keys stay paired. Arrays.sort on objects
    // is stable, so ties keep input order.
    Integer[] order = new Integer[rows.size()];
    for (int i = 0; i < order.length; i++) {
      order[i] = i;
    }
    ArgList<OrderByItem> items = query.getOrderBy();
    Arrays.sort(order, (a, b) -> {
      for (int k = 0; k < items.size(); k++) {
        Object x = keys.get(a)[k];
        Object y = keys.get(b)[k];
        boolean descending = items.get(k).getSortOrder() == SortOrder.DESC;
        int result;
        if (x == null || y == null) {
          // Without NULLS FIRST or LAST, nulls sort first when ascending and last when descending.
          boolean nullsFirst = items.get(k).getNullsOrder() != null ? "FIRST".equals(items.get(k).getNullsOrder())
              : !descending;
          result = x == y ? 0 : (x == null) == nullsFirst ? -1 : 1;
        } else {
          result = SqlTypeUtils.compare(x, y);
          result = descending ? -result : result;
        }
        if (result != 0) {
          return result;
        }
      }
      return 0;
    });
    List<Object[]> sorted = new ArrayList<>();
    for (Integer index : order) {
      sorted.add(rows.get(index));
    }
    return sorted;
  }

  private static List<Object[]> limit(CompoundStatement query, List<Object[]> rows, EvaluationContext context)
      throws Exception {
    int offset = query.getOffset() == null ? 0 : count(query.getOffset(), context);
    int end = rows.size();
    if (query.getLimit() != null) {
      // A LIMIT evaluating to null comes back as -1, read as no limit. The end is computed in long
      // so offset plus limit cannot overflow; OFFSET 2 LIMIT 3 over 10 rows keeps indexes 2 to 4.
      int limit = count(query.getLimit(), context);
      if (limit >= 0) {
        end = (int) Math.min(end, (long) offset + limit);
      }
    }
    // An offset at or past the end gives an empty list instead of throwing.
    return offset >= end ? new ArrayList<>() : new ArrayList<>(rows.subList(offset, end));
  }

  private static int count(Expression expression, EvaluationContext context) throws Exception {
    Object value = expression.evaluate(context);
    if (value == null) {
      return -1;
    }
    // intValueExact throws on fractions or values outside int range, such as LIMIT 2.5.
    return SqlTypeUtils.toDecimal(value).intValueExact();
  }

  private static List<Object[]> distinct(List<Object[]> rows) {
    Set<List<Object>> seen = new HashSet<>();
    List<Object[]> result = new ArrayList<>();
    for (Object[] row : rows) {
      if (seen.add(key(row))) {
        result.add(row);
      }
    }
    return result;
  }

  private static List<Object> key(Object[] row) {
    List<Object> key = new ArrayList<>();
    for (Object value : row) {
      key.add(normalize(value));
    }
    return key;
  }

  private static Object normalize(Object value) {
    if (value instanceof Number && !(value instanceof BigDecimal)) {
      // Doubles go through their decimal string with trailing zeros stripped, so 2.50 and 2.5
      // match; other integral numbers become whole BigDecimals.
      return value instanceof Double || value instanceof Float ? new BigDecimal(value.toString()).stripTrailingZeros()
          : BigDecimal.valueOf(((Number) value).longValue());
    }
    return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros() : value;
  }

  static boolean isTrue(Object value) throws DateException {
    // UNKNOWN from a null comparison counts as not true, so WHERE, HAVING and ON drop those rows.
    return LogicalCondition.truth(value) == ThreeValuedBoolean.TRUE;
  }
}
