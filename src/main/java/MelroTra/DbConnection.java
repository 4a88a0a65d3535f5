package MelroTra;

import cdata.jdbc.sendgrid.SendGridDriver;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A driver connection opened for a client of the remoting server, with the settings of its data source. */
public class DbConnection {
  private final Connection connection;

  public DbConnection(RemotingDataSource source) throws Exception {
    Properties settings = new Properties();
    settings.putAll(source.getSettings());
    connection = new SendGridDriver().connect("jdbc:sendgrid:", settings);
  }

  Connection getConnection() {
    return connection;
  }

  public void close() throws Exception {
    connection.close();
  }
  /** The columns of a table, from its script; an error when no table has the name. */
  public ColumnInfo2[] getColumns(String catalog, String schema, String table) throws Exception {
    ColumnInfo2[] columns = context().getDataSource().getColumns(null, catalog, schema, table);
    if (columns == null) {
      throw new DateException(ErrorCode.SQL.name(), "The table [{0}] does not exist.", table);
    }
    return columns;
  }

  /** The tables of the catalog (TableCatalog's rows of type TABLE) that a script describes. */
  public TableInfo[] getTables(String catalog, String schema, String table) throws Exception {
    return tables("TABLE");
  }

  public TableInfo[] getViews(String catalog, String schema, String table) throws Exception {
    return tables("VIEW");
  }

  private TableInfo[] tables(String type) throws Exception {
    List<TableInfo> tables = new ArrayList<>();
    for (String[] row : TableCatalog.forSendGrid().getTableRows()) {
      TableInfo info = row[0].equals(type) ? ScriptValidator.lookupTable(context().getDataSource(), row[2], false) : null;
      if (info != null) {
        tables.add(info);
      }
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** Runs a parsed query through the driver's engine. */
  public CommandResult execute(QualifiedName2 query, List<PositionalParameter> parameters, int maxRows) throws Exception {
    return QueryPlan.execute(new QueryContext(context(), parameters, maxRows), query.getStatement());
  }

  private ConnectionContext context() throws java.sql.SQLException {
    return connection.unwrap(ConnectionContext.class);
  }
}
