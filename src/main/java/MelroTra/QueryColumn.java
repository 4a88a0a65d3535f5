package MelroTra;

/** A column of an information-schema result: the name its rows are keyed by, the label the client sees, its MySQL type. */
class QueryColumn {
  private final String name;
  private final String alias;
  private final int type;

  QueryColumn(String name, String alias, int type) {
    this.name = name;
    this.alias = alias;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getColumnName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }

  public int getType() {
    return type;
  }
}
