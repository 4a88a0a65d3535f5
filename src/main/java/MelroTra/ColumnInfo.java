/*
 * Plain holder for one column's catalog, schema, table, name, type name, and nullable and
 * auto-increment flags, with public fields and no behavior.
 */
package MelroTra;

class ColumnInfo {
    public String catalogName;
    public String schemaName;
    public String tableName;
    public String columnName;
    public String typeName;
    public boolean nullable;
    public boolean autoIncrement;
}
