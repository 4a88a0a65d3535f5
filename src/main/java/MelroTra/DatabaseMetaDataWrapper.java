/*
 * Wraps a driver's DatabaseMetaData and forwards every call unchanged to it, so a subclass can
 * override only the answers it needs to change while all other methods keep the driver's result.
 * The only state is the delegate, fixed at construction and read by every method. Nothing is
 * cached, so each call reaches the driver again and sees its current answer. Only unwrap and
 * isWrapperFor add logic: they answer for the wrapper first and then defer to the delegate, so
 * both the wrapper's own type and the driver's types can be reached.
 */
package MelroTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The class is not final and its delegate is protected, so a subclass can override a single method
 * and still call metaData directly for the answers it adjusts.
 */
public class DatabaseMetaDataWrapper implements DatabaseMetaData {
  /**
   * Set once by the constructor and never replaced. It is not checked, so a null delegate shows up
   * as a NullPointerException on the first call that reaches it, not at construction.
   */
  protected final DatabaseMetaData metaData;

  /**
   * Keeps the given driver metadata as it is. Nothing in this class closes the delegate or its
   * connection.
   */
  public DatabaseMetaDataWrapper(DatabaseMetaData metaData) {
    this.metaData = metaData;
  }

  /**
   * Answers from the wrapper itself when it is already an instance of the requested type, and only
   * otherwise asks the delegate. For example, unwrap(DatabaseMetaData.class) and
   * unwrap(DatabaseMetaDataWrapper.class) return this wrapper, while a driver interface the
   * wrapper does not implement goes to the driver, which throws SQLException if it cannot supply
   * one.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return iface.isInstance(this) ? iface.cast(this) : metaData.unwrap(iface);
  }

  /**
   * Uses the same order as unwrap, so true here means unwrap with the same type succeeds, either
   * from this wrapper or from the driver. Keep the two checks in step when changing either one.
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this) || metaData.isWrapperFor(iface);
  }

  @Override
  public boolean allProceduresAreCallable() throws SQLException {
    return metaData.allProceduresAreCallable();
  }

  @Override
  public boolean allTablesAreSelectable() throws SQLException {
    return metaData.allTablesAreSelectable();
  }

  /**
   * Tells whether a failed commit under auto-commit closes every open result set, holdable ones
   * included.
   */
  @Override
  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return metaData.autoCommitFailureClosesAllResultSets();
  }

  @Override
  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return metaData.dataDefinitionCausesTransactionCommit();
  }

  @Override
  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return metaData.dataDefinitionIgnoredInTransactions();
  }

  /**
   * Like the other detection and visibility checks below, the int argument is a ResultSet type
   * constant such as ResultSet.TYPE_SCROLL_INSENSITIVE, passed to the driver as given.
   */
  @Override
  public boolean deletesAreDetected(int p1) throws SQLException {
    return metaData.deletesAreDetected(p1);
  }

  @Override
  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return metaData.doesMaxRowSizeIncludeBlobs();
  }

  @Override
  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return metaData.generatedKeyAlwaysReturned();
  }

  /**
   * The strings are catalog, schema pattern, type name pattern and attribute name pattern. In
   * catalog and schema arguments an empty string selects objects without one, and null leaves that
   * level unfiltered.
   */
  @Override
  public ResultSet getAttributes(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getAttributes(p1, p2, p3, p4);
  }

  /**
   * The strings are exact catalog, schema and table names, not patterns. p4 is a bestRow scope
   * constant of DatabaseMetaData, and p5 says whether nullable columns may be included.
   */
  @Override
  public ResultSet getBestRowIdentifier(String p1, String p2, String p3, int p4, boolean p5) throws SQLException {
    return metaData.getBestRowIdentifier(p1, p2, p3, p4, p5);
  }

  /**
   * Read together with isCatalogAtStart to join a catalog to a name. For example, with separator
   * "." and the catalog at the start, catalog c and table t give c.t.
   */
  @Override
  public String getCatalogSeparator() throws SQLException {
    return metaData.getCatalogSeparator();
  }

  @Override
  public String getCatalogTerm() throws SQLException {
    return metaData.getCatalogTerm();
  }

  @Override
  public ResultSet getCatalogs() throws SQLException {
    return metaData.getCatalogs();
  }

  @Override
  public ResultSet getClientInfoProperties() throws SQLException {
    return metaData.getClientInfoProperties();
  }

  /**
   * Unlike getColumns, only the last argument is a pattern; the schema and table must be given
   * exactly.
   */
  @Override
  public ResultSet getColumnPrivileges(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getColumnPrivileges(p1, p2, p3, p4);
  }

  /**
   * Name patterns use % for any run of characters and _ for one character. So table pattern A_B
   * also matches AXB unless the underscore is escaped with the string from getSearchStringEscape.
   */
  @Override
  public ResultSet getColumns(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getColumns(p1, p2, p3, p4);
  }

  /**
   * Returns the delegate's connection as it is, not one wrapped by this class. A subclass that
   * hands out wrapped connections must override this as well.
   */
  @Override
  public Connection getConnection() throws SQLException {
    return metaData.getConnection();
  }

  /**
   * The first three arguments name the parent table whose primary or unique key is referenced, and
   * the last three name the foreign table holding the reference. All six are exact names.
   */
  @Override
  public ResultSet getCrossReference(String p1, String p2, String p3, String p4, String p5, String p6) throws SQLException {
    return metaData.getCrossReference(p1, p2, p3, p4, p5, p6);
  }

  @Override
  public int getDatabaseMajorVersion() throws SQLException {
    return metaData.getDatabaseMajorVersion();
  }

  @Override
  public int getDatabaseMinorVersion() throws SQLException {
    return metaData.getDatabaseMinorVersion();
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    return metaData.getDatabaseProductName();
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    return metaData.getDatabaseProductVersion();
  }

  /**
   * The answer is one of the Connection TRANSACTION_ constants, the same kind
   * supportsTransactionIsolationLevel takes below.
   */
  @Override
  public int getDefaultTransactionIsolation() throws SQLException {
    return metaData.getDefaultTransactionIsolation();
  }

  /**
   * This and getDriverMinorVersion declare no SQLException, as in the interface, so the delegate's
   * answer passes through with no checked failure.
   */
  @Override
  public int getDriverMajorVersion() {
    return metaData.getDriverMajorVersion();
  }

  @Override
  public int getDriverMinorVersion() {
    return metaData.getDriverMinorVersion();
  }

  @Override
  public String getDriverName() throws SQLException {
    return metaData.getDriverName();
  }

  @Override
  public String getDriverVersion() throws SQLException {
    return metaData.getDriverVersion();
  }

  /**
   * Exported keys are the foreign keys elsewhere that reference this table's primary key;
   * getImportedKeys below gives the reverse direction.
   */
  @Override
  public ResultSet getExportedKeys(String p1, String p2, String p3) throws SQLException {
    return metaData.getExportedKeys(p1, p2, p3);
  }

  @Override
  public String getExtraNameCharacters() throws SQLException {
    return metaData.getExtraNameCharacters();
  }

  @Override
  public ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getFunctionColumns(p1, p2, p3, p4);
  }

  @Override
  public ResultSet getFunctions(String p1, String p2, String p3) throws SQLException {
    return metaData.getFunctions(p1, p2, p3);
  }

  /**
   * A single space here means the database does not support quoting identifiers.
   */
  @Override
  public String getIdentifierQuoteString() throws SQLException {
    return metaData.getIdentifierQuoteString();
  }

  @Override
  public ResultSet getImportedKeys(String p1, String p2, String p3) throws SQLException {
    return metaData.getImportedKeys(p1, p2, p3);
  }

  /**
   * p4 true limits the rows to unique indexes. p5 true lets the driver return approximate
   * statistics instead of exact ones.
   */
  @Override
  public ResultSet getIndexInfo(String p1, String p2, String p3, boolean p4, boolean p5) throws SQLException {
    return metaData.getIndexInfo(p1, p2, p3, p4, p5);
  }

  @Override
  public int getJDBCMajorVersion() throws SQLException {
    return metaData.getJDBCMajorVersion();
  }

  @Override
  public int getJDBCMinorVersion() throws SQLException {
    return metaData.getJDBCMinorVersion();
  }

  /**
   * For this and every getMax limit below, 0 means no limit or an unknown one. A caller checking a
   * length against it must treat 0 as unbounded, not as a maximum of zero.
   */
  @Override
  public int getMaxBinaryLiteralLength() throws SQLException {
    return metaData.getMaxBinaryLiteralLength();
  }

  @Override
  public int getMaxCatalogNameLength() throws SQLException {
    return metaData.getMaxCatalogNameLength();
  }

  @Override
  public int getMaxCharLiteralLength() throws SQLException {
    return metaData.getMaxCharLiteralLength();
  }

  @Override
  public int getMaxColumnNameLength() throws SQLException {
    return metaData.getMaxColumnNameLength();
  }

  @Override
  public int getMaxColumnsInGroupBy() throws SQLException {
    return metaData.getMaxColumnsInGroupBy();
  }

  @Override
  public int getMaxColumnsInIndex() throws SQLException {
    return metaData.getMaxColumnsInIndex();
  }

  @Override
  public int getMaxColumnsInOrderBy() throws SQLException {
    return metaData.getMaxColumnsInOrderBy();
  }

  @Override
  public int getMaxColumnsInSelect() throws SQLException {
    return metaData.getMaxColumnsInSelect();
  }

  @Override
  public int getMaxColumnsInTable() throws SQLException {
    return metaData.getMaxColumnsInTable();
  }

  @Override
  public int getMaxConnections() throws SQLException {
    return metaData.getMaxConnections();
  }

  @Override
  public int getMaxCursorNameLength() throws SQLException {
    return metaData.getMaxCursorNameLength();
  }

  @Override
  public int getMaxIndexLength() throws SQLException {
    return metaData.getMaxIndexLength();
  }

  /**
   * This method, supportsRefCursors and supportsSharding are default methods of the interface that
   * return 0 or false when not overridden. Forwarding them gives the driver's own answer instead.
   */
  @Override
  public long getMaxLogicalLobSize() throws SQLException {
    return metaData.getMaxLogicalLobSize();
  }

  @Override
  public int getMaxProcedureNameLength() throws SQLException {
    return metaData.getMaxProcedureNameLength();
  }

  @Override
  public int getMaxRowSize() throws SQLException {
    return metaData.getMaxRowSize();
  }

  @Override
  public int getMaxSchemaNameLength() throws SQLException {
    return metaData.getMaxSchemaNameLength();
  }

  @Override
  public int getMaxStatementLength() throws SQLException {
    return metaData.getMaxStatementLength();
  }

  @Override
  public int getMaxStatements() throws SQLException {
    return metaData.getMaxStatements();
  }

  @Override
  public int getMaxTableNameLength() throws SQLException {
    return metaData.getMaxTableNameLength();
  }

  @Override
  public int getMaxTablesInSelect() throws SQLException {
    return metaData.getMaxTablesInSelect();
  }

  @Override
  public int getMaxUserNameLength() throws SQLException {
    return metaData.getMaxUserNameLength();
  }

  /**
   * This and the other function lists below return one comma-separated string of function names,
   * which callers split themselves.
   */
  @Override
  public String getNumericFunctions() throws SQLException {
    return metaData.getNumericFunctions();
  }

  /**
   * Takes exact catalog, schema and table names, with no patterns. Each row gives a key column
   * together with its position in the key.
   */
  @Override
  public ResultSet getPrimaryKeys(String p1, String p2, String p3) throws SQLException {
    return metaData.getPrimaryKeys(p1, p2, p3);
  }

  @Override
  public ResultSet getProcedureColumns(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getProcedureColumns(p1, p2, p3, p4);
  }

  @Override
  public String getProcedureTerm() throws SQLException {
    return metaData.getProcedureTerm();
  }

  @Override
  public ResultSet getProcedures(String p1, String p2, String p3) throws SQLException {
    return metaData.getProcedures(p1, p2, p3);
  }

  @Override
  public ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws SQLException {
    return metaData.getPseudoColumns(p1, p2, p3, p4);
  }

  /**
   * Returns either ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT, the
   * database's default holdability.
   */
  @Override
  public int getResultSetHoldability() throws SQLException {
    return metaData.getResultSetHoldability();
  }

  @Override
  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return metaData.getRowIdLifetime();
  }

  /**
   * Returns a comma-separated list of the database's keywords that are not also SQL:2003 keywords.
   */
  @Override
  public String getSQLKeywords() throws SQLException {
    return metaData.getSQLKeywords();
  }

  /**
   * Returns sqlStateXOpen or sqlStateSQL, which tells how to read the SQLState of this driver's
   * exceptions.
   */
  @Override
  public int getSQLStateType() throws SQLException {
    return metaData.getSQLStateType();
  }

  @Override
  public String getSchemaTerm() throws SQLException {
    return metaData.getSchemaTerm();
  }

  /**
   * This form lists every schema. The overload below takes a catalog and a schema pattern to
   * narrow the list.
   */
  @Override
  public ResultSet getSchemas() throws SQLException {
    return metaData.getSchemas();
  }

  @Override
  public ResultSet getSchemas(String p1, String p2) throws SQLException {
    return metaData.getSchemas(p1, p2);
  }

  /**
   * This string goes before % or _ in a name passed as a pattern so the character matches
   * literally. For example, with escape \ the pattern A\_B matches only A_B.
   */
  @Override
  public String getSearchStringEscape() throws SQLException {
    return metaData.getSearchStringEscape();
  }

  @Override
  public String getStringFunctions() throws SQLException {
    return metaData.getStringFunctions();
  }

  @Override
  public ResultSet getSuperTables(String p1, String p2, String p3) throws SQLException {
    return metaData.getSuperTables(p1, p2, p3);
  }

  @Override
  public ResultSet getSuperTypes(String p1, String p2, String p3) throws SQLException {
    return metaData.getSuperTypes(p1, p2, p3);
  }

  @Override
  public String getSystemFunctions() throws SQLException {
    return metaData.getSystemFunctions();
  }

  @Override
  public ResultSet getTablePrivileges(String p1, String p2, String p3) throws SQLException {
    return metaData.getTablePrivileges(p1, p2, p3);
  }

  @Override
  public ResultSet getTableTypes() throws SQLException {
    return metaData.getTableTypes();
  }

  /**
   * p4 lists table types taken from getTableTypes, such as TABLE or VIEW. A null array returns
   * every type.
   */
  @Override
  public ResultSet getTables(String p1, String p2, String p3, String[] p4) throws SQLException {
    return metaData.getTables(p1, p2, p3, p4);
  }

  @Override
  public String getTimeDateFunctions() throws SQLException {
    return metaData.getTimeDateFunctions();
  }

  @Override
  public ResultSet getTypeInfo() throws SQLException {
    return metaData.getTypeInfo();
  }

  /**
   * p4 holds java.sql.Types codes such as Types.STRUCT or Types.DISTINCT. A null array selects
   * every user-defined type.
   */
  @Override
  public ResultSet getUDTs(String p1, String p2, String p3, int[] p4) throws SQLException {
    return metaData.getUDTs(p1, p2, p3, p4);
  }

  @Override
  public String getURL() throws SQLException {
    return metaData.getURL();
  }

  @Override
  public String getUserName() throws SQLException {
    return metaData.getUserName();
  }

  @Override
  public ResultSet getVersionColumns(String p1, String p2, String p3) throws SQLException {
    return metaData.getVersionColumns(p1, p2, p3);
  }

  @Override
  public boolean insertsAreDetected(int p1) throws SQLException {
    return metaData.insertsAreDetected(p1);
  }

  @Override
  public boolean isCatalogAtStart() throws SQLException {
    return metaData.isCatalogAtStart();
  }

  @Override
  public boolean isReadOnly() throws SQLException {
    return metaData.isReadOnly();
  }

  @Override
  public boolean locatorsUpdateCopy() throws SQLException {
    return metaData.locatorsUpdateCopy();
  }

  @Override
  public boolean nullPlusNonNullIsNull() throws SQLException {
    return metaData.nullPlusNonNullIsNull();
  }

  /**
   * nullsAreSortedAtEnd and AtStart describe a fixed place for nulls whatever the sort direction.
   * nullsAreSortedHigh and Low describe where nulls fall relative to other values.
   */
  @Override
  public boolean nullsAreSortedAtEnd() throws SQLException {
    return metaData.nullsAreSortedAtEnd();
  }

  @Override
  public boolean nullsAreSortedAtStart() throws SQLException {
    return metaData.nullsAreSortedAtStart();
  }

  @Override
  public boolean nullsAreSortedHigh() throws SQLException {
    return metaData.nullsAreSortedHigh();
  }

  @Override
  public boolean nullsAreSortedLow() throws SQLException {
    return metaData.nullsAreSortedLow();
  }

  /**
   * The others checks tell whether changes made by other transactions show in an open result set
   * of the given type. The own checks below tell the same for changes made through that result set
   * itself.
   */
  @Override
  public boolean othersDeletesAreVisible(int p1) throws SQLException {
    return metaData.othersDeletesAreVisible(p1);
  }

  @Override
  public boolean othersInsertsAreVisible(int p1) throws SQLException {
    return metaData.othersInsertsAreVisible(p1);
  }

  @Override
  public boolean othersUpdatesAreVisible(int p1) throws SQLException {
    return metaData.othersUpdatesAreVisible(p1);
  }

  @Override
  public boolean ownDeletesAreVisible(int p1) throws SQLException {
    return metaData.ownDeletesAreVisible(p1);
  }

  @Override
  public boolean ownInsertsAreVisible(int p1) throws SQLException {
    return metaData.ownInsertsAreVisible(p1);
  }

  @Override
  public boolean ownUpdatesAreVisible(int p1) throws SQLException {
    return metaData.ownUpdatesAreVisible(p1);
  }

  /**
   * The stores answers tell how the database keeps unquoted and quoted identifiers. A caller
   * should fold a name the same way before using it as a pattern; for example, look up orders as
   * ORDERS when only upper case is stored.
   */
  @Override
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return metaData.storesLowerCaseIdentifiers();
  }

  @Override
  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return metaData.storesLowerCaseQuotedIdentifiers();
  }

  @Override
  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return metaData.storesMixedCaseIdentifiers();
  }

  @Override
  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return metaData.storesMixedCaseQuotedIdentifiers();
  }

  @Override
  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return metaData.storesUpperCaseIdentifiers();
  }

  @Override
  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return metaData.storesUpperCaseQuotedIdentifiers();
  }

  @Override
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return metaData.supportsANSI92EntryLevelSQL();
  }

  @Override
  public boolean supportsANSI92FullSQL() throws SQLException {
    return metaData.supportsANSI92FullSQL();
  }

  @Override
  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return metaData.supportsANSI92IntermediateSQL();
  }

  @Override
  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return metaData.supportsAlterTableWithAddColumn();
  }

  @Override
  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return metaData.supportsAlterTableWithDropColumn();
  }

  @Override
  public boolean supportsBatchUpdates() throws SQLException {
    return metaData.supportsBatchUpdates();
  }

  @Override
  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return metaData.supportsCatalogsInDataManipulation();
  }

  @Override
  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return metaData.supportsCatalogsInIndexDefinitions();
  }

  @Override
  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return metaData.supportsCatalogsInPrivilegeDefinitions();
  }

  @Override
  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return metaData.supportsCatalogsInProcedureCalls();
  }

  @Override
  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return metaData.supportsCatalogsInTableDefinitions();
  }

  @Override
  public boolean supportsColumnAliasing() throws SQLException {
    return metaData.supportsColumnAliasing();
  }

  @Override
  public boolean supportsConvert() throws SQLException {
    return metaData.supportsConvert();
  }

  /**
   * Both arguments are java.sql.Types codes and ask about the CONVERT function from p1 to p2, for
   * example Types.INTEGER to Types.VARCHAR. The form above without arguments asks about CONVERT in
   * general.
   */
  @Override
  public boolean supportsConvert(int p1, int p2) throws SQLException {
    return metaData.supportsConvert(p1, p2);
  }

  @Override
  public boolean supportsCoreSQLGrammar() throws SQLException {
    return metaData.supportsCoreSQLGrammar();
  }

  @Override
  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return metaData.supportsCorrelatedSubqueries();
  }

  /**
   * Tells whether definition and data statements may share a transaction. Read it with
   * dataDefinitionCausesTransactionCommit and dataDefinitionIgnoredInTransactions above, which
   * tell what happens to definitions inside a transaction.
   */
  @Override
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return metaData.supportsDataDefinitionAndDataManipulationTransactions();
  }

  @Override
  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return metaData.supportsDataManipulationTransactionsOnly();
  }

  @Override
  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return metaData.supportsDifferentTableCorrelationNames();
  }

  @Override
  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return metaData.supportsExpressionsInOrderBy();
  }

  @Override
  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return metaData.supportsExtendedSQLGrammar();
  }

  @Override
  public boolean supportsFullOuterJoins() throws SQLException {
    return metaData.supportsFullOuterJoins();
  }

  /**
   * Tells whether statements can return generated keys. generatedKeyAlwaysReturned above says
   * whether keys always come back when the named key columns are valid and the statement succeeds.
   */
  @Override
  public boolean supportsGetGeneratedKeys() throws SQLException {
    return metaData.supportsGetGeneratedKeys();
  }

  @Override
  public boolean supportsGroupBy() throws SQLException {
    return metaData.supportsGroupBy();
  }

  @Override
  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return metaData.supportsGroupByBeyondSelect();
  }

  @Override
  public boolean supportsGroupByUnrelated() throws SQLException {
    return metaData.supportsGroupByUnrelated();
  }

  @Override
  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return metaData.supportsIntegrityEnhancementFacility();
  }

  @Override
  public boolean supportsLikeEscapeClause() throws SQLException {
    return metaData.supportsLikeEscapeClause();
  }

  @Override
  public boolean supportsLimitedOuterJoins() throws SQLException {
    return metaData.supportsLimitedOuterJoins();
  }

  @Override
  public boolean supportsMinimumSQLGrammar() throws SQLException {
    return metaData.supportsMinimumSQLGrammar();
  }

  @Override
  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return metaData.supportsMixedCaseIdentifiers();
  }

  @Override
  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return metaData.supportsMixedCaseQuotedIdentifiers();
  }

  @Override
  public boolean supportsMultipleOpenResults() throws SQLException {
    return metaData.supportsMultipleOpenResults();
  }

  @Override
  public boolean supportsMultipleResultSets() throws SQLException {
    return metaData.supportsMultipleResultSets();
  }

  /**
   * Tells whether several connections can have transactions open at the same time.
   */
  @Override
  public boolean supportsMultipleTransactions() throws SQLException {
    return metaData.supportsMultipleTransactions();
  }

  @Override
  public boolean supportsNamedParameters() throws SQLException {
    return metaData.supportsNamedParameters();
  }

  @Override
  public boolean supportsNonNullableColumns() throws SQLException {
    return metaData.supportsNonNullableColumns();
  }

  @Override
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return metaData.supportsOpenCursorsAcrossCommit();
  }

  @Override
  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return metaData.supportsOpenCursorsAcrossRollback();
  }

  @Override
  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return metaData.supportsOpenStatementsAcrossCommit();
  }

  @Override
  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return metaData.supportsOpenStatementsAcrossRollback();
  }

  @Override
  public boolean supportsOrderByUnrelated() throws SQLException {
    return metaData.supportsOrderByUnrelated();
  }

  @Override
  public boolean supportsOuterJoins() throws SQLException {
    return metaData.supportsOuterJoins();
  }

  @Override
  public boolean supportsPositionedDelete() throws SQLException {
    return metaData.supportsPositionedDelete();
  }

  @Override
  public boolean supportsPositionedUpdate() throws SQLException {
    return metaData.supportsPositionedUpdate();
  }

  @Override
  public boolean supportsRefCursors() throws SQLException {
    return metaData.supportsRefCursors();
  }

  /**
   * p1 is a ResultSet type constant and p2 a concurrency constant such as
   * ResultSet.CONCUR_UPDATABLE. The pair is judged together, since a driver may allow updates for
   * one type and not for another.
   */
  @Override
  public boolean supportsResultSetConcurrency(int p1, int p2) throws SQLException {
    return metaData.supportsResultSetConcurrency(p1, p2);
  }

  @Override
  public boolean supportsResultSetHoldability(int p1) throws SQLException {
    return metaData.supportsResultSetHoldability(p1);
  }

  @Override
  public boolean supportsResultSetType(int p1) throws SQLException {
    return metaData.supportsResultSetType(p1);
  }

  /**
   * Tells whether the connection can set savepoints to roll back part of a transaction.
   */
  @Override
  public boolean supportsSavepoints() throws SQLException {
    return metaData.supportsSavepoints();
  }

  @Override
  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return metaData.supportsSchemasInDataManipulation();
  }

  @Override
  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return metaData.supportsSchemasInIndexDefinitions();
  }

  @Override
  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return metaData.supportsSchemasInPrivilegeDefinitions();
  }

  @Override
  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return metaData.supportsSchemasInProcedureCalls();
  }

  @Override
  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return metaData.supportsSchemasInTableDefinitions();
  }

  @Override
  public boolean supportsSelectForUpdate() throws SQLException {
    return metaData.supportsSelectForUpdate();
  }

  @Override
  public boolean supportsSharding() throws SQLException {
    return metaData.supportsSharding();
  }

  @Override
  public boolean supportsStatementPooling() throws SQLException {
    return metaData.supportsStatementPooling();
  }

  @Override
  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    return metaData.supportsStoredFunctionsUsingCallSyntax();
  }

  @Override
  public boolean supportsStoredProcedures() throws SQLException {
    return metaData.supportsStoredProcedures();
  }

  @Override
  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return metaData.supportsSubqueriesInComparisons();
  }

  @Override
  public boolean supportsSubqueriesInExists() throws SQLException {
    return metaData.supportsSubqueriesInExists();
  }

  @Override
  public boolean supportsSubqueriesInIns() throws SQLException {
    return metaData.supportsSubqueriesInIns();
  }

  @Override
  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return metaData.supportsSubqueriesInQuantifieds();
  }

  @Override
  public boolean supportsTableCorrelationNames() throws SQLException {
    return metaData.supportsTableCorrelationNames();
  }

  /**
   * p1 is a Connection TRANSACTION_ constant, the same kind getDefaultTransactionIsolation
   * returns.
   */
  @Override
  public boolean supportsTransactionIsolationLevel(int p1) throws SQLException {
    return metaData.supportsTransactionIsolationLevel(p1);
  }

  @Override
  public boolean supportsTransactions() throws SQLException {
    return metaData.supportsTransactions();
  }

  @Override
  public boolean supportsUnion() throws SQLException {
    return metaData.supportsUnion();
  }

  @Override
  public boolean supportsUnionAll() throws SQLException {
    return metaData.supportsUnionAll();
  }

  @Override
  public boolean updatesAreDetected(int p1) throws SQLException {
    return metaData.updatesAreDetected(p1);
  }

  /**
   * This and usesLocalFiles below report whether the database keeps its tables in local files, and
   * whether it uses one file per table.
   */
  @Override
  public boolean usesLocalFilePerTable() throws SQLException {
    return metaData.usesLocalFilePerTable();
  }

  @Override
  public boolean usesLocalFiles() throws SQLException {
    return metaData.usesLocalFiles();
  }
}
