package MelroTra;

import java.util.List;
import java.util.Vector;

/** The LIKE pattern or WHERE condition of a SHOW command, tried on the rows of its answer. */
final class FilterUtils {
  private FilterUtils() {
  }

  static void filterNames(String[] names, Expression filter, Vector out) throws DateException {
    for (String name : names) {
      DataRow row = new DataRow();
      row.set("NAME", name);
      if (accepts(filter, row, "NAME")) {
        out.add(name);
      }
    }
  }

  /** SQL LIKE, ignoring case. */
  static boolean matches(String pattern, String name) {
    return Comparison.like(name, pattern);
  }

  /**
   * Whether the row passes the filter: its columns by name, any other name (the LIKE form's, or the label the client
   * sees) standing for the row's name column.
   */
  static boolean accepts(Expression filter, DataRow row, String column) throws DateException {
    if (filter == null) {
      return true;
    }
    List<String> names = row.getNames();
    RowLayout layout = new RowLayout(null) {
      @Override
      public int find(String qualifier, String name) {
        for (int i = 0; i < names.size(); i++) {
          if (names.get(i).equalsIgnoreCase(name)) {
            return i;
          }
        }
        return names.size();
      }
    };
    Object[] values = new Object[names.size() + 1];
    for (int i = 0; i < names.size(); i++) {
      values[i] = row.get(names.get(i));
    }
    values[names.size()] = row.get(column);
    EvaluationContext context = new EvaluationContext(null, null, layout);
    context.setRow(values);
    try {
      return Boolean.TRUE.equals(filter.evaluate(context));
    } catch (DateException e) {
      throw e;
    } catch (Exception e) {
      throw ExceptionFactory.wrap(e);
    }
  }
}
