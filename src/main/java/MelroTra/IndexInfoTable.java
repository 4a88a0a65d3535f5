/*
 * Defines a 15-column metadata table for index details and turns query results back into
 * FunctionColumnInfo objects. The constructor adds the columns and prepares three commands: an
 * update keyed on Index, a query with no column or value arguments, and an insert. readRows walks
 * a CommandResult row by row; it takes the table's create time from the first row and builds one
 * entry per row.
 */
package MelroTra;

class IndexInfoTable extends MetadataTable {

    public IndexInfoTable(MetadataOptions option) {
        initialize(option, 15);
        columns.add(createColumn("Index", "INTEGER", (String) null));
        columns.add(createColumn("Ordinal", "INTEGER", (String) null));
        columns.add(createColumn("CatalogName", "VARCHAR", "512"));
        columns.add(createColumn("SchemaName", "VARCHAR", "512"));
        columns.add(createColumn("TableName", "VARCHAR", "512"));
        columns.add(createColumn("ColumnName", "VARCHAR", "512"));
        columns.add(createColumn("IndexName", "VARCHAR", "512"));
        columns.add(createColumn("SortOrder", "VARCHAR", "20"));
        columns.add(createColumn("IsUnique", "BIT", (String) null));
        columns.add(createColumn("IsPrimary", "BIT", (String) null));
        columns.add(createColumn("Type", "INTEGER", (String) null));
        columns.add(createColumn("ExtraInfo", "TEXT", "10000"));
        columns.add(createColumn("CreateTime", "TIMESTAMP", (String) null));
        columns.add(createColumn("Version", "VARCHAR", "50"));
        columns.add(createColumn("Edition", "VARCHAR", "50"));

        // The update sets every column except Index, which is passed separately as the key.
        updateCommand = buildUpdate(new String[]{"Ordinal", "CatalogName", "SchemaName", "TableName", "ColumnName", "IndexName", "SortOrder", "IsUnique", "IsPrimary", "Type", "ExtraInfo", "CreateTime", "Version", "Edition"}, null, null, new String[]{"Index"});
        queryCommand = buildQuery((String[]) null, (Object[]) null);
        // The insert binds the first 13 columns, in column order, to parameters @p0 through @p12;
        // Version and Edition take the inherited versionValue and editionValue, so callers supply
        // only the first 13 values.
        insertCommand = buildInsert(new String[]{"Index", "Ordinal", "CatalogName", "SchemaName", "TableName", "ColumnName", "IndexName", "SortOrder", "IsUnique", "IsPrimary", "Type", "ExtraInfo", "CreateTime", "Version", "Edition"}, new Object[]{
                new ParameterValue("@p0"),
                new ParameterValue("@p1"),
                new ParameterValue("@p2"),
                new ParameterValue("@p3"),
                new ParameterValue("@p4"),
                new ParameterValue("@p5"),
                new ParameterValue("@p6"),
                new ParameterValue("@p7"),
                new ParameterValue("@p8"),
                new ParameterValue("@p9"),
                new ParameterValue("@p10"),
                new ParameterValue("@p11"),
                new ParameterValue("@p12"),
                versionValue,
                editionValue
        });
    }

    public FunctionColumnInfo[] readRows(CommandResult result) throws Exception {
        IndexInfoList indexList = new IndexInfoList();
        // One ExtraInfoParser serves all rows and turns each row's extra-info text into the last
        // constructor argument.
        ExtraInfoParser helper = new ExtraInfoParser();
        boolean first = true;

        while (result.next()) {
            // Only the first row's create time, at position 11, is recorded; with no rows
            // setCreateTime is never called.
            if (first) {
                setCreateTime(result.getValue(11, 93));
                first = false;
            }

            // Positions 0 to 10 are read in the order ordinal, catalog, schema, table, column,
            // index name, sort order, unique, primary, type and extra info; a null at an int or
            // boolean position fails at the unboxing cast.
            int ordinal = (int) result.getValue(0, 4);
            String catalogName = (String) result.getValue(1, 12);
            String schemaName = (String) result.getValue(2, 12);
            String tableName = (String) result.getValue(3, 12);
            String columnName = (String) result.getValue(4, 12);
            String indexName = (String) result.getValue(5, 12);
            String sortOrder = (String) result.getValue(6, 12);
            boolean isUnique = (boolean) result.getValue(7, 16);
            boolean isPrimary = (boolean) result.getValue(8, 16);
            int type = (int) result.getValue(9, 4);
            String extraInfo = (String) result.getValue(10, 12);

            FunctionColumnInfo index = new FunctionColumnInfo(catalogName, schemaName, tableName, indexName, columnName, isUnique, isPrimary, type, sortOrder, ordinal, helper.parse(extraInfo));
            indexList.add(index);
        }

        return indexList.toArray();
    }
}
