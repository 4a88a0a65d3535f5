package MelroTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a metadata cache (ProcedureColumnsMetadata, IndexInfoTable): its columns and the statements that read, drop
 * and add its rows; each row carries the driver's version and edition and the time it was written.
 */
abstract class MetadataTableBase {
  protected MetadataOptions table;
  protected List<ColumnInfo2> columns;
  protected final ParameterValue version = new ParameterValue(ValueType.STRING, new cdata.jdbc.sendgrid.SendGridDriver().getMajorVersion() + "."
      + new cdata.jdbc.sendgrid.SendGridDriver().getMinorVersion());
  protected final ParameterValue edition = new ParameterValue(ValueType.STRING, "JDBC");
  private Object createTime;

  protected void initialize(MetadataOptions options, int columnCount) {
    table = options;
    columns = new ArrayList<>(columnCount);
  }

  protected ColumnInfo2 createColumn(String name, String type, String size) {
    int sqlType = TimeSource.toSqlType(type);
    int length = size == null ? 0 : Integer.parseInt(size);
    return new ColumnInfo2(columns.size(), table.getCatalog(), table.getSchema(), table.getTable(), name, sqlType, sqlType, length, length, 0,
        true, false, false, false, false, false, false, null, null, null);
  }

  /** SELECT the columns FROM the table [WHERE the columns named = the values] ORDER BY the columns named. */
  protected SelectStatement createSelect(String[] names, String[] whereNames, Object[] whereValues, String[] orderBy) {
    SelectStatement select = new SelectStatement(null);
    select.setFrom(table);
    ArgList<Expression> list = new ArgList<>();
    for (String name : names) {
      list.add(new ColumnRef(name));
    }
    select.setColumns(list);
    select.setWhere(condition(whereNames, whereValues));
    ArgList<OrderByItem> order = new ArgList<>();
    for (String name : orderBy == null ? new String[0] : orderBy) {
      order.add(new OrderByItem(new ColumnRef(name), SortOrder.ASC, null, null));
    }
    select.setOrderBy(order);
    return select;
  }

  /** DELETE FROM the table [WHERE the columns named = the values]. */
  protected DeleteStatement createDelete(String[] names, Object[] values) {
    DeleteStatement delete = new DeleteStatement(null);
    delete.setTable(table);
    delete.setWhere(condition(names, values));
    return delete;
  }

  protected InsertStatement createInsert(String[] names, Object[] values) {
    ArgList<NamedParameter> arguments = new ArgList<>();
    for (int i = 0; i < names.length; i++) {
      arguments.add(new NamedParameter(names[i], (ParameterValue) values[i]));
    }
    return new InsertStatement(table.getTable(), arguments);
  }

  private static Expression condition(String[] names, Object[] values) {
    List<Expression> filter = new ArrayList<>();
    for (int i = 0; names != null && i < names.length; i++) {
      filter.add(new Comparison(new ColumnRef(names[i]), ComparisonOperator.EQUAL, (Expression) values[i]));
    }
    return ParamNameUtil.combine(filter, LogicalOperator.And);
  }

  /** The values of the select's parameters, under the names (with @) the statement gives them. */
  protected ParameterList prepareParameters(SelectStatement select, ParameterList parameters) {
    ParameterList prepared = new ParameterList();
    for (PositionalParameter parameter : parameters) {
      prepared.add(new PositionalParameter("@" + ParamNameUtil.normalize(parameter.getName()), parameter.getValue()));
    }
    return prepared;
  }

  /** The time the rows read were written. */
  protected void setCreateTime(Object createTime) {
    this.createTime = createTime;
  }

  protected static int getInt(CommandResult result, int index, int defaultValue) throws Exception {
    Object value = result.getValue(index, java.sql.Types.INTEGER);
    return value == null ? defaultValue : (Integer) value;
  }

  protected static String getString(CommandResult result, int index, String defaultValue) throws Exception {
    Object value = result.getValue(index, java.sql.Types.VARCHAR);
    return value == null ? defaultValue : (String) value;
  }

  protected static boolean getBoolean(CommandResult result, int index, boolean defaultValue) throws Exception {
    Object value = result.getValue(index, java.sql.Types.BIT);
    return value == null ? defaultValue : (Boolean) value;
  }
}
