package MelroTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** The columns of the rows a query block works on, each with the table name or alias that qualifies it. */
public class RowLayout {
  public static final int NOT_FOUND = -1;
  public static final int AMBIGUOUS = -2;

  private final QueryContext query;
  private final List<String> qualifiers = new ArrayList<>();
  private final List<ColumnInfo2> columns = new ArrayList<>();

  public RowLayout(QueryContext query) {
    this.query = query;
  }

  public void add(String qualifier, ColumnInfo2 column) {
    qualifiers.add(qualifier);
    columns.add(column);
  }

  public void addAll(RowLayout other) {
    qualifiers.addAll(other.qualifiers);
    columns.addAll(other.columns);
  }

  public void setTo(RowLayout other) {
    qualifiers.clear();
    columns.clear();
    addAll(other);
  }

  public int size() {
    return columns.size();
  }

  public ColumnInfo2 getColumn(int index) {
    return columns.get(index);
  }

  public String getQualifier(int index) {
    return qualifiers.get(index);
  }

  public ColumnInfo2[] getColumns() {
    return columns.toArray(new ColumnInfo2[0]);
  }

  /** The index of the column, NOT_FOUND, or AMBIGUOUS when two columns answer to the name. */
  public int find(String qualifier, String name) {
    int found = NOT_FOUND;
    for (int i = 0; i < columns.size(); i++) {
      if (columns.get(i).getName().equalsIgnoreCase(name)
          && (qualifier == null || qualifier.equalsIgnoreCase(qualifiers.get(i)))) {
        if (found >= 0) {
          return AMBIGUOUS;
        }
        found = i;
      }
    }
    return found;
  }

  public int getParameterType(ParameterValue parameter) {
    try {
      Object value = query.getParameter(parameter);
      return value == null ? Types.VARCHAR : SqlTypeUtils.sqlTypeOf(value);
    } catch (DateException e) {
      return Types.VARCHAR;
    }
  }

  static DateException unknownColumn(ColumnRef column) {
    return new DateException("SQL", "Invalid column name: '{0}'.", column.toString());
  }

  /** A column of a result that no table describes: its name and type. */
  static ColumnInfo2 column(String table, String name, int sqlType) {
    return new ColumnInfo2(0, null, null, table, name, sqlType, sqlType, SqlTypeUtils.isNumericType(sqlType) ? 38 : 2000,
        SqlTypeUtils.isNumericType(sqlType) ? 38 : 0, 0, false, false, false, true, true, false, false, null, null, null);
  }
}
