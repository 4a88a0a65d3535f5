package MelroTra;

import java.util.List;

/** Questions the rewriters ask about a select. */
final class QueryInspector {
  private QueryInspector() {
  }

  static boolean hasNoSource(SelectStatement select) {
    return select.getFrom() == null;
  }

  static boolean hasComputedItems(List<Expression> items) {
    for (Expression item : items) {
      if (item.isComputed()) {
        return true;
      }
    }
    return false;
  }

  static boolean hasAggregates(List<Expression> items) {
    for (Expression item : items) {
      if (item.hasAggregate()) {
        return true;
      }
    }
    return false;
  }
}
