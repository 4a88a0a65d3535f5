/*
 * Serves catalog, schema, table, column, index, procedure and function metadata, transaction
 * control and command execution by running sys_* scripts from the script repository, with an
 * optional delegate provider used as a fallback or as an extra source. Most lookups follow one
 * path: resolveSysFile finds the script, the method builds a Hashtable of arguments, executeQuery
 * runs the script, and the result rows become info objects. Table and column listings instead
 * stream rows into the nested TableListingIterator and ColumnListingIterator. When the
 * MetadataSources property is "User", the sys scripts are skipped for tables, columns, indexes,
 * procedures and functions. The inSchemaGeneration flag stops getColumns and onConnect from
 * starting schema-file generation again while it is already running.
 */
package MelroTra;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Inherits executeQuery, getRepository, the delegate and dataSource fields, and the transaction
 * scope from BaseMetadataProvider; every method here builds on those.
 */
public class SysMetadataConnection extends BaseMetadataProvider
{

	/**
	 * Set to true for the length of the schema-generation block in getColumns and onConnect, and
	 * reset in a finally clause. A nested call to either method made while it is true skips
	 * generation, so a column lookup made while generating cannot start generating again.
	 */
	private boolean inSchemaGeneration = false;
	/**
	 * Passed as the key list to the ColumnAttributeReader of each ColumnListingIterator. Most of
	 * these names are row fields that addColumnRow reads itself.
	 */
	private static final String[] columnMetadataKeys = new String[]{"IsKey","IsReadOnly","IsDBGenerated","IsAutoIncrement","NumericScale","ColumnSize","IsNullable",
			"TableName","IsOwnedByDB","IsHidden","ColumnName","BaseCatalogName","BaseSchemaName","Description",
			"References","DataTypeName", "decimal_digits","scale"};

	/**
	 * -1 means the method flags have not been computed yet. The first executeCommand table call
	 * whose script bundle has a spec sets the value from getProcedureFlags, and later table calls
	 * reuse it without looking at the bundle again.
	 */
	private int methodsCache = -1;


	public SysMetadataConnection(PropertySource dataSource, ConnectionInfo connectionInfo)
	{
		// The PropertySource is cast to ConnectionProperties, so any other implementation fails
		// here with a ClassCastException.
		super((ConnectionProperties) dataSource, connectionInfo);
	}

	// Resolves the script for a sys_* name; null when the repository has no such script.
	private String resolveSysFile(String sysFileName) throws DateException
	{
		// For example, "sys_tables" becomes "sys_tables.rsd". The repository entry's location is
		// joined to that base name to give the script path used by executeQuery.
		String baseName = sysFileName + "." + "rsd";
		ScriptRepository scriptRepository = getRepository();
		ScriptFileEntry entry = scriptRepository.findEntry(baseName);
		if (entry == null) return null;
		return StringUtils.combinePath(entry.location, baseName);
	}

