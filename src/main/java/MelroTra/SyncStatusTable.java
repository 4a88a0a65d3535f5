/*
 * System table sys_syncstatus that exposes replication status records as rows of ten columns.
 * fetchRows reads the Query filter value from the request and parses it into criteria when it is
 * non-empty. It then passes those criteria to a status reader over the data source's sync store.
 * Each record the reader yields becomes one row. Timestamps are formatted as text with a zone
 * offset, and the affected-row count is stored as a string.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

class SyncStatusTable extends SystemTable {

  public SyncStatusTable() {
    super("sys_syncstatus");
  }

  @Override
  public void defineColumns() throws Exception {
    // Post-increment makes each column's ordinal (index - 1) equal its array slot, 0 through 9, so
    // the array size must match the number of columns added.
    int index = 0;

    this.columns = new ColumnInfo2[10];
    this.columns[index++] = stringColumn(index - 1, "ReplicateId", 255);
    this.columns[index++] = stringColumn(index - 1, "Source", 4000);
    this.columns[index++] = stringColumn(index - 1, "Destination", 4000);
    this.columns[index++] = stringColumn(index - 1, "Query", 4000);
    this.columns[index++] = dateTimeColumn(index - 1, "LastModTime");
    this.columns[index++] = dateTimeColumn(index - 1, "LastRunTime");
    this.columns[index++] = stringColumn(index - 1, "Status", 255);
    this.columns[index++] = stringColumn(index - 1, "Info", 255);
    this.columns[index++] = numberColumn(index - 1, "AffectedRows");
    this.columns[index++] = stringColumn(index - 1, "Other", 4000);

    // The base implementation is called only after all ten slots are filled.
    super.defineColumns();
  }

  @Override
  public List<DataRow> fetchRows(
      ConnectionInfo connection, RowScanner rowScanner,
      QueryFilter filterInfo, ParameterList pd)
      throws Exception {
    // The connection must also be a MetadataSchemaProvider whose database is a RemotingDataSource,
    // or these casts throw ClassCastException.
    MetadataSchemaProvider schema = (MetadataSchemaProvider) connection;

    RemotingDataSource dataSource = (RemotingDataSource) schema.getDatabase();

    String query = getFilterValue(filterInfo, "Query",
        pd);
    return queryRows(query, dataSource);
  }

  private List<DataRow> queryRows(String filterInfo,
      RemotingDataSource dataSource) throws Exception {
    List<DataRow> rowList = new ArrayList<DataRow>();

    Criteria pe = null;
    // With no Query filter the criteria stay null and are passed to setFilter as null.
    if (!StringUtils.isNullOrEmpty(filterInfo)) {
      QueryParser p = QueryParser.parse(filterInfo);

      pe = p.getCriteria();
    }

    SyncStatusReader sio = SyncStatusReader.open(dataSource, dataSource.getSyncStore());
    sio.setFilter(pe);
    while (sio.next()) {
      DataRow row = ScriptInfoFactory.create();
      row.set("ReplicateId", sio.getReplicateId());
      row.set("Source", sio.getSource());
      row.set("Destination", sio.getDestination());
      row.set("Query", sio.getQuery());

      // Null timestamps are stored as null because format is called on the returned object.
      if (sio.getLastModTime() != null) {
        row.set("LastModTime",
            sio.getLastModTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
      } else {
        row.set("LastModTime", (String) null);
      }

      if (sio.getLastRunTime() != null) {
        row.set("LastRunTime",
            sio.getLastRunTime().format("yyyy-MM-dd'T'HH:mm:ssZ"));
      } else {
        row.set("LastRunTime", (String) null);
      }

      row.set("Status", sio.getStatus());
      row.set("Info", sio.getInfo());
      // Concatenating with an empty string turns the count into its decimal text, e.g. 42 becomes
      // "42".
      row.set("AffectedRows", sio.getAffectedRows() + "");
      row.set("Other", sio.getOther());

      rowList.add(row);
    }

    return rowList;
  }
}
