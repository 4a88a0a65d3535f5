/*
 * Defines a metadata table of procedure parameters and builds the statements run against it. The
 * constructor builds three templates: a select ordered by Index, a delete, and an insert bound to
 * @p0–@p17 plus the version and edition values. getProcedureColumns and getProcedures copy a
 * template into a fresh statement and add equality filters only for non-null arguments. readRows
 * turns a result of the select into ProcedureColumnInfo objects by reading columns by position,
 * and records the creation time from the first row.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.List;

class ProcedureColumnsMetadata extends MetadataTableBase 
{
    private SelectStatement columnQuery;
    private DeleteStatement procedureQuery;
    private InsertStatement metadataQuery;
    
    public ProcedureColumnsMetadata(MetadataOptions options) 
    {
        // 20 matches the number of columns added below.
        initialize(options, 20);
        
        columns.add(createColumn("Index",       "INTEGER", null));
        columns.add(createColumn("Ordinal",     "INTEGER", null));

        columns.add(createColumn("Id",          "VARCHAR", "2000"));
        columns.add(createColumn("CatalogName", "VARCHAR", "512"));
        columns.add(createColumn("SchemaName",  "VARCHAR", "512"));
        columns.add(createColumn("ProcedureName","VARCHAR", "512"));
        columns.add(createColumn("ParameterName","VARCHAR", "512"));
        
        columns.add(createColumn("ParamType",   "INTEGER", null));
        columns.add(createColumn("DataType",    "INTEGER", null));
        columns.add(createColumn("ColumnSize",  "INTEGER", null));
        columns.add(createColumn("Precision",   "INTEGER", null));
        columns.add(createColumn("Scale",       "INTEGER", null));
        
        columns.add(createColumn("IsNullable",   "BIT", null));
        columns.add(createColumn("IsRequired",   "BIT", null));
        columns.add(createColumn("DataTypeName", "VARCHAR", "512"));
        
        columns.add(createColumn("Description", "TEXT", "5000"));
        columns.add(createColumn("ExtraInfo",   "TEXT", "10000"));
        
        
        columns.add(createColumn("CreateTime",  "TIMESTAMP", null));
        columns.add(createColumn("Version",     "VARCHAR", "50"));
        columns.add(createColumn("Edition",     "VARCHAR", "50"));
        
        // Selects every column except Index, Version and Edition; readRows depends on this order,
        // with CreateTime at position 16.
        columnQuery = createSelect(
            new String[]{"Ordinal",
                         "Id",
                         "CatalogName",
                         "SchemaName",
                         "ProcedureName",
                         "ParameterName",
                         "ParamType",
                         "DataType",
                         "ColumnSize",
                         "Precision",
                         "Scale",
                         "IsNullable",
                         "IsRequired",
                         "DataTypeName",
                         "Description",
                         "ExtraInfo",
                         "CreateTime"},
                    null, 
                    null,
                    new String[]{ "Index" }
        );
        
        // Template with no column conditions; getProcedures reuses its table and its condition.
        procedureQuery = createDelete((String[])null, (Object[])null);

        // The first 18 columns bind to placeholders @p0–@p17; Version and Edition take the version
        // and edition fields directly.
        metadataQuery = createInsert(
        	new String[]{
            "Index",
            "Ordinal",
            "Id",
            "CatalogName",
            "SchemaName",
            "ProcedureName",
            "ParameterName",
            "ParamType",
            "DataType",
            "ColumnSize",
            "Precision",
            "Scale",
            "IsNullable",
            "IsRequired",
            "DataTypeName",
            "Description",
            "ExtraInfo",
            "CreateTime",
            "Version",
            "Edition"
             },

             new Object[]{
                new ParameterValue("@p0"),     // Index
                new ParameterValue("@p1"),     // Ordinal
                new ParameterValue("@p2"),     // Id
                new ParameterValue("@p3"),     // catalog name
                new ParameterValue("@p4"),     // schema
                new ParameterValue("@p5"),     // ProcedureName
				new ParameterValue("@p6"),     // ParameterName
                new ParameterValue("@p7"),     // ParamType
                new ParameterValue("@p8"),     // DataType
                new ParameterValue("@p9"),     // Column Size
                new ParameterValue("@p10"),    // Precision
                new ParameterValue("@p11"),    // Scale
                new ParameterValue("@p12"),    // IsNullable
                new ParameterValue("@p13"),    // IsRequired
                new ParameterValue("@p14"),    // DataTypeName

                new ParameterValue("@p15"),    // Description
                new ParameterValue("@p16"),    // ExtraInfo
                new ParameterValue("@p17"),    // CreateTime
                
                version,
                edition
              });
    }

    
    public MetadataCommand getProcedureColumns(String catalog,String schema,String tableName)
	{
		// Filters go on this copy, which takes only table and columns from the template, so the
		// template's own WHERE stays untouched.
		SelectStatement q = new SelectStatement(null);
		q.setFrom(columnQuery.getTable());
		q.setColumns(columnQuery.getColumns());
		
		ParameterList fetchParams = new ParameterList();
		ArrayList filter = new ArrayList();
		
		// Each non-null argument adds an equality on a named placeholder plus its value; e.g.
		// catalog "c" and tableName "p" give CatalogName = @CatalogName AND ProcedureName =
		// @ProcedureName with two parameters.
		if (catalog != null)
		{
			filter.add(new Comparison(new ColumnRef("CatalogName"),ComparisonOperator.EQUAL,new ParameterValue("@CatalogName")));
			fetchParams.add(new PositionalParameter("CatalogName",catalog));			
		}

		if (schema != null)
		{
			filter.add(new Comparison(new ColumnRef("SchemaName"),ComparisonOperator.EQUAL,new ParameterValue("@SchemaName")));
			fetchParams.add(new PositionalParameter("SchemaName",schema));			
		}

		if (tableName != null)
		{
			filter.add(new Comparison(new ColumnRef("ProcedureName"),ComparisonOperator.EQUAL,new ParameterValue("@ProcedureName")));
			fetchParams.add(new PositionalParameter("ProcedureName",tableName));			
		}
		
		// With all three arguments null no WHERE is set and every row is selected.
		if (filter.size() > 0)
			q.setWhere(ParamNameUtil.combine(filter,LogicalOperator.And));
		
		// Keeps the template's Index ordering.
		q.setOrderBy(columnQuery.getOrderBy());

		return new MetadataCommand(new QualifiedName2(q),prepareParameters(q,fetchParams));     
	}

    public MetadataCommand getProcedures(String catalog,String schema,String tableName)
	{
		// Unlike getProcedureColumns, values go into the condition as string literals and the
		// command carries an empty parameter list.
		DeleteStatement q = new DeleteStatement(null);
		q.setTable(procedureQuery.getTable());
		List filter = new ArrayList();
		// The template's condition is always the first term of the AND.
		filter.add(procedureQuery.getCondition());

        if (catalog != null)
			filter.add(new Comparison(new ColumnRef("CatalogName"),ComparisonOperator.EQUAL,new ParameterValue(ValueType.STRING,catalog)));

		if (schema != null)
			filter.add(new Comparison(new ColumnRef("SchemaName"),ComparisonOperator.EQUAL,new ParameterValue(ValueType.STRING,schema)));

		if (tableName != null)
			filter.add(new Comparison(new ColumnRef("ProcedureName"),ComparisonOperator.EQUAL,new ParameterValue(ValueType.STRING,tableName)));
			
        q.setWhere(ParamNameUtil.combine(filter,LogicalOperator.And));

		return new MetadataCommand(new QualifiedName2(q),new ParameterList());
	}

    public QualifiedName2 getMetadataTable()
    {
        return new QualifiedName2(metadataQuery);
    }
    
    public ProcedureColumnInfo[] readRows(CommandResult cmd) throws Exception
    {
    	ParameterCollection rows = new ParameterCollection();
        ExtraInfoParser serializer = new ExtraInfoParser();
		// Creation time is taken from the first row only; an empty result never calls
		// setCreateTime and yields an empty array.
		boolean firstRow = true;
		while (cmd.next())
        {
            if (firstRow)
            {
				firstRow = false;
				setCreateTime(cmd.getValue(16,93));
            }

			// The third argument of each getter is passed as its default.
			int index = getInt(cmd,0,0);
			String id = getString(cmd,1,null);
			String catalogName = getString(cmd, 2,null);
			String schemaName = getString(cmd, 3,null);
			String procedureName = getString(cmd, 4,null);
			String parameterName = getString(cmd, 5,null);
			int parametmerType = getInt(cmd,6,0);
			int dataType = getInt(cmd, 7,12);
			int columnSize = getInt(cmd, 8,255);
			int precision = getInt(cmd,9,255);
			int scale = getInt(cmd,10,0);
			boolean isNullable = getBoolean(cmd, 11,true);
			boolean isRequired = getBoolean(cmd, 12,false);
			String dataTypeName =  getString(cmd, 13,null);
			String description = getString(cmd, 14,null);
			String extraInfo = getString(cmd, 15,null);

			// ExtraInfo text goes through ExtraInfoParser before it is stored in the info object.
			rows.add(new ProcedureColumnInfo(
                index,
                id,
                catalogName,
                schemaName,
                procedureName,
                parameterName,
                parametmerType,
                dataType,
                columnSize,
                precision,
                scale,
                isNullable,
                isRequired,
                dataTypeName,
                description,
                serializer.parse(extraInfo)));
        }
		return rows.toArray();
	}
}
