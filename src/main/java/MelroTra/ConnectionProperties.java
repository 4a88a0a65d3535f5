package MelroTra;

/** The settings of a connection and the engine flags of its provider. */
public interface ConnectionProperties extends PropertySource {
  @Override
  String getProperty(String name);

  boolean getBoolean(ConnectionProperty flag, boolean defaultValue);

  String getString(ConnectionProperty flag, String defaultValue);

  String[] getStringArray(ConnectionProperty flag, String[] defaultValue);

  /** Formats the bounds of relative date ranges as the connection's converter writes dates. */
  default DefaultValueConverter getDateFormatter() {
    return DefaultValueConverter.fromConnectionProperties(this);
  }

  /** How many values the setting has. */
  int getCount(String name);

  String getPropertyAt(String name, int index);

  default boolean getFlag(ConnectionProperty flag, boolean defaultValue) {
    return getBoolean(flag, defaultValue);
  }

  /** A setting by name, or null. */
  default String getString(String name) {
    return getProperty(name);
  }

  default boolean getBoolean(String name, boolean defaultValue) {
    return StringUtils.toBoolean(getProperty(name), defaultValue);
  }

  /** The values of a list flag of the provider. */
  default Object getValue(ConnectionProperty flag) {
    return getStringArray(flag, null);
  }

  default boolean hasFlag(ConnectionProperty flag) {
    return getBoolean(flag, false);
  }

  default String getDefaultCatalog() throws DateException {
    return getCatalog();
  }

  default String getDefaultSchema() throws DateException {
    return getSchema();
  }

  /** The catalogs of the connection: its one catalog. */
  default CatalogInfo[] getCatalogs() throws DateException {
    return new CatalogInfo[] { new CatalogInfo(getCatalog(), null) };
  }

  /** The schemas of a catalog of the connection: its one schema, in its catalog. */
  default SchemaInfo[] getSchemas(String catalog) throws DateException {
    return catalog == null || catalog.equalsIgnoreCase(getCatalog()) ? new SchemaInfo[] { new SchemaInfo(getCatalog(), getSchema(), null) }
        : new SchemaInfo[0];
  }

  /** Where the metadata comes from: the scripts the connection reads, or, with none enabled, the next provider. */
  default MetadataSource getMetadataSource() throws DateException {
    return new MetadataSource(ScriptValidator.scriptTypes(this));
  }

  default TypeMapper getTypeMapper() {
    return new TypeMapper();
  }

  /** Statements of a trusted caller may set variables; a user's connection is not one. */
  default boolean isTrusted() {
    return false;
  }

  /** The variables a user's statement may set: none. */
  default String[] getVariableRules() {
    return new String[0];
  }

  /** What tells the columns of a statement before it runs: nothing is known before a run. */
  default DescribingProvider getDescriber() {
    return new DescribingProvider() {
    };
  }

  /** Whether column names are shown in upper case (UpperCaseNames). */
  default boolean upperCaseNames() {
    return getBoolean("UpperCaseNames", false);
  }

  /** Whether the procedures are left out of the metadata (HideProcedures). */
  default boolean hideProcedures() {
    return getBoolean("HideProcedures", false);
  }
}
