/*
 * Evaluates STDEVP and the JSON aggregates for one group. For each of the group's rows it makes
 * that row current, evaluates the call's arguments and collects text values. It then drops nulls
 * and either counts them, joins them, or parses them as numbers for sum, min, max or population
 * standard deviation. Row ids come from a map kept in the query's state store, so one row array
 * gets the same key in every evaluator of that query.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.DoubleSummaryStatistics;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Evaluates an aggregate call (STDEVP, the JSON aggregates) over the rows of the group being evaluated. */
class FunctionEvaluator {
  private final FunctionCall body;
  private final EvaluationContext group;
  private final QueryContext query;

  /** The field name and the sort order of the call's column are not needed by these aggregates. */
  FunctionEvaluator(FunctionCall body, EvaluationContext group, String fieldName, QueryContext query, SortOrder sortOrder) {
    this.body = body;
    this.group = group;
    this.query = query;
  }

  protected QueryContext getQueryContext() {
    return query;
  }

  /** The value of an argument for the group's current row. */
  protected Object evaluateArgument(int argIndex, RowKey currentRowKey, Expression rr, boolean finalGroupRow)
      throws Exception {
    // The index, row key and last-row flag are not used here; an overriding subclass receives
    // them.
    return rr.evaluate(group);
  }

  @SuppressWarnings("unchecked")
  Object evaluate() throws Exception {
    String name = body.getFunctionName().toUpperCase(Locale.ROOT);
    // Only a grouped evaluation has rows to aggregate, so an ungrouped call is rejected.
    if (group.getGroup() == null) {
      throw new DateException("SQL", "The aggregate function '{0}' cannot be used here.", body.getFunctionName());
    }
    Map<Object[], Integer> ids = (Map<Object[], Integer>) query.getStateStore()
        .computeIfAbsent("FunctionEvaluator:RowIds", k -> new IdentityHashMap<Object[], Integer>());
    List<String> values = new ArrayList<>();
    Object[] current = group.getRow();
    try {
      List<Object[]> rows = group.getGroup();
      for (int r = 0; r < rows.size(); r++) {
        group.setRow(rows.get(r));
        // The IdentityHashMap compares rows by reference, so rows with equal values still get
        // distinct ids. A new row gets the map's size as its id, giving 0, 1, 2 in first-seen
        // order.
        RowKey key = new RowKey(ids.computeIfAbsent(rows.get(r), row -> ids.size()));
        Object[] args = new Object[body.getArguments().size()];
        for (int i = 0; i < args.length; i++) {
          args[i] = evaluateArgument(i, key, body.getArguments().get(i), r == rows.size() - 1);
        }
        // With other than one argument, STDEVP adds a null, which is removed below.
        if (name.equals("STDEVP")) {
          values.add(args.length == 1 ? IntegerConverter.asString(args[0], null) : null);
        } else if (args.length != 2) {
          throw new DateException("Function", "The function {0} takes {1} argument(s).", name, 2);
        } else if (name.equals("JSON_MAX")) {
          values.add(IntegerConverter.asString(FunctionRegistry.find(name).evaluate(new EvalContext(group), args), null));
        } else if (args[0] != null) {
          values.addAll(JsonArgs.collectValues(args));
        }
      }
    } finally {
      // Puts back the row that was current before the loop, even when an argument fails.
      group.setRow(current);
    }
    values.removeIf(value -> value == null);
    // Counted before the empty check, so an empty or all-null group gives 0 rather than null.
    if (name.equals("JSON_COUNT")) {
      return values.size();
    }
    if (values.isEmpty()) {
      return null;
    }
    // Values are joined in row order, so "a" and "b" give "a,b".
    if (name.equals("JSON_EXTRACT")) {
      return String.join(",", values);
    }
    double[] numbers = new double[values.size()];
    for (int i = 0; i < numbers.length; i++) {
      try {
        // A single value that is not a number fails the whole call.
        numbers[i] = Double.parseDouble(values.get(i));
      } catch (NumberFormatException e) {
        throw new DateException("Function", "The value {0} is not a numeric.", values.get(i));
      }
    }
    DoubleSummaryStatistics stats = Arrays.stream(numbers).summaryStatistics();
    switch (name) {
      case "JSON_SUM":
        return stats.getSum();
      case "JSON_MIN":
        return stats.getMin();
      case "JSON_MAX":
        return stats.getMax();
      // Population standard deviation, sqrt(sum((x - mean)^2) / n): for 2 and 4 the mean is 3, the
      // squares sum to 2, 2 / 2 = 1, and the result is 1.
      default:
        return Math.sqrt(Arrays.stream(numbers).map(x -> (x - stats.getAverage()) * (x - stats.getAverage())).sum()
            / numbers.length);
    }
  }
}
