package MelroTra;

/** A column of a CREATE TABLE or ALTER TABLE statement, as the sys_tables script takes it. */
public class ColumnDef {
  public String name;
  public String dataType;
  public String rsbDataType;
  public boolean isKey;
  public String size;
  public String scale;
  public boolean nullable = true;
  public String defaultValue;
  public String autoIncrement;
}
