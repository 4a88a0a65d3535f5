package MelroTra;

/** The table types of a data source: those of tables (TABLE) and those of views (VIEW). */
public class TableTypes implements ObjectTypes {
  private final String[] tables;
  private final String[] views;

  public TableTypes(String[] tables, String[] views) {
    this.tables = tables;
    this.views = views;
  }

  public String[] tables() {
    return tables;
  }

  public String[] views() {
    return views;
  }

  @Override
  public String[] getTableTypes() {
    return tables;
  }

  @Override
  public String[] getViewTypes() {
    return views;
  }
}
