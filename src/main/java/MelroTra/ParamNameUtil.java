package MelroTra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Helpers on the names that statements use. */
final class ParamNameUtil {
  private static final Set<String> AGGREGATES = new HashSet<>(Arrays.asList("COUNT", "COUNT_BIG", "SUM", "MIN", "MAX", "AVG"));

  private ParamNameUtil() {
  }

  static boolean isAggregateFunction(String name) {
    return name != null && AGGREGATES.contains(name.toUpperCase(Locale.ROOT));
  }

  /** Whether the name is quoted in brackets: [Name]. */
  static boolean isBracketed(String name) {
    return name != null && name.length() > 1 && name.startsWith("[") && name.endsWith("]");
  }

  /** A parameter's name without the @ of an EXEC argument and without brackets. */
  static String normalize(String name) {
    String text = name == null ? "" : name.trim();
    if (text.startsWith("@")) {
      text = text.substring(1);
    }
    return text.startsWith("[") && text.endsWith("]") ? text.substring(1, text.length() - 1) : text;
  }

  /** The conditions joined by the operator; null when there are none (null conditions are left out). */
  static Expression combine(java.util.List<Expression> conditions, LogicalOperator operator) {
    Expression result = null;
    for (Expression condition : conditions) {
      result = condition == null ? result : result == null ? condition : new LogicalCondition(result, operator, condition);
    }
    return result;
  }
}
