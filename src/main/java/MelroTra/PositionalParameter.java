/*
 * Pairs a name with a value that is fixed at construction, plus a JDBC type code that starts as
 * java.sql.Types.OTHER until setSqlType changes it.
 */
package MelroTra;

public class PositionalParameter {
  private String name;
  private Object value;
  private int sqlType;

  public PositionalParameter(String name, Object value) {
    this.name = name;
    this.value = value;
    this.sqlType = java.sql.Types.OTHER;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Object getValue() {
    return value;
  }

  public int getSqlType() {
    return sqlType;
  }

  public void setSqlType(int sqlType) {
    this.sqlType = sqlType;
  }
}