	/**
	 * When a sys_transaction script exists, it is run with Verb GETAUTOCOMMIT and the "autocommit"
	 * field of the first row is read, with true as the default. An empty result also gives true.
	 * The delegate is asked only when there is no script, and with neither a script nor a delegate
	 * the result is true.
	 */
	@Override
	public boolean getAutoCommit() throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "GETAUTOCOMMIT");

			List results = this.executeQuery(null, null, null, 0, transactionTableName, userCache, 
					0, CallType.CALL_TABLE_META);
			if (results != null && results.size() > 0)
			{
				ResultRow scriptInfoResultRow = (ResultRow)results.get(0);				
				return  StringUtils.toBoolean(scriptInfoResultRow.getString("autocommit"), true);
			}
		}
		else if (this.delegate != null)
			return this.delegate.getAutoCommit();

		return true;
	}


	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "SETAUTOCOMMIT");
			// The flag goes to the script as the string "true" or "false", not as a Boolean.
			userCache.put("AutoCommit", autoCommit ? "true" : "false");
			this.executeQuery(null, null, null, 0, transactionTableName,  userCache,
					0, CallType.CALL_TABLE_META);
		}
		else if (this.delegate != null)
			this.delegate.setAutoCommit(autoCommit);
	}


	/**
	 * The transaction verbs (BEGIN, COMMIT, ROLLBACK) share one pattern: the sys_transaction
	 * script wins whenever it resolves, the delegate is used only without it, and with neither the
	 * call does nothing.
	 */
	@Override
	public void beginTransaction() throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "BEGIN");
			this.executeQuery(null, null, null, 0, transactionTableName,  userCache,
					0, CallType.CALL_TABLE_META);
		}
		else if (this.delegate != null)
			this.delegate.beginTransaction();
	}

	/**
	 * Sends the COMMIT verb to sys_transaction, or passes the call to the delegate when there is
	 * no script.
	 */
	@Override
	public void commit() throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "COMMIT");
			this.executeQuery(null, null, null, 0, transactionTableName,  userCache,
					0, CallType.CALL_TABLE_META);
		}
		else if (this.delegate != null)
			this.delegate.commit();
	}

	/**
	 * Sends the ROLLBACK verb to sys_transaction, or passes the call to the delegate when there is
	 * no script.
	 */
	@Override
	public void rollback() throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "ROLLBACK");
			this.executeQuery(null, null, null, 0, transactionTableName,  userCache,
					0, CallType.CALL_TABLE_META);
		}
		else if (this.delegate != null)
			this.delegate.rollback();
	}


	/**
	 * The integer level is translated into a level name only on the script path; the delegate
	 * receives the raw integer without this check.
	 */
	@Override
	public void setIsolationLevel(int isolLev) throws Exception
	{
		String transactionTableName = resolveSysFile("sys_transaction");
		if (!StringUtils.isEmpty(transactionTableName))
		{
			Hashtable userCache = new Hashtable();
			userCache.put("Verb", "SETISOLATIONLEVEL");

			switch (isolLev)
			{
			// Both -1 and 65536 map to REPEATABLE READ. Codes other than the five listed throw
			// before the script runs, so an unsupported level never reaches it.
			case -1:
			case 65536:
				userCache.put("IsolationLevel", "REPEATABLE READ");
				break;
			case 256:
				userCache.put("IsolationLevel", "READ UNCOMMITTED");
				break;
			case 4096:
				userCache.put("IsolationLevel", "READ COMMITTED");
				break;
			case 1048576:
				userCache.put("IsolationLevel", "SERIALIZABLE");
				break;
			default:
				throw ErrorFactory.create(ErrorCode.RSB, "Feature is not supported.");
			}
			this.executeQuery(null, null, null, 0, transactionTableName,  userCache,
					0, CallType.CALL_TABLE_META);
		}
		else if (this.delegate != null)
			this.delegate.setIsolationLevel(isolLev);
	}

	/**
	 * Intentionally empty; this provider has no setup work before a connection is made.
	 */
	@Override
	public void initialize() throws Exception
	{
	}

	/**
	 * Catalogs from the delegate come first in the result and catalogs from sys_catalogs are
	 * appended after them.
	 */
	@Override
	public CatalogInfo[] getCatalogs() throws Exception
	{
		List catalogs = new ArrayList();
		if (this.delegate != null)
		{
			CatalogInfo[] delegateCatalogs = this.delegate.getCatalogs();
			if (delegateCatalogs != null)
			{
				for (CatalogInfo delegateCatalog : delegateCatalogs)
				{
					catalogs.add(delegateCatalog);
				}
			}
		}

		String sysFileName = resolveSysFile("sys_catalogs");
		// A missing sys_catalogs script throws even when the delegate has already supplied
		// catalogs, so a delegate cannot stand in for the script here.
		if (StringUtils.isEmpty(sysFileName))
			throw ErrorFactory.create(
                    ErrorCode.RSB, "Invalid object name '{0}'.", new Object[] { "sys_catalogs.rsd" });

		List results = this.executeQuery(null, null, null, 0, sysFileName, null,  
				0, CallType.CALL_CONNECT);
		if (results != null)
		{
			// Each catalog's attributes come from ColumnAttributeReader; getSchemas instead uses
			// getColumnAttributes, which keeps every non-null field.
			ColumnAttributeReader attributeReader = new ColumnAttributeReader();
			for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
			{
				ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
				String catalog = scriptInfoResultRow.getString("BaseCatalogName");
				List attributes = attributeReader.read(scriptInfoResultRow);
				catalogs.add(new CatalogInfo(catalog, attributes));
			}
		}
		return (CatalogInfo[])catalogs.toArray(new CatalogInfo[catalogs.size()]);
	}

	@Override
	public SchemaInfo[] getSchemas(String catalog) throws Exception
	{
		List schemas = new ArrayList();
		if (this.delegate != null)
		{
			SchemaInfo[] delegateSchemas = this.delegate.getSchemas(catalog);
			if (delegateSchemas != null)
			{
				for (SchemaInfo delegateSchema : delegateSchemas)
				{
					schemas.add(delegateSchema);
				}
			}
		}

		String sysFileName = resolveSysFile("sys_schemas");
		if (StringUtils.isEmpty(sysFileName))
            throw ErrorFactory.create(
                    ErrorCode.RSB, "Invalid object name '{0}'.", new Object[] { "sys_schemas.rsd" });

		Hashtable args = new Hashtable();
		// CatalogName is passed only when a catalog is given, so a null catalog lets the script
		// return schemas for every catalog.
		if (catalog != null)
		{
			args.put("CatalogName", catalog);
		}
		List results = this.executeQuery(null, null, null, 0, sysFileName, args,  
				0, CallType.CALL_CONNECT);
		if (results != null)
		{
			for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
			{
				ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
				schemas.add(new SchemaInfo(scriptInfoResultRow.getString("BaseCatalogName"), scriptInfoResultRow.getString("BaseSchemaName"),
						getColumnAttributes(scriptInfoResultRow)));
			}
		}
		return (SchemaInfo[])schemas.toArray(new SchemaInfo[schemas.size()]);
	}


	@Override
	public TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception
	{
		TableInfo[] tables = null;
		// A non-null array from queryTables, even an empty one, is returned without consulting the
		// delegate. The delegate is used only when MetadataSources is "User" or when the
		// sys_tables script is missing (queryTables returns null).
		if (!StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User"))
		{	
			tables = queryTables(catalog, schema, tableName, types);
		}
		if (tables != null) return tables;
		if (this.delegate != null)
			return this.delegate.getTables(catalog, schema, tableName, types);
		return new TableInfo[0];
	}

	@Override
	public ColumnInfo2[] getColumns(String catalog, String schema, String tableName, String columnNamePattern) throws Exception
	{
		ColumnInfo2[] columns = null;
		if (!StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User"))
		{	
			// columnNamePattern is not passed to the sys script and reaches only the delegate.
			columns = queryColumns(catalog, schema, tableName);
		}
		if (null == columns && this.delegate != null)
			columns = this.delegate.getColumns(catalog, schema, tableName, columnNamePattern);

		if (!inSchemaGeneration)
		{
			boolean saveScope = false;
			try
			{
				inSchemaGeneration = true;
				String genSchemaFiles = dataSource.getProperty("GenerateSchemaFiles");
				boolean bForce = dataSource.getBoolean("_ignore_generateschemafiles", false);
				// OnUse generation writes a schema file for each table that appears in the
				// returned columns. It runs only when the _ignore_generateschemafiles override is
				// off and some columns were found.
				if (StringUtils.equalsIgnoreCase("OnUse", genSchemaFiles) && ! bForce && columns != null)
				{
					// When a transaction scope is active, a nested scope is begun, and the finally
					// block ends it, so that schema writes stay apart from the caller's scope.
					if (getTransactionScope().getCurrent() != null)
					{
						getTransactionScope().begin();
						saveScope = true;
					}

					String lastCatalog = null;
					String lastSchema = null;
					String lastTable = null;
					for (ColumnInfo2 aColumn : columns)
					{								
						// Columns are grouped by consecutive runs of the same catalog, schema and
						// table. For example, columns of A, A, B write A then B, but A, B, A
						// writes A twice.
						if (StringUtils.isEqual(lastTable,aColumn.getTableName())
								&& StringUtils.isEqual(lastSchema,aColumn.getSchema())
								&& StringUtils.isEqual(lastCatalog, aColumn.getCatalog()))
						{
							continue;
						}
						else
						{
							writeTableSchema(aColumn.getCatalog(), aColumn.getSchema(), aColumn.getTableName());
							lastCatalog = aColumn.getCatalog();
							lastSchema = aColumn.getSchema();
							lastTable = aColumn.getTableName();
						}
					}
				}
			}
			finally
			{
				if (saveScope)
				{
					getTransactionScope().end();
				}
				inSchemaGeneration = false;
			}
		}
		if (columns != null)
			return columns;
		return new ColumnInfo2[0];
	}

	@Override
	public KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception
	{
		// Keys come only from the delegate; with no delegate the result is null rather than an
		// empty array.
		return (this.delegate != null) ? this.delegate.getKeys(
				catalog, schema, table) : null;
	}

	@Override
	public IndexColumnInfo[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception
	{
		// Row identifiers come only from the delegate; with no delegate the result is null.
		return (this.delegate != null) ? this.delegate.getRowIdentifiers(
				catalog, schema, table, scope) : null;
	}

	@Override
	public FunctionColumnInfo[] getIndexes(String catalog, String schema, String table) throws Exception
	{
		List functionColumns = new ArrayList();
		boolean userSources = StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User");
		// Unlike tables and columns, indexes have no delegate fallback: the "User" setting or a
		// missing sys_indexes script throws.
		String sysFileName = userSources ? null : resolveSysFile("sys_indexes");
		if (StringUtils.isEmpty(sysFileName))
		{
			throw ErrorFactory.create(ErrorCode.RSB, "Get_indexes is not supported.");
		}
		Hashtable args = new Hashtable();
		if (catalog != null)
		{
			args.put("CatalogName", catalog);
		}
		if (schema != null)
		{
			args.put("SchemaName", schema);
		}
		if (table != null)
		{
			args.put("TableName", table);
		}
		List results ;
		try
		{
			results = this.executeQuery(null, null, null, 0, sysFileName, args,  
				0, CallType.CALL_TABLE_META);
		}
		catch (DateException dre)
		{
			// A 404 from the script on a case-sensitive source is rethrown with a hint about
			// identifier case and keeps the 404 code as a property. Any other failure is rethrown
			// unchanged.
			if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
					&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
			{
				throw ErrorFactory.wrap(
						dre,
						new ConnectionException.Builder()
						.setCategory(ErrorCode.RSB)
						.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
						.addProperty("exception.code", "404").build());
			}
			else throw dre;
		}
		// Catalog and schema default to the connection's values. A row's BaseCatalogName replaces
		// the catalog when either multi flag is set, and its BaseSchemaName replaces the schema
		// only when multiple schemas are supported.
		boolean isMultipleSchemasSupported = this.dataSource.hasFlag(ConnectionProperty.SupportsMultipleSchemas);
		boolean isMultipleCatalogsSupported = this.dataSource.hasFlag(ConnectionProperty.SupportsMultipleCatalogs);
		boolean isKey = false;
		String currentIndexName;
		Hashtable indexActualOrdinalPosition = new Hashtable();

		for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
		{
			ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
			String baseCatalogName = this.dataSource.getCatalog();
			String baseSchemaName = this.dataSource.getSchema();
			if (isMultipleSchemasSupported || isMultipleCatalogsSupported) {
				if (scriptInfoResultRow.getString("BaseCatalogName") != null) {
					baseCatalogName = scriptInfoResultRow.getString("BaseCatalogName");
				}
				if (isMultipleSchemasSupported && scriptInfoResultRow.getString("BaseSchemaName") != null) {
					baseSchemaName = scriptInfoResultRow.getString("BaseSchemaName");
				}
			}
			// a row's table name also applies to following rows that carry none
			if (scriptInfoResultRow.getString("TableName") != null)
			{
				table = scriptInfoResultRow.getString("TableName");
			}
			String retTableName = table;
			String retColumnName = scriptInfoResultRow.getString("ColumnName");

			currentIndexName = scriptInfoResultRow.getString("IndexName");
			// A missing or unparsable IndexType falls back to DatabaseMetaData.tableIndexOther.
			int current_indexType = StringUtils.toInt(scriptInfoResultRow.getString("IndexType"), DatabaseMetaData.tableIndexOther);
			isKey = StringUtils.toBoolean(scriptInfoResultRow.getString("IsKey"), false);
			boolean isUnique = StringUtils.toBoolean(scriptInfoResultRow.getString("IsUnique"), false);
			// Key columns are always reported as unique, whatever IsUnique says.
			if (isKey) {
				isUnique = true;
			}
			// Without an IndexName, key rows share a built name ending in PRIMARYKEY, while each
			// non-key column gets an index named after itself.
			if (StringUtils.isEmpty(currentIndexName) ) {
				currentIndexName = ScriptValidator.buildIndexName(baseCatalogName, baseSchemaName, retTableName, isKey ? "PRIMARYKEY" : retColumnName);
			}
			int current_OrdinalPosition;
			// Ordinal positions are counted per index name, starting at 0. For example, rows (IX,
			// a), (IX, b), (IY, c) give ordinals 0, 1 and 0.
			Object val = indexActualOrdinalPosition.get(currentIndexName);
			if( val != null ){
				current_OrdinalPosition = ((Integer)val).intValue();
				current_OrdinalPosition++;
			}else
				current_OrdinalPosition = 0;

			String sortOrder = scriptInfoResultRow.getString("IndexSortOrder");
			// A missing IndexSortOrder is reported as "A".
			if (sortOrder == null) {
				sortOrder = "A";
			}
			indexActualOrdinalPosition.put(currentIndexName, new Integer(current_OrdinalPosition));

			functionColumns.add(new FunctionColumnInfo(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), retTableName,
					currentIndexName, retColumnName, isUnique, isKey,
					current_indexType, sortOrder, current_OrdinalPosition, null));
		}

		return (FunctionColumnInfo[])functionColumns.toArray(new FunctionColumnInfo[functionColumns.size()]);
	}

	@Override
	public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception
	{
		List procedures = new ArrayList();
		// Procedures from the sys script come first, and the delegate's procedures are always
		// appended after them, even when the script found some.
		boolean userSources = StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User");
		if (!userSources)
		{
			String sysFileName = resolveSysFile("sys_sps");
			if ( !StringUtils.isEmpty(sysFileName) )
			{
				Hashtable args = new Hashtable();
				if (catalog != null)
				{
					args.put("CatalogName", catalog);
				}
				if (schema != null)
				{
					args.put("SchemaName", schema);
				}
				if (procedure != null)
				{
					args.put("ProcedureName", procedure);
				}
				List results ;
				try {
					results = this.executeQuery(null, null, null, 0, sysFileName, args,  
							0, CallType.CALL_TABLE_META);
				}catch(DateException dre)
				{
					if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
							&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
					{
						throw ErrorFactory.wrap(
								dre,
								new ConnectionException.Builder()
								.setCategory(ErrorCode.RSB)
								.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
								.addProperty("exception.code", "404").build());
					}
					else throw dre;
				}				
				ColumnAttributeReader attributeReader = new ColumnAttributeReader();
				for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
				{
					ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
					String baseCatalogName = scriptInfoResultRow.getString("BaseCatalogName");
					String baseSchemaName = scriptInfoResultRow.getString("BaseSchemaName");

					String procedureName = scriptInfoResultRow.getString("ProcedureName");
					String procedureType = scriptInfoResultRow.getString("ProcedureType");
					// A blank ProcedureType is reported as "PROCEDURE".
					if (StringUtils.isEmpty(procedureType))
					{
						procedureType = "PROCEDURE";
					}
					String procedureDescription = scriptInfoResultRow.getString("Description");

					// A filter drops a row only when both the requested value and the row's value
					// are present and differ ignoring case; a null on either side counts as a
					// match.
					boolean catalogMatch = true;
					if (catalog != null && baseCatalogName != null) {
						catalogMatch = catalog.equalsIgnoreCase(baseCatalogName);
					}
					boolean schemaMatch = true;
					if (schema != null && baseSchemaName != null) {
						schemaMatch = schema.equalsIgnoreCase(baseSchemaName);
					}
					if ((catalogMatch) && (schemaMatch)) {
						List attributes = attributeReader.read(scriptInfoResultRow);
						procedures.add(new ProcedureInfo(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), procedureName,
								procedureType, procedureDescription, attributes));
					}
				}
			}

		}
		if (this.delegate != null){
			ProcedureInfo[] delegateProcs = this.delegate.getProcedures(catalog, schema, procedure);
			if (delegateProcs != null)
			{
				for (ProcedureInfo delegateProc : delegateProcs)
				{
					procedures.add(delegateProc);
				}
			}
		}
		return (ProcedureInfo[])procedures.toArray(new ProcedureInfo[procedures.size()]);
	}

	@Override
	public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception
	{
		boolean userSources = StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User");
		// A missing sys_spparams script, or the "User" setting, hands the whole request to the
		// delegate, or returns an empty array when there is none.
		String sysFileName = userSources ? null : resolveSysFile("sys_spparams");
		if (StringUtils.isEmpty(sysFileName)) {
			if ((this.delegate != null)) {
				return this.delegate.getProcedureColumns(catalog, schema, procedure);
			}
			return new ProcedureColumnInfo[0];
		}
		Hashtable args = new Hashtable();
		ResultRow listingInfo = new ResultRow();
		listingInfo.put("description", "Stored procedure listing from sys script.");
		if (procedure != null) {
			args.put("ProcedureName", procedure);
		}
		if (catalog != null) {
			args.put("CatalogName", catalog);
		}
		if (schema != null) {
			args.put("SchemaName", schema);
		}
		List results ;
		try {
			results = this.executeQuery(null, null, null, 0, sysFileName, args,  
				0, CallType.CALL_TABLE_META);
		}catch(DateException dre)
		{
			if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
					&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
			{
				throw ErrorFactory.wrap(
						dre,
						new ConnectionException.Builder()
						.setCategory(ErrorCode.RSB)
						.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
						.addProperty("exception.code", "404").build());
			}
			else throw dre;
		}
		// The ordinal runs across every returned row and is not restarted for each procedure. For
		// example, two procedures with two parameters each get ordinals 0 to 3.
		int ordinal = 0;
		List scriptInfoColumns = new ArrayList();
		ColumnAttributeReader attributeReader = new ColumnAttributeReader();
		for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
		{
			ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
			String baseCatalogName = scriptInfoResultRow.getString("BaseCatalogName");
			String baseSchemaName = scriptInfoResultRow.getString("BaseSchemaName");
			String procName = scriptInfoResultRow.getString("ProcedureName");
			// Rows without a ProcedureName are skipped and do not use up an ordinal.
			if (!StringUtils.isEmpty(procName))
			{
				String parameterName = scriptInfoResultRow.getString("ParameterName");
				String direction = scriptInfoResultRow.getString("Direction");
				String dataType = scriptInfoResultRow.getString("DataTypeName");
				String maxSize = scriptInfoResultRow.getString("ColumnSize");
				// A parameter with no ColumnSize is reported with size "2000".
				if (StringUtils.isEmpty(maxSize)) {
					maxSize = "2000";
				}
				String scale = scriptInfoResultRow.getString("NumericScale");
				String description = scriptInfoResultRow.getString("Description");
				// IsNullable defaults to true, while IsRequired and IsSensitive default to false.
				boolean isNullable = StringUtils.toBoolean(scriptInfoResultRow.getString("IsNullable"), true);
				boolean isRequired = StringUtils.toBoolean(scriptInfoResultRow.getString("IsRequired"), false);
				boolean isSensitive = StringUtils.toBoolean(scriptInfoResultRow.getString("IsSensitive"), false);
				List attributes = attributeReader.read(scriptInfoResultRow);
				ProcedureColumnInfo column = TimeSource.createParameter(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), procName, parameterName, direction,
						isNullable, isRequired, isSensitive, dataType,
						maxSize, scale, description, ordinal++, attributes);
				scriptInfoColumns.add(column);
			}
		}
		return (ProcedureColumnInfo[])scriptInfoColumns.toArray(new ProcedureColumnInfo[scriptInfoColumns.size()]);
	}

	@Override
	public ProcedureInfo[] getFunctions(String catalog, String schema, String function) throws Exception
	{
		List functions = new ArrayList();
		// Follows getProcedures, reading sys_functions with a FunctionName argument, and appends
		// the delegate's functions after the script's.
		boolean userSources = StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User");
		if (!userSources)
		{
			String sysFileName = resolveSysFile("sys_functions");
			if ( !StringUtils.isEmpty(sysFileName) )
			{
				Hashtable args = new Hashtable();
				if (catalog != null)
				{
					args.put("CatalogName", catalog);
				}
				if (schema != null)
				{
					args.put("SchemaName", schema);
				}
				if (function != null)
				{
					args.put("FunctionName", function);
				}
				List results ;
				try{
					results = this.executeQuery(null, null, null, 0, sysFileName, args,  
						0, CallType.CALL_TABLE_META);
				}catch(DateException dre)
				{
					if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
							&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
					{
						throw ErrorFactory.wrap(
								dre,
								new ConnectionException.Builder()
								.setCategory(ErrorCode.RSB)
								.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
								.addProperty("exception.code", "404").build());
					}else throw dre;
				}					
				ColumnAttributeReader attributeReader = new ColumnAttributeReader();
				for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
				{
					ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
					String baseCatalogName = scriptInfoResultRow.getString("BaseCatalogName");
					String baseSchemaName = scriptInfoResultRow.getString("BaseSchemaName");

					String functionName = scriptInfoResultRow.getString("FunctionName");
					String procedureDescription = scriptInfoResultRow.getString("Description");

					boolean catalogMatch = true;
					if (catalog != null && baseCatalogName != null) {
						catalogMatch = catalog.equalsIgnoreCase(baseCatalogName);
					}
					boolean schemaMatch = true;
					if (schema != null && baseSchemaName != null) {
						schemaMatch = schema.equalsIgnoreCase(baseSchemaName);
					}
					if ((catalogMatch) && (schemaMatch)) {
						List attributes = attributeReader.read(scriptInfoResultRow);
						// Every function from the script is reported with the type "FUNCTION"; the
						// row's ProcedureType is not read here.
						functions.add(new ProcedureInfo(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), functionName,
								"FUNCTION", procedureDescription, attributes));
					}
				}			
			}
		}
		if (this.delegate != null){
			ProcedureInfo[] delegateFuncs = this.delegate.getFunctions(catalog, schema, function);
			if (delegateFuncs != null)
			{
				for (ProcedureInfo delegateFunction : delegateFuncs)
				{
					functions.add(delegateFunction);
				}
			}
		}
		return (ProcedureInfo[])functions.toArray(new ProcedureInfo[functions.size()]);
	}

	@Override
	public ProcedureColumnInfo[] getFunctionColumns(String catalog, String schema, String function) throws Exception
	{
		boolean userSources = StringUtils.isEqual(this.dataSource.getProperty("MetadataSources"), "User");
		// Follows getProcedureColumns but reads sys_functionparameters and the FunctionName field.
		// The ordinal again runs across all functions, and size defaults to "2000".
		String sysFileName = userSources ? null : resolveSysFile("sys_functionparameters");
		if (StringUtils.isEmpty(sysFileName)) {
			if ((this.delegate != null)) {
				return this.delegate.getFunctionColumns(catalog, schema, function);
			}
			return new ProcedureColumnInfo[0];
		}
		Hashtable args = new Hashtable();
		if (catalog != null) {
			args.put("CatalogName", catalog);
		}
		if (schema != null) {
			args.put("SchemaName", schema);
		}
		if (function != null) {
			args.put("FunctionName", function);
		}
		List results ;
		try
		{
			results = this.executeQuery(null, null, null, 0, sysFileName, args,  0, CallType.CALL_TABLE_META);
		}catch(DateException dre)
		{
			if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
					&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
			{
				throw ErrorFactory.wrap(
						dre,
						new ConnectionException.Builder()
						.setCategory(ErrorCode.RSB)
						.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
						.addProperty("exception.code", "404").build());
			}
			else throw dre;
		}
		int ordinal = 0;
		List scriptInfoColumns = new ArrayList();
		ColumnAttributeReader attributeReader = new ColumnAttributeReader();
		for (Iterator scriptInfoResultRows = results.iterator(); scriptInfoResultRows.hasNext();)
		{
			ResultRow scriptInfoResultRow = (ResultRow)scriptInfoResultRows.next();
			String baseCatalogName = scriptInfoResultRow.getString("BaseCatalogName");
			String baseSchemaName = scriptInfoResultRow.getString("BaseSchemaName");
			String functName = scriptInfoResultRow.getString("FunctionName");
			if (!StringUtils.isEmpty(functName))
			{
				String parameterName = scriptInfoResultRow.getString("ParameterName");
				String direction = scriptInfoResultRow.getString("Direction");
				String dataType = scriptInfoResultRow.getString("DataTypeName");
				String maxSize = scriptInfoResultRow.getString("ColumnSize");
				if (StringUtils.isEmpty(maxSize)) {
					maxSize = "2000";
				}
				String scale = scriptInfoResultRow.getString("NumericScale");
				String description = scriptInfoResultRow.getString("Description");
				boolean isNullable = StringUtils.toBoolean(scriptInfoResultRow.getString("IsNullable"), true);
				boolean isRequired = StringUtils.toBoolean(scriptInfoResultRow.getString("IsRequired"), false);
				boolean isSensitive = StringUtils.toBoolean(scriptInfoResultRow.getString("IsSensitive"), false);
				List attributes = attributeReader.read(scriptInfoResultRow);
				ProcedureColumnInfo column = TimeSource.createParameter(getCatalogName(baseCatalogName), getSchemaName(baseSchemaName), functName, parameterName, direction,
						isNullable, isRequired, isSensitive, dataType,
						maxSize, scale, description, ordinal++, attributes);		    	 
				scriptInfoColumns.add(column);

			}
		}
		return (ProcedureColumnInfo[])scriptInfoColumns.toArray(new ProcedureColumnInfo[scriptInfoColumns.size()]);
	}

	@Override
	public CommandResult executeCommand(DescribeRequest request, ParameterList params, int execMode) throws Exception
	{
		CommandResult output = null;
		ProcedureRef procRef = request.getProcedureRef();
		QualifiedName2 qualifiedName = procRef.getQualified();
		// Variable rules are checked only when ExecutionFlags.hasFlag(execMode) is false and the
		// source is not in read-only mode.
		if (! ExecutionFlags.hasFlag(execMode) && !this.dataSource.isReadOnlyMode())
		{
			ScriptValidator.validateVariables(qualifiedName, params, this.dataSource.getVariableRules());
		}
		
		// CREATE, DROP and ALTER TABLE statements skip the script dispatch below. Each helper
		// returns null when it has no sys_tables script, and that null sends the command to the
		// delegate at the end.
		if (qualifiedName.getCreateTable() != null)
		{
			output = createTable(procRef);
		}
		else if (qualifiedName.getDropTable() != null)
		{
			output = dropTable(procRef);				
		}
		else if (qualifiedName.getAlterTable() != null)
		{
			output = alterTable(procRef);
		}
		else
		{
			final int callType = procRef.getType();
			String procName = getTableName(procRef, callType);
			// Bracketed names are normalized before they are used in error messages and stored in
			// the Table entry.
			if (ParamNameUtil.isBracketed(procName)) 
				procName = ParamNameUtil.normalize(procName);
			
			String scriptRef;
			// Call type 1 on a non-procedure runs sys_data.rsd; every other call runs
			// sys_call.rsd. Both paths are built from the script directory, not from
			// resolveSysFile.
			if ((callType == 1) && ! qualifiedName.isProcedure())
			{
				scriptRef = StringUtils.combinePath(this.dataSource.getScriptDir(), "sys_data.rsd");
			}
			else
			{
				scriptRef = StringUtils.combinePath(this.dataSource.getScriptDir(), "sys_call.rsd");
			}
			Hashtable userCache = null;
			// System procedures run with an empty argument cache and skip both validation and
			// parameter binding.
			if (ScriptValidator.isSystemProcedure(this.dataSource, procRef))
			{
				userCache = new Hashtable();
				
			}
			else if ((procRef.getType() == 4) || qualifiedName.isProcedure())
			{
				ParameterCollection paramColls = null;
				if (request instanceof ProcedureCommand)
				{
					ProcedureSource procSource = ((ProcedureCommand) request).getSource();
					if ((procSource != null) && (procSource instanceof StoredProcedure))
						paramColls = ((StoredProcedure) procSource).getParameters();
				}
				// ValidateStoredProcedureParameters is on by default; while it is on, a procedure
				// not found through findObject is rejected before any parameters are bound.
				if (	dataSource.getBoolean("ValidateStoredProcedureParameters", true) 
						&& findObject(scriptRef, 7) == null)
					throw ErrorFactory.create(
							ErrorCode.RSB, "<{0}> is not a valid stored procedure.", new Object[] { procName });
				
				userCache = bindParams(procRef, params, paramColls);
			}
			else
			{
				if (getRepository().findEntry(scriptRef) == null)
                    throw ErrorFactory.create(
                            ErrorCode.RSB, "<{0}> is not a valid table.", new Object[] { procName });
				// Arguments are bound from the parameters only when the source requires input
				// arguments; otherwise the script starts from an empty cache.
				if (this.dataSource.getBoolean(ConnectionProperty.RequiresInputArgs, false))
				{
					ParameterBinder paramBinder = new ParameterBinder(this.dataSource);
					userCache = paramBinder.bind(procRef, params);					
				}
				else
					userCache = new Hashtable();
				
				// The flags are worked out once from the script bundle's method spec. If the
				// bundle or its spec is missing, methodsCache stays -1 and validateAndRequire is
				// not called.
				if (methodsCache == -1)
				{
					ScriptRepository scriptRepository = getRepository();
					ScriptFileEntry entry = scriptRepository.findEntry(scriptRef);
					ScriptBundle scriptBundle = scriptRepository.getBundle(entry);
					if (scriptBundle != null)
					{
						if (scriptBundle.getInfo().getSpec() != null)
						{
							ResultRow scriptInfo = new ResultRow();
							scriptInfo.put("rsb:methods", scriptBundle.getInfo().getSpec().methods);
							methodsCache = getProcedureFlags(scriptInfo.getString("rsb:methods"));
							validateAndRequire(procRef.getQualified(), methodsCache);
						}
					}
				}
				else
				{
					validateAndRequire(procRef.getQualified(), methodsCache);
				}
			}
			// The resolved name goes into the cache under "Table", so the script can read which
			// table or procedure it was called for.
			if (userCache != null)
			{
				userCache.put("Table", procName);
			}		
			output = super.executeInternal(request, procRef, params, execMode, scriptRef, userCache);
		}	
		// The delegate runs only when nothing here produced a result, for example when a DDL
		// helper found no sys_tables script.
		if ((output == null) && (this.delegate != null))
		{
			output = this.delegate.executeCommand(request, params, execMode);
		}
		return output;
	}
		

	@Override
	public void testConnection() throws Exception
	{
		// The delegate's test runs first, and its failure propagates before the script-based test
		// is tried.
		if (this.delegate != null)
		{
			this.delegate.testConnection();
		}
		Class klass = (Class)this.dataSource.getObject(ConnectionProperty.TestConnectionOp);
		// A TestConnectionOp class, when configured, is instantiated and run through the
		// repository's script command instead of the sys_connect script.
		ImportStateful operation = (klass == null) ? null : (ImportStateful) StringUtils.newInstance(klass);
		if (operation != null)
		{
			ScriptRepository scriptRepository = getRepository();
			ScriptCommand scriptCommand = scriptRepository.findScript(null, null);
			scriptCommand.run(operation);
		}
		else
		{
			String sysFileName = resolveSysFile("sys_connect");
			// With neither an operation class nor a sys_connect script, the test fails with
			// exception code 600.
			if (StringUtils.isEmpty(sysFileName))
                throw ErrorFactory.create(new ConnectionException.Builder()
                .setCategory(ErrorCode.RSB)
                .setMessage("This provider does not support testing connections.")
                .addProperty("exception.code", "600").build());
			this.executeQuery(null, null, null, 0, sysFileName, null,  
					0, CallType.CALL_CONNECT);
		}
	}

	@Override
	public void onConnect() throws Exception
	{
		if (this.delegate != null)
		{
			this.delegate.onConnect();
		}
		// The sys_connect script runs on connect only when the UseConnectionPooling flag is set
		// and the file is found in the script directory or the file system.
		boolean sysEnabled = this.dataSource.hasFlag(ConnectionProperty.UseConnectionPooling);
		if (sysEnabled)
		{
			String sysFileName = "sys_connect.rsd";
			if ((StringUtils.dirExists(StringUtils.combinePath(this.dataSource.getScriptDir(), sysFileName)))
					|| (getFileSystem().exists(sysFileName)))
			{
				this.executeQuery(null, null, null, 0, StringUtils.combinePath(this.dataSource.getScriptDir(), sysFileName), null,  
						0, CallType.CALL_CONNECT);
			}
		}

		if (!inSchemaGeneration)
		{
			boolean saveScope = false;
			try
			{
				inSchemaGeneration = true;
				String genSchemaFiles = dataSource.getProperty("GenerateSchemaFiles");
				boolean bForce = dataSource.getBoolean("_ignore_generateschemafiles", false);
				// OnStart generation writes schema files for every table and view at connect time.
				// It uses the same guard flag, override and nested transaction scope as the OnUse
				// path in getColumns.
				if (StringUtils.equalsIgnoreCase("OnStart",genSchemaFiles) && ! bForce)
				{
					if (getTransactionScope().getCurrent() != null)
					{
						getTransactionScope().begin();
						saveScope = true;
					}
					generateSchemaFiles(null,null);
				}		
			}
			finally
			{
				if (saveScope)
				{
					getTransactionScope().end();
				}
				inSchemaGeneration = false;
			}
		}
	}

	@Override
	public void disconnect() throws Exception
	{
		// The delegate disconnects first, and its errors propagate. Errors from the sys_disconnect
		// script are only logged as warnings, so a failing script never stops the disconnect.
		if (this.delegate != null)
		{
			this.delegate.disconnect();
		}
		try
		{
			String sysFileName = resolveSysFile("sys_disconnect");
			if (!StringUtils.isEmpty(sysFileName))
			{
				this.executeQuery(null, null, null, 0, sysFileName, 
						new Hashtable(), 0, CallType.CALL_DISCONNECT);
			}
		}
		catch(Exception e)
		{
			this.dataSource.log(0, LogCategory.WARNING, ExceptionText.of(e));
		}
	}

	
	@Override
	protected CommandResult executeInternal(DescribeRequest request, ProcedureRef procRef, ParameterList params,
			int execMode, String scriptRef, Hashtable userCache) throws Exception
			{
	
		// Passes the call straight to the base class with no change.
		return super.executeInternal(request, procRef, params, execMode, scriptRef, userCache);
	}

	/**
	 * informationOnly is passed as includeHidden, so hidden columns are kept (and moved to the
	 * end) only when it is true. A null list gives an empty array.
	 */
	public ColumnInfo2[] buildColumnsFromRows(String tableName, List<ResultRow> rows, boolean informationOnly) throws DateException
	{
		if(rows == null)
		{
			return new ColumnInfo2[0];
		}
		ColumnListingIterator columnListing = new ColumnListingIterator(this.dataSource, tableName, informationOnly, 
				this.getExcludedColumns());
		try
		{
			for (int rownum = 0; rownum < rows.size(); rownum++) {		
				ResultRow row = rows.get(rownum);
				// Each slot of the caller's list is set to null after its row has been handed
				// over, which empties the list as it goes. The list must therefore support set.
				rows.set(rownum, null);
				columnListing.addColumnRow(row);		
			}
		}
		finally
		{
			// close appends the hidden columns, so toArray is called after it to include them.
			columnListing.close();
		}
		return columnListing.toArray();
	}



	private ColumnInfo2[] queryColumns(String catalog, String schema, String tableName) throws Exception
	{
		String sysFileName = resolveSysFile("sys_tablecolumns");
		// Null signals the caller to try the delegate, while an empty array from shouldSkipColumns
		// does not.
		if (StringUtils.isEmpty(sysFileName))
			return null;
		if (this.dataSource.shouldSkipColumns())
			return new ColumnInfo2[0];
		Hashtable queryArgs = new Hashtable();
		if (tableName != null)
			queryArgs.put("TableName", tableName);
		if (catalog != null)
			queryArgs.put("CatalogName", catalog);
		if (schema != null)
			queryArgs.put("SchemaName", schema);

		// ColumnListing acts as the row sink. executeQuery hands back the iterator it created,
		// which has already collected the columns, with hidden ones included.
		ColumnListing columnLister = new ColumnListing(this.dataSource, tableName, true, this.getExcludedColumns());

		ColumnListingIterator columnListing;
		try
		{
			columnListing = (ColumnListingIterator)this.executeQuery(null, null, null, 0, sysFileName, queryArgs, 0, 
					CallType.CALL_TABLE_META, columnLister);
		}
		catch(DateException dre)
		{
			if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
					&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
			{
				throw ErrorFactory.wrap(
						dre,
						new ConnectionException.Builder()
						.setCategory(ErrorCode.RSB)
						.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
						.addProperty("exception.code", "404").build());
			}
			else throw dre;
		}			
		return columnListing.toArray();
	}

	private TableInfo[] queryTables(String catalog, String schema, String tableName, String[] tableTypes) throws Exception
	{
		String sysFileName = resolveSysFile("sys_tables");
		if (StringUtils.isEmpty(sysFileName))
			return null;
		Hashtable queryArgs = new Hashtable();
		if (catalog != null)
			queryArgs.put("CatalogName", catalog);
		if (schema != null)
			queryArgs.put("SchemaName", schema);
		if (tableName != null)
			queryArgs.put("TableName", tableName);
		// Table types reach the script as a List, and the iterator also filters rows by type.
		if (tableTypes != null)
			queryArgs.put("TableType", Arrays.asList(tableTypes));
		
		TableListing listing = new TableListing(this.dataSource, catalog, schema, tableTypes);
		
		TableListingIterator iter ;
		try
		{
			iter = (TableListingIterator)this.executeQuery(null, null, null, 0, sysFileName, queryArgs, 0, 
					CallType.CALL_TABLE_META, listing);
		}
		catch(DateException dre)
		{
			if ( dataSource.getBoolean(ConnectionProperty.CaseSensitive, false)
					&& StringUtils.isEqual("404", ErrorFactory.messageOf((ConnectionException)null, dre)) )
			{
				throw ErrorFactory.wrap(
						dre,
						new ConnectionException.Builder()
						.setCategory(ErrorCode.RSB)
						.setMessage(dre.getMessage() + "\r\n" + ErrorMessages.format("Hint: {0} identifiers are case-sensitive. Please make sure that the catalog, schema, table and procedure names are spelled in the correct case.", HintArgs.IDENTIFIERS))
						.addProperty("exception.code", "404").build());
			}
			else throw dre;
		}	
		return iter.toArray();
	}

	
	/**
	 * Returns null when there is no sys_tables script, which makes executeCommand fall back to the
	 * delegate.
	 */
	private CommandResult createTable(ProcedureRef procRef) throws Exception
	{		
		QualifiedName2 qualifiedName = procRef.getQualified();		
		String sysFileName = resolveSysFile("sys_tables");
		if (StringUtils.isEmpty(sysFileName))
			return null;
		CreateTableStatement stmt = qualifiedName.getCreateTable();
		Hashtable userCache = new Hashtable();		
		userCache.put("table", stmt.getName());
		userCache.put("query", qualifiedName.toString());
		putColumnLists(userCache, stmt.getColumns(), false);
		
		boolean methodFound = false;	
		
		// When the source reports "create" as supported, the method check and the existence check
		// are both skipped.
		if (dataSource.isSupported("create")) 
			methodFound = true;
	
		if (!methodFound)
		{
			List results  = queryRows(sysFileName, true);
			ResultRow scriptInfoResultRow = (ResultRow)results.get(0);			
			String methods = scriptInfoResultRow.getString("info:methods");
			// Otherwise the script's info:methods must contain "post", ignoring case. An existing
			// table then returns an empty result under IF NOT EXISTS and throws without it.
			if (methods!=null && methods.toLowerCase().contains("post")) 
			{
				if ((this.dataSource.countTables(null, null, stmt.getName())).count() > 0)
				{
					if (stmt.isIfNotExists())
					{
						return(new ResultBuilder(this.dataSource, null)
								.withColumns(new ColumnInfo2[0], new Vector())
								.build());
					}
					else
						throw ErrorFactory.create(ErrorCode.RSB,
								"The table [{0}] already exists.",
								new Object[] {stmt.getName() });
				}
			}
			else
				throw ErrorFactory.create(ErrorCode.RSB, 
						"The query cannot be executed: [CREATE TABLE] is not supported.");
		}
		
		DescribeRequest request = new ProcedureCommand(dataSource, new ProcedureRef(qualifiedName, 1, null, null));
		// The temporary request is released in the finally clause even when the script fails. On
		// success a row count of 0 is reported.
		try
		{
			this.executeQuery(request, request.getProcedureRef(), null, 0, sysFileName, userCache, 
					1, 
					CallType.CALL_TABLE_DATA);
			return(new ResultBuilder(this.dataSource, null)
			.withRowCount(0).build());
		}
		finally
		{
			request.release();
		}
	}

	/**
	 * Mirrors createTable: "drop" support skips the checks, otherwise info:methods must contain
	 * "delete". A missing table returns a row count of -1 under IF EXISTS and throws without it.
	 */
	private CommandResult dropTable(ProcedureRef procRef) throws Exception
	{
		QualifiedName2 qualifiedName = procRef.getQualified();
		String sysFileName = resolveSysFile("sys_tables");
		if (StringUtils.isEmpty(sysFileName))
			return null;
		DropTableStatement stmt = qualifiedName.getDropTable();
		Hashtable userCache = new Hashtable();
		userCache.put("table", stmt.getName());
		userCache.put("query", qualifiedName.toString());
		boolean methodFound = false;

		if (dataSource.isSupported("drop")) 
			methodFound = true;
		
		if (!methodFound)
		{
			List results = queryRows(sysFileName, true);
			ResultRow scriptInfoResultRow = (ResultRow)results.get(0);				
			String methods = scriptInfoResultRow.getString("info:methods");
			if (methods!=null && methods.toLowerCase().contains("delete")) 
			{
				MetadataOptions options = stmt.getOptions();
				if ((this.dataSource.countTables(options.getCatalog(), options.getSchema(), options.getTable())).count() <= 0 )
				{
					if (stmt.isIfExists())
					{
						return(new ResultBuilder(this.dataSource, null)
						.withRowCount(-1)
						.build());
					}
					else
						throw ErrorFactory.create(ErrorCode.RSB,
								"The table [{0}] does not exist.",
								new Object[] {stmt.getName() });
				}
			}
			else
				throw ErrorFactory.create(ErrorCode.RSB, "The query cannot be executed: [DROP TABLE] is not supported.");
		}

		// Runs the sys_tables script for the drop, releases the temporary request in finally, and
		// reports a row count of 0 on success.
		DescribeRequest request = new ProcedureCommand(dataSource, new ProcedureRef(qualifiedName, 1, null, null));
		try
		{
			this.executeQuery(request, request.getProcedureRef(), null, 0, sysFileName, userCache, 3, 
					CallType.CALL_TABLE_DATA);
			return(new ResultBuilder(this.dataSource, null)
			.withRowCount(0).build());
		}
		finally
		{
			request.release();
		}
	}

	/**
	 * Unlike the other DDL helpers, the script is found by file checks in the script directory and
	 * the file system rather than through the repository.
	 */
	private CommandResult alterTable(ProcedureRef procRef) throws Exception
	{
		QualifiedName2 qualifiedName = procRef.getQualified();
		String sysFileName = "sys_tables.rsd";
		if ((!StringUtils.fileExists(StringUtils.combinePath(this.dataSource.getScriptDir(), sysFileName)))
				&& (!getFileSystem().exists(sysFileName))) {
			return null;
		}
		AlterTableStatement stmt = qualifiedName.getAlterTable();
		Hashtable userCache = new Hashtable();
		userCache.put("table", stmt.getName());
		userCache.put("query", qualifiedName.toString());		
		AlterClause clause = stmt.getClause();
		ColumnOperation op = clause.getOperation();
		// Only ADD, ALTER and DROP COLUMN set alteroption; for any other operation the script
		// receives no alteroption entry.
		switch (op)
		{
		case ADD_COLUMN: 
			userCache.put("alteroption", "ADD COLUMN");
			break;
		case ALTER_COLUMN: 
			userCache.put("alteroption", "ALTER COLUMN");
			break;
		case DROP_COLUMN: 
		    userCache.put("alteroption", "DROP COLUMN");
		    break;
		default:
			break;
		}
		putColumnLists(userCache, clause.getColumns(), clause.getOperation() == ColumnOperation.DROP_COLUMN);
		
		boolean methodFound = false;	
	
		if (dataSource.isSupported("alter")) 
			methodFound = true;

		// Without "alter" support the script's methods must contain "merge". A missing table then
		// returns an empty result when the statement is optional and throws otherwise.
		if (!methodFound)
		{
			List results  = queryRows(sysFileName, true);
			ResultRow scriptInfoResultRow = (ResultRow)results.get(0);			
			String methods = scriptInfoResultRow.getString("info:methods");
			if (methods!=null && methods.toLowerCase().contains("merge")) 
			{
				MetadataOptions options = stmt.getOptions();
				if ((this.dataSource.countTables(options.getCatalog(), options.getSchema(), options.getTable())).count() <= 0)
				{
					if (stmt.isOptional())
					{
						return(new ResultBuilder(this.dataSource, null)
						.withColumns(new ColumnInfo2[0], new Vector())
						.build());
					}
					else
						throw ErrorFactory.create(ErrorCode.RSB,
								"The table [{0}] does not exist.",
								new Object[] { stmt.getName() });
				}
			}
			else
				throw ErrorFactory.create(ErrorCode.RSB, "The query cannot be executed: [ALTER TABLE] is not supported.");
		}
		DescribeRequest request = new ProcedureCommand(dataSource, new ProcedureRef(qualifiedName, 1, null, null));
		try
		{
			this.executeQuery(request, request.getProcedureRef(), null, 0, sysFileName, userCache, 2, 
					CallType.CALL_TABLE_DATA);
			return(new ResultBuilder(this.dataSource, null)
			.withRowCount(0).build());
		}
		finally
		{
			request.release();
		}	
	}

	/**
	 * Builds parallel lists indexed by column position. For example, (id key not null, name
	 * nullable) gives columnname [id, name], iskey ["true", "false"] and isnullable ["false",
	 * "true"]. A null column list adds no entries.
	 */
	private static void putColumnLists(Hashtable paramTable, ArgList<ColumnDef> columndefs, boolean checkInt) throws DateException
	{
		if (columndefs != null)
		{
			ArrayList colnames = new ArrayList();
			ArrayList coltypes = new ArrayList();
			ArrayList rsbtypes = new ArrayList();
			ArrayList colkeys = new ArrayList();
			ArrayList colsizes = new ArrayList();
			ArrayList colscales = new ArrayList();
			ArrayList colnulls = new ArrayList();
			ArrayList coldefaults = new ArrayList();
			ArrayList colautoinc = new ArrayList();

			for (ColumnDef colDef : columndefs) {
				colnames.add(colDef.name);
				coltypes.add(colDef.dataType);				
				rsbtypes.add(colDef.rsbDataType);				
				// Key and nullable flags are stored as the strings "true" and "false", while size,
				// scale, default and auto-increment values are stored as they come.
				colkeys.add(colDef.isKey ? "true" : "false");
				colsizes.add(colDef.size);
				colscales.add(colDef.scale);
				colnulls.add(colDef.nullable ? "true" : "false");
				coldefaults.add(colDef.defaultValue);
				colautoinc.add(colDef.autoIncrement);
			}
			
			paramTable.put("columnname", colnames);
			paramTable.put("datatype", coltypes);
			paramTable.put("rsbdatatype", rsbtypes);
			paramTable.put("iskey", colkeys);
			paramTable.put("columnsize", colsizes);
			paramTable.put("scale", colscales);
			paramTable.put("isnullable", colnulls);
			paramTable.put("columndefault", coldefaults);
			paramTable.put("autoincrement", colautoinc);
		}
	}

	/**
	 * Returns a flat list of names and values in turn, using each field's value at index 0. For
	 * example, BaseCatalogName c1 with a null Description gives [BaseCatalogName, c1].
	 */
	private static List<String> getColumnAttributes(ResultRow scriptInfoResultRow) throws DateException
	{
		String[] columns = scriptInfoResultRow.getColumnNames();
		List attributes = new ArrayList();
		for (String column : columns)
		{
			String value = scriptInfoResultRow.getString(column,0);
			if (value != null)
			{
				attributes.add(column);
				attributes.add(scriptInfoResultRow.getString(column,0));
			}
		}
		return attributes;
	}

	private void writeTableSchema( String reqCatalog, String reqSchema, String tableName) throws DateException
	{
		this.dataSource.log(2048, "CREATE SCHEMA");
		String getSchema = "CreateSchema";
		String schemaRsdName = tableName + "." + "rsd";

		try {
			// A table whose schema comes from script info is not written again. Any error from
			// this check is ignored, and the file is generated anyway.
			if (TimeSource.checkScriptInfo(this.dataSource.getScriptDir(), this.getFileSystem(), tableName) 
					== ScriptInfoState.FROM_SCRIPTINFO)
			{
				return;
			}
		}catch(Exception e){}
		
		Hashtable args = new Hashtable();
		String fileKey = "FileName";
		String scriptName = this.dataSource.getScriptDir();
		// The script directory is created when missing, because the generated file goes to the
		// directory path joined with "<table>.rsd".
		if (!(StringUtils.dirExists(scriptName))) {
			StringUtils.createDirectory(scriptName);
		}
		args.put("TableName", tableName);
		args.put(fileKey, StringUtils.combinePath(scriptName, schemaRsdName));
		if (this.dataSource.hasFlag(ConnectionProperty.SupportsMultipleSchemas))
		{
			// A schema or catalog argument is sent only when the source supports multiple schemas
			// or catalogs. A blank request falls back to the connection's schema or catalog
			// property, and the argument is left out when that is blank too.
			if (StringUtils.isEmpty(reqSchema)) {
				reqSchema = this.dataSource.getProperty("schema");
			}
			if (!StringUtils.isEmpty(reqSchema)) {
				args.put("SchemaName", reqSchema);
			}
		}
		if (this.dataSource.hasFlag(ConnectionProperty.SupportsMultipleCatalogs))
		{
			if (StringUtils.isEmpty(reqCatalog)) {
				reqCatalog = this.dataSource.getProperty("catalog");
			}
			if (!StringUtils.isEmpty(reqCatalog)) {
				args.put("CatalogName", reqCatalog);
			}
		}
		
		try
		{
			// Failures of the CreateSchema script are logged as warnings, so one table's failure
			// does not stop the calling loop.
			this.executeQuery(null, null, null, 0, getSchema + ".rsb", args, 
					1, CallType.CALL_TABLE_DATA);
		}
		catch(Exception e)
		{		
			this.dataSource.log(0, LogCategory.WARNING, 
					StringUtils.getErrorMessage(e));
		}
	} 

	private void generateSchemaFiles(String reqCatalog, String reqSchema) throws DateException
	{
		TableListBuilder tables = new TableListBuilder();
		TableListBuilder views = new TableListBuilder();
		// A failed table or view listing is logged, and the loops run over the empty builder
		// created above instead.
		try
		{
			tables = this.dataSource.getTables(reqCatalog, reqSchema, null, false);
		}
		catch (Exception e)
		{
			this.dataSource.getLogger().log(0, LogCategory.ERROR, e);
		}
		try
		{
			views  = this.dataSource.getViews(reqCatalog, reqSchema, null, false);
		}
		catch (Exception e)
		{
			this.dataSource.getLogger().log(0, LogCategory.ERROR, e);
		}		

		for (int j = 0; j < tables.count(); j++)
		{
			TableInfo table = tables.get(j);
			// Only rows typed TABLE in the table list and VIEW in the view list get schema files;
			// any other type is skipped.
			if (StringUtils.equalsIgnoreCase("TABLE", table.getType()))
			{
				writeTableSchema(table.getCatalog(), table.getSchema(), table.getName());
			}
		}
		for (int j = 0; j < views.count(); j++)
		{
			TableInfo table = views.get(j);
			if (StringUtils.equalsIgnoreCase("VIEW", table.getType()))
			{
				writeTableSchema(table.getCatalog(), table.getSchema(), table.getName());
			}
		}
	}
	
	
	/**
	 * Factory that executeQuery uses to create the TableListingIterator receiving the sys_tables
	 * rows; closeIterator closes the iterator it created.
	 */
	public static class TableListing extends ListingBase 
	{
		private final RemotingDataSource source;
		private final String catalog;
		private final String schema;
		private final String[] tableTypes;

		public TableListing(RemotingDataSource source, String catalog, String schema, 
				String[] types)
		{
			this.source = source;
			this.catalog = catalog;
			this.schema = schema;
			this.tableTypes = types;
		}

		@Override
		public ImportSource createIterator()
		{
			return new TableListingIterator(source, catalog, schema, tableTypes);
		}

		@Override
		public void closeIterator()
		{
			((TableListingIterator)getIterator()).close();
		}
	}

	/**
	 * Collects a TableInfo for each script row that passes the type, catalog and schema filters. A
	 * hint is added to the attributes saying whether GetDeleted is supported.
	 */
	public static class TableListingIterator implements ImportSource, AutoCloseable
	{
		private final List<TableInfo> tables = new ArrayList();
		private final RemotingDataSource source;
		private final ColumnAttributeReader attributeReader;
		private final HashSet<String> skipGetDeleted = new HashSet();
		private final String catalogFilter;
		private final String schemaFilter;
		private final String[] tableTypes;

		public TableListingIterator(RemotingDataSource source, String catalog, String schema, 
				String[] tableTypes)
		{
			this.source = source;
			this.catalogFilter = catalog;
			this.schemaFilter = schema;
			this.tableTypes = tableTypes;
			ReaderOptions readerOptions = source.getConfig().getOptions();
			AttributeFilter attributeFilter = AttributeFilter.of(source);
			this.attributeReader = new ColumnAttributeReader(readerOptions, null, attributeFilter);
			// Names from ReplicationSkipGetDeleted are lowercased and compared with the lowercased
			// table name, so the match ignores case.
			List skipGetDeleteDelimited = Arrays.asList(source.getStringArray(ConnectionProperty.ReplicationSkipGetDeleted, new String[0]));
			for (Iterator iterator = skipGetDeleteDelimited.iterator(); iterator.hasNext();)
				skipGetDeleted.add(((String)iterator.next()).toLowerCase());
		}

		@Override
		public void addRow(ResultRow row) throws DateException {
			addTableRow(row);
		}
		public TableInfo[] toArray() 
		{
			return tables.toArray(new TableInfo[0]);
		}

		public void addTableRow(ResultRow row) throws DateException
		{

			String varTableType				= row.getString("TableType");
			// Once a type filter is set, rows with no TableType are dropped along with rows whose
			// type is not in the list.
			if (tableTypes != null && 
					(StringUtils.isEmpty(varTableType) 
							||	!StringUtils.contains(tableTypes, varTableType)	)
					)
				return;

			String baseCatalogName 			= row.getString("BaseCatalogName");
			String baseSchemaName 			= row.getString("BaseSchemaName");
			String varTableName 			= row.getString("TableName");
			String tableDescription 		= row.getString("Description");
			boolean isHidden 				= StringUtils.toBoolean(row.getString("IsHidden"), false);

			// Null on either side counts as a match, so rows without a catalog or schema pass any
			// filter.
			boolean catalogMatch = catalogFilter == null || baseCatalogName == null 
					|| catalogFilter.equalsIgnoreCase(baseCatalogName);
					boolean schemaMatch = schemaFilter == null || baseSchemaName == null 
							|| schemaFilter.equalsIgnoreCase(baseSchemaName);

					if (!catalogMatch || !schemaMatch) return;

					// SupportGetDeleted defaults to true and becomes false for tables in the skip
					// list. The result goes to the attribute reader as the hint.
					boolean supportsGetDeleted = StringUtils.toBoolean(row.getString("SupportGetDeleted"), true)
							&& !skipGetDeleted.contains(StringUtils.toLower(varTableName));
					Hashtable attributesHint = new Hashtable();
					attributesHint.put("SupportGetDeleted", supportsGetDeleted ? "true" : "false");
					ColumnOptions tableAttributes = attributeReader.read(row, attributesHint);

					TableInfo tableInfo = new TableInfo(
							isHidden, 
							BaseMetadataProvider.catalogName(source, baseCatalogName), 
							BaseMetadataProvider.schemaName(source, baseSchemaName), 
							varTableName, 
							varTableType, null, 
							tableDescription, 
							tableAttributes);	
					tables.add(tableInfo);
		}
		/**
		 * Releases the attribute reader; the collected tables stay readable through toArray.
		 */
		@Override
		public void close()
		{
			attributeReader.close();
		}
	}

	/**
	 * Factory that executeQuery uses to create the ColumnListingIterator receiving column rows;
	 * closeIterator closes it, which also appends the hidden columns.
	 */
	public static class ColumnListing extends ListingBase 
	{
		private final RemotingDataSource source;
		private final String tableName;
		private final boolean includeHidden;
		private final ArrayList<String> excludedColumns;

		public ColumnListing(RemotingDataSource source, String table, boolean includeHidden, 
				ArrayList<String> excludedColumns)
		{
			this.source = source;
			this.tableName = table;
			this.includeHidden = includeHidden;
			this.excludedColumns = excludedColumns;
		}

		@Override
		public ImportSource createIterator()
		{
			return new ColumnListingIterator(source, tableName, includeHidden, this.excludedColumns);
		}

		@Override
		public void closeIterator()
		{
			((ColumnListingIterator)getIterator()).close();
		}
	}

	/**
	 * Turns column rows into ColumnInfo2 objects with mapped types and resolved sizes. Visible
	 * columns are numbered as they arrive, and hidden ones are held back and appended by close.
	 */
	public static class ColumnListingIterator implements ImportSource, AutoCloseable
	{
		private final List<ColumnInfo2> columns = new ArrayList();
		// hidden columns are applied at the end of the column list
		private final List<ColumnInfo2> hiddenColumns = new ArrayList();
		private final TypeMapper typeMapper;
		private final ColumnAttributeReader attributeReader;
		private final ArrayList<String> excludedColumns;
		private final String tableName;
		private final boolean includeHidden;
		private final boolean supportsMultipleSchemas;
		private final boolean supportsMultipleCatalogs;
		private final boolean normalizeSchema;
		private final boolean upperCaseNames;
		/**
		 * Size given to columns of type longvarchar; Integer.MAX_VALUE when the property is not
		 * set.
		 */
		private final int maxVarcharSize;
		/**
		 * Next ordinal for a visible column; flushHiddenColumns carries on from it, so hidden
		 * columns are numbered after all visible ones.
		 */
		private int ordinal = 0;
		/**
		 * Catalog and schema start from the connection's values and are overwritten by row values,
		 * and the change carries over to later rows that have no value of their own.
		 */
		private String catalog;
		private String schema;

		public ColumnListingIterator(RemotingDataSource source, String tableName, boolean includeHidden, 
				ArrayList<String> excludedColumns)
		{
			this.tableName = tableName;
			this.includeHidden = includeHidden;
			this.excludedColumns = excludedColumns;
			ReaderOptions readerOptions = source.getConfig().getReaderOptions();
			AttributeFilter attributeFilter = AttributeFilter.forColumns(source);
			this.attributeReader = new ColumnAttributeReader(readerOptions, columnMetadataKeys, attributeFilter);
			this.typeMapper = source.getTypeMapper();
			this.supportsMultipleSchemas = source.hasFlag(ConnectionProperty.SupportsMultipleSchemas);
			this.supportsMultipleCatalogs = source.hasFlag(ConnectionProperty.SupportsMultipleCatalogs);
			this.normalizeSchema = source.getBoolean("Normalizeschema", false);
			this.upperCaseNames = source.upperCaseNames();
			this.maxVarcharSize = source.getIntProperty("defaultlongvarcharcolumnsize", 
					Integer.MAX_VALUE);
			this.catalog = source.getCatalog();
			this.schema = source.getSchema();			
		}

		@Override
		public void addRow(ResultRow row) throws DateException
		{
			addColumnRow(row);
		}

		public ColumnInfo2[] toArray() 
		{
			return columns.toArray(new ColumnInfo2[0]);
		}
		 
		public void addColumnRow(ResultRow row) throws DateException
		{
			String typeName = row.getString("DataTypeName");
			// An empty DataTypeName falls back to SystemDataType.
			if (StringUtils.isEmpty(typeName)) {
				typeName = row.getString("SystemDataType");
			}
			String columnReferences = row.getString("References");
			boolean isReference = !StringUtils.isEmpty(columnReferences);
			boolean isKey = StringUtils.toBoolean(row.getString("IsKey"), false);
			boolean isReadOnly = StringUtils.toBoolean(row.getString("IsReadOnly"), false);
			boolean isDbGenerated = StringUtils.toBoolean(row.getString("IsDBGenerated"), false);
			boolean isAutoIncrement = StringUtils.toBoolean(row.getString("IsAutoIncrement"), false);
			String numericScale;
			if ((numericScale = row.getString("NumericScale")) == null) {
				numericScale = row.getString("NumericScale");
			}
			// A missing NumericScale falls back to decimal_digits and then to scale, and a missing
			// NumericPrecision to precision.
			if (numericScale == null) {
				numericScale = row.getString("decimal_digits");
			}
			if (numericScale == null) {
				numericScale = row.getString("scale");
			}
			String precision = row.getString("NumericPrecision");
			if (precision == null) {
				precision = row.getString("precision");
			}
			String mapType = BaseMetadataProvider.getMappedType(typeName, this.excludedColumns);
			String colSize = row.getString("ColumnSize");
			// longvarchar columns take maxVarcharSize; otherwise ColumnSize is parsed, giving -1
			// when it is absent or unparsable. For example, "50" gives 50.
			int requestedSize = StringUtils.isEqual("longvarchar", typeName) ? this.maxVarcharSize :
					colSize == null ? -1 : StringUtils.toInt(colSize, -1);
			int actualSize;
			int newScale;
			int newSize;
			int newDbtype;
			// With no mapped type, the size is resolved against the script's own SQL type and then
			// turned into a string length. Precision and scale are reported as 0.
			if (mapType == null)
			{
					// unmapped types are exposed as strings
					int dataType = TimeSource.toSqlType(typeName);
					ColumnSizeResult res;
					try
					{
						res = this.typeMapper.resolveSize(dataType, Integer.valueOf(requestedSize), precision, numericScale, isKey 
								|| isReference);
					}
					catch (Exception e)
					{
						// Any failure in size resolution is rethrown as an RSB error.
						throw ErrorFactory.create(e, ErrorCode.RSB);
					}
					actualSize = 0;
					newScale = 0;
					mapType = "string";

					newSize = this.typeMapper.getStringLength(dataType, res.size, res.scale, mapType, 
							isKey || isReference);
					newDbtype = Types.VARCHAR;
			}
			else
			{
					// A mapped type takes its SQL type from the mapping, and its size, precision
					// and scale all come from the resolver.
					newDbtype = TimeSource.toSqlType(mapType);
					ColumnSizeResult res;
					try
					{
						res = this.typeMapper.resolveSize(newDbtype, Integer.valueOf(requestedSize), precision, numericScale, isKey 
								|| isReference);
					}
					catch (Exception e)
					{
						throw ErrorFactory.create(e, ErrorCode.RSB);
					}
					newSize = res.size;
					actualSize = res.precision;
					newScale = res.scale;

			}

			String isNullable = row.getString("IsNullable");
			if (isNullable == null) {
				isNullable = row.getString("is_nullable");
			}
			// When IsNullable and is_nullable are both missing, key columns are reported as not
			// nullable and all others as nullable.
			boolean isNull = StringUtils.toBoolean(isNullable, isKey ? false : true);
			// IsOwnedByDB defaults to true only for columns that are both key and read-only.
			boolean isOwnedByDb = StringUtils.toBoolean(row.getString("IsOwnedByDB"), (isKey) && (isReadOnly));
			boolean isHidden = StringUtils.toBoolean(row.getString("IsHidden"), false);
			// With Normalizeschema on, a column whose non-empty Normalized value parses as false
			// is treated as hidden.
			if (!isHidden && this.normalizeSchema) {
				String isNormalized = row.getString("Normalized");
				if ((!StringUtils.isEmpty(isNormalized)) && (!StringUtils.toBoolean(isNormalized, true))) {
					isHidden = true;
				}
			}
			// When hidden columns are not wanted, they are dropped here, before they can change
			// the catalog, schema or ordinal.
			if ((!this.includeHidden) && (isHidden)) {
				return;
			}
			if ((this.supportsMultipleSchemas) || (this.supportsMultipleCatalogs))
			{
				if (row.getString("BaseCatalogName") != null) {
					catalog = row.getString("BaseCatalogName");
				}
				if ((this.supportsMultipleSchemas) && (row.getString("BaseSchemaName") != null)) {
					schema = row.getString("BaseSchemaName");
				}
			}
			String tableName = row.getString("TableName");
			if (tableName == null) {
				tableName = this.tableName;
			}
			String ret_columnname = row.getString("ColumnName");
			// Uppercasing changes the stored catalog and schema fields, so they stay uppercased
			// for later rows.
			if (this.upperCaseNames) {
				if (catalog != null)
					catalog = catalog.toUpperCase();
				if (schema != null)
					schema = schema.toUpperCase();
				if ((tableName != null))
					tableName = tableName.toUpperCase();
				if ((ret_columnname != null)) {
					ret_columnname = ret_columnname.toUpperCase();
				}
			}
			int vordinal;
			// Hidden columns get a placeholder ordinal of 0 and are renumbered on flush. For
			// example, a, h (hidden), b gives a=0 and b=1, and the flush gives h=2.
			if (isHidden)
				vordinal = 0;
			else {
				vordinal = ordinal++;
			}
			int javatype = TimeSource.toColumnType(mapType);		
			String description = row.getString("Description");
			ColumnOptions attributes = attributeReader.read(row);			
			addColumn(new ColumnInfo2(
					vordinal, 
					catalog, 
					schema, 
					tableName, 
					ret_columnname,

					newDbtype, 
					javatype, 
					newSize, 
					actualSize, 
					newScale,

					isDbGenerated, 
					isOwnedByDb, 
					isHidden, 
					isNull,
					isReadOnly, 
					isKey, 
					isAutoIncrement,

					description, 
					columnReferences, 
					attributes));
		}
		
		/**
		 * Routes a column to the visible list or the hidden list by its isHidden flag.
		 */
		public void addColumn(ColumnInfo2 column)
		{
			if (column.isHidden())
				hiddenColumns.add(column);
			else
				columns.add(column);
		}
		
		/**
		 * Appends each hidden column after the visible ones with the next ordinal. It is called
		 * from close and would append the hidden columns again if called a second time.
		 */
		public void flushHiddenColumns()
		{
			if (this.includeHidden) {
				for (ColumnInfo2 column : hiddenColumns) {
					ColumnInfo2 newColumn = ColumnInfo2.withOrdinal(column, ordinal++);
					columns.add(newColumn);
				}
				
			}
		}
		
		/**
		 * Appends the hidden columns and releases the attribute reader; toArray called after this
		 * returns visible and hidden columns together.
		 */
		@Override
		public void close()
		{
			flushHiddenColumns();
			attributeReader.close();
		}
	}

}
