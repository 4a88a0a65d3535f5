/*
 * Builds table, column, procedure and procedure-parameter metadata from script files in a script
 * repository, and merges in results from an optional delegate provider. Table and column listings
 * come from .rsd scripts and procedure listings from .rsb scripts, plus built-in standard tables
 * when the enabled script types include the built-in bit; delegate rows are appended after the
 * script rows, skipping keys already present where a key map is kept. prepareCommand resolves the
 * script for a reference through findScriptInfo, which caches it in the reference's attributes,
 * then binds parameters and hands off to the base class, otherwise falling back to the delegate or
 * raising an error. Most lifecycle and transaction calls are forwarded to the delegate when one is
 * set and do nothing otherwise. The static standardColumnKeys array is filled lazily and shared by
 * every instance.
 */
package MelroTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Members used here but not declared in this class, such as properties, delegate, connectionInfo
 * and longVarcharSize, are inherited from BaseMetadataProvider.
 */
public class ScriptMetadataProvider extends BaseMetadataProvider
   implements CatalogProvider, DescribingProvider, CatalogSelector
{
   /**
    * Filled on first use by initStandardKeys. Holds the info: keys that addColumns already maps to
    * fixed ColumnInfo2 fields, so its generic info:* copy skips them.
    */
   private static String[] standardColumnKeys;
   /**
    * Read once at construction. collectTables and getStandardTables use it to decide whether a
    * requested catalog may be used for a table that names no catalog of its own.
    */
   private boolean multipleCatalogs;
   /**
    * Schema counterpart of multipleCatalogs, also fixed at construction and used the same way for
    * schema resolution.
    */
   private boolean multipleSchemas;

   /**
    * The source is cast to ConnectionProperties both here and for the base class, so any other
    * PropertySource fails with a ClassCastException. Both capability flags default to false when
    * the property is absent.
    */
   public ScriptMetadataProvider(PropertySource source, ConnectionInfo connectionInfo)
   {
      super((ConnectionProperties)source, connectionInfo);
      this.multipleCatalogs = ((ConnectionProperties)source).getFlag(ConnectionProperty.SupportsMultipleCatalogs, false);
      this.multipleSchemas = ((ConnectionProperties)source).getFlag(ConnectionProperty.SupportsMultipleSchemas, false);
   }

   @Override
   public boolean isAvailable() throws Exception {
      if(this.delegate != null) {
         return this.delegate.isAvailable();
      }
      return true;
   }

   @Override
   public void setEnabled(boolean enabled) throws Exception {
      if(this.delegate != null) {
         this.delegate.setEnabled(enabled);
      }
   }

   @Override
   public void open() throws Exception {
      if(this.delegate != null) {
         this.delegate.open();
      }
   }

   @Override
   public void close() throws Exception {
      if(this.delegate != null) {
         this.delegate.close();
      }
   }

   @Override
   public void flush() throws Exception {
      if(this.delegate != null) {
         this.delegate.flush();
      }
   }

   @Override
   public void setFetchSize(int fetchSize) throws Exception {
      if(this.delegate != null) {
         this.delegate.setFetchSize(fetchSize);
      }
   }

   @Override
   public void refresh() throws Exception {
   }

   @Override
   public CatalogInfo[] getCatalogs() throws Exception {
      if(this.delegate != null) {
         return this.delegate.getCatalogs();
      }
      throw ErrorFactory.create(ErrorCode.RSB, "Invalid object name \'{0}\'.", new Object[]{"Catalog"});
   }

   @Override
   public SchemaInfo[] getSchemas(String catalog) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getSchemas(catalog);
      }
      throw ErrorFactory.create(ErrorCode.RSB, "Invalid object name \'{0}\'.", new Object[]{"Schema"});
   }

   @Override
   public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
      if(this.properties.getMetadataSource().isDelegated() && this.delegate != null) {
         return this.delegate.getTables(catalog, schema, table, types);
      }
      return this.collectTables(catalog, schema, table, types);
   }

   @Override
   public ColumnInfo2[] getColumns(String catalog, String schema, String table, String column) throws Exception {
      if(this.properties.getMetadataSource().isDelegated() && this.delegate != null) {
         return this.delegate.getColumns(catalog, schema, table, column);
      }
      String generateSchemaFiles = this.properties.getString("GenerateSchemaFiles");
      boolean ignoreGenerateSchemaFiles = this.properties.getBoolean("_ignore_generateschemafiles", false);
      // An empty GenerateSchemaFiles value or the _ignore_generateschemafiles flag both resolve to
      // "Never", which means no session lock is taken below.
      if(StringUtils.isEmpty(generateSchemaFiles) || ignoreGenerateSchemaFiles) {
         generateSchemaFiles = "Never";
      }

      boolean locked = false;
      // The session lock is taken only when schema files may be generated and a current session
      // exists. The locked flag makes sure the finally block unlocks only what was locked here.
      if(!StringUtils.textEquals("Never", generateSchemaFiles) && this.session().current() != null) {
         this.session().lock();
         locked = true;
      }

      List<ColumnInfo2> columns = null;
      Hashtable<String, ColumnInfo2> columnsByKey = null;

      try {
         int scriptTypes = this.getScriptTypeFlags();
         if(table == null) {
            // The QueryFullMetadata value is cast to String[]. When "Columns" is absent, columns
            // stays null and the result comes only from the delegate.
            if(StringUtils.findIndex((String[])this.properties.getValue(ConnectionProperty.QueryFullMetadata), "Columns") > -1) {
               ScriptRepository scriptRepository = this.repository();
               columns = new ArrayList<>();
               for(ScriptInfo script : scriptRepository.listScripts()) {
                  String fileName = script.get("rsb:filename");
                  if(!StringUtils.endsWith(fileName, ".rsd", true)) {
                     continue;
                  }

                  // findScript resolves the listed file name against the enabled script-type bits.
                  // isInternal then rejects scripts whose header text marks them internal.
                  ScriptFileEntry entry = scriptRepository.findScript(fileName, scriptTypes);
                  if(entry != null && !this.isInternal(entry)) {
                     List<ScriptInfo> entries = scriptRepository.getEntries(entry);
                     // Table-level attributes such as other:catalog, other:schema and info:name
                     // are read from the first entry. A first entry flagged other:isinternal
                     // causes the script to be skipped.
                     if(entries != null && entries.size() > 0 && !StringUtils.parseBoolean(entries.get(0).get("other:isinternal"), false)) {
                        String scriptCatalog = entries.get(0).get("other:catalog");
                        String scriptSchema = entries.get(0).get("other:schema");
                        String tableName = entries.get(0).get("info:name");
                        // A script is skipped only when both the requested and the script catalog
                        // are non-empty and differ, or the same holds for schema. For example, a
                        // request for "Sales" keeps a script that has no catalog.
                        if(!StringUtils.isEmpty(catalog) && !StringUtils.isEmpty(scriptCatalog) && !StringUtils.equalsIgnoreCase(catalog, scriptCatalog)
                              || !StringUtils.isEmpty(schema) && !StringUtils.isEmpty(scriptSchema) && !StringUtils.equalsIgnoreCase(schema, scriptSchema)) {
                           continue;
                        }

                        // addColumns replaces an empty scriptCatalog or scriptSchema with the
                        // connection defaults before building the rows.
                        this.addColumns(scriptCatalog, scriptSchema, tableName, entries, columns);
                        if(columns.size() > 0) {
                           // The key map is rebuilt from the whole accumulated list after each
                           // script, so after the loop it holds a lowercased key for every script
                           // column, ready for dropping delegate duplicates.
                           columnsByKey = new Hashtable<>();
                           for(ColumnInfo2 info : columns) {
                              columnsByKey.put(columnKey(info), info);
                           }
                        }
                     }
                  }
               }
            }
         } else {
            StringBuilder builder = new StringBuilder();
            // Builds the script name "<table>.rsd"; for table "Orders" that is "Orders.rsd".
            builder.append(table).append(".").append("rsd");
            ScriptRepository scriptRepository = this.repository();
            ScriptFileEntry entry = scriptRepository.findScript(builder.toString(), scriptTypes);
            if(entry != null && !this.isInternal(entry)) {
               List<ScriptInfo> entries = scriptRepository.getEntries(entry);
               if(entries != null && entries.size() > 0 && !StringUtils.parseBoolean(entries.get(0).get("other:isinternal"), false)) {
                  String scriptCatalog = entries.get(0).get("other:catalog");
                  String scriptSchema = entries.get(0).get("other:schema");
                  // A script without its own schema takes the requested schema, both for the match
                  // test below and for the column rows.
                  if(StringUtils.isEmpty(scriptSchema)) {
                     scriptSchema = schema;
                  }

                  // An empty value on either side matches. For example, a request for catalog "A"
                  // against script catalog "a" passes because the comparison ignores case.
                  if((StringUtils.isEmpty(catalog) || StringUtils.isEmpty(scriptCatalog) || StringUtils.equalsIgnoreCase(catalog, scriptCatalog))
                        && (StringUtils.isEmpty(schema) || StringUtils.isEmpty(scriptSchema) || StringUtils.equalsIgnoreCase(schema, scriptSchema))) {
                     List<ColumnInfo2> tableColumns = new ArrayList<>();
                     this.addColumns(scriptCatalog, scriptSchema, table, entries, tableColumns);
                     // Returns here even when addColumns added nothing, so a matching script with
                     // no columns yields an empty array and the delegate is not asked. The finally
                     // block still unlocks.
                     return (ColumnInfo2[])tableColumns.toArray(new ColumnInfo2[tableColumns.size()]);
                  }
               }
            }
         }
      } finally {
         if(locked) {
            this.session().unlock();
         }
      }

      // The delegate is asked only after any session lock has been released.
      ColumnInfo2[] delegateColumns = null;
      if(this.delegate != null) {
         delegateColumns = this.delegate.getColumns(catalog, schema, table, column);
      }

      if(columns != null && columns.size() > 0) {
         // Script columns come first. A delegate column is added only when its
         // catalog.schema.table.name key is not already taken by a script column.
         if(delegateColumns != null && delegateColumns.length > 0) {
            for(ColumnInfo2 info : delegateColumns) {
               if(columnsByKey != null) {
                  if(!columnsByKey.containsKey(columnKey(info))) {
                     columns.add(info);
                  }
               } else {
                  columns.add(info);
               }
            }
         }

         return (ColumnInfo2[])columns.toArray(new ColumnInfo2[columns.size()]);
      }
      // Never returns null: it returns the delegate's array as is, or an empty array.
      return delegateColumns == null ? new ColumnInfo2[0] : delegateColumns;
   }

   @Override
   public IndexInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getPrimaryKeys(catalog, schema, table);
      }
      return null;
   }

   @Override
   public IndexColumnInfo[] getIndexInfo(String catalog, String schema, String table, int options) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getIndexInfo(catalog, schema, table, options);
      }
      return null;
   }

   @Override
   public FunctionColumnInfo[] getVersionColumns(String catalog, String schema, String table) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getVersionColumns(catalog, schema, table);
      }
      return new FunctionColumnInfo[0];
   }

   @Override
   public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
      ProcedureListBuilder builder = new ProcedureListBuilder();
      SchemaInfo[] schemas = null;
      // hideProcedures suppresses only the script procedures; the delegate is still asked below.
      if(!this.connectionInfo.getSettings().hideProcedures()) {
         ScriptRepository scriptRepository = this.repository();
         List<ScriptInfo> scripts = scriptRepository.listScripts();
         int scriptTypes = this.getScriptTypeFlags();
         // With UseInputCatAndScheInProcedures set and both catalog and schema given, each
         // procedure is reported once under exactly those values instead of under each
         // catalog/schema pair.
         boolean useInputCatalogAndSchema = this.properties.getFlag(ConnectionProperty.UseInputCatAndScheInProcedures, false);
         for(ScriptInfo script : scripts) {
            String fileName = script.get("rsb:filename");
            if(!StringUtils.endsWith(fileName, ".rsb", true)) {
               continue;
            }

            ScriptFileEntry entry = scriptRepository.findScript(fileName, scriptTypes);
            if(entry != null) {
               ScriptDefinition definition = scriptRepository.load(entry).info.getDefinition();
               if(definition != null) {
                  String procedureName;
                  // For entries whose sourceType is 2, the name is the definition title with
                  // spaces removed ("Get Items" becomes "GetItems"); otherwise it is the file name
                  // without its extension.
                  if(2 == entry.sourceType) {
                     procedureName = definition.title.replace(" ", "");
                  } else {
                     procedureName = this.stripExtension(fileName);
                  }

                  boolean hidden = this.isHidden(definition);
                  ArrayList<String> props = new ArrayList<>();
                  // Every script procedure carries this fixed provider marker. StoredProcedureType
                  // is copied only when the definition sets it, matched by key without regard to
                  // case.
                  this.addProperty(props, "IsCDataProvided", "true");
                  String procedureType = this.getProperty(definition, "StoredProcedureType");
                  if(!StringUtils.isEmpty(procedureType)) {
                     this.addProperty(props, "StoredProcedureType", procedureType);
                  }

                  for(ScriptInfo item : scriptRepository.getEntries(entry)) {
                     String itemType = item.get("info:type");
                     // In effect this matches an entry whose type is "output" and whose name is
                     // "*". It adds WildcardOutput=true once and stops at the first such entry.
                     if((itemType == null || !itemType.equalsIgnoreCase("summary"))
                           && (StringUtils.equalsIgnoreCase(itemType, "output") && "*".equals(item.get("info:name")))) {
                        this.addProperty(props, "WildcardOutput", "true");
                        break;
                     }
                  }

                  boolean nameMatches = true;
                  // A null procedure filter matches every name. The filter is checked only in the
                  // catalog/schema-pair branch below.
                  if(procedure != null && !StringUtils.equalsIgnoreCase(procedure, procedureName)) {
                     nameMatches = false;
                  }

                  String description = StringUtils.isEmpty(definition.description) ? null : definition.description;
                  if(useInputCatalogAndSchema && !StringUtils.isEmpty(catalog) && !StringUtils.isEmpty(schema)) {
                     builder.add(new ProcedureInfo(catalog, schema, procedureName, "PROCEDURE", hidden, description, props));
                  } else {
                     // The pairs are computed on first need and reused for all later scripts in
                     // this call.
                     if(schemas == null) {
                        schemas = this.getCatalogSchemaPairs(catalog, schema);
                     }

                     for(SchemaInfo schemaInfo : schemas) {
                        String schemaCatalog = schemaInfo.getCatalog();
                        String schemaName = schemaInfo.getSchema();
                        if(nameMatches) {
                           builder.add(new ProcedureInfo(schemaCatalog, schemaName, procedureName, "PROCEDURE", hidden, description, props));
                        }
                     }
                  }
               }
            }
         }
         // Only the script procedures are sorted; delegate entries added after this keep the
         // delegate's order.
         builder.sort();
      }

      List procedures = builder.toList();
      if(this.delegate != null) {
         ProcedureInfo[] delegateProcedures = this.delegate.getProcedures(catalog, schema, procedure);
         if(delegateProcedures != null) {
            for(ProcedureInfo info : delegateProcedures) {
               procedures.add(info);
            }
         }
      }

      return (ProcedureInfo[])procedures.toArray(new ProcedureInfo[procedures.size()]);
   }

   @Override
   public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
      List<ProcedureColumnInfo> columns = new ArrayList<>();
      ScriptRepository scriptRepository = this.repository();
      if(TimeSource.isBuiltinProcedure(procedure)) {
         StringBuilder builder = new StringBuilder();
         builder.append(procedure).append(".").append("rsb");
         ScriptFileEntry entry = scriptRepository.findScript(builder.toString(), 2);
         if(entry != null) {
            List<ScriptInfo> entries = scriptRepository.getEntries(entry);
            // Returns when the built-in script has entries, even if they produce no columns.
            // Otherwise the normal lookup below runs.
            if(entries != null) {
               this.addProcedureColumns(catalog, schema, procedure, entries, columns);
               return (ProcedureColumnInfo[])columns.toArray(new ProcedureColumnInfo[columns.size()]);
            }
         }
      }

      int scriptTypes = this.getScriptTypeFlags();
      if(procedure == null) {
         for(ScriptInfo script : scriptRepository.listScripts()) {
            String fileName = script.get("rsb:filename");
            if(!StringUtils.endsWith(fileName, ".rsb", true)) {
               continue;
            }

            ScriptFileEntry entry = scriptRepository.findScript(fileName, scriptTypes);
            if(entry != null) {
               ScriptDefinition definition = scriptRepository.load(entry).info.getDefinition();
               // Without a definition the title is "", so an entry with sourceType 2 and no
               // definition gets an empty procedure name.
               String title = definition != null ? definition.title : "";
               String procedureName;
               if(2 == entry.sourceType) {
                  procedureName = title.replace(" ", "");
               } else {
                  procedureName = this.stripExtension(fileName);
               }

               // Hidden procedures are left out of the parameter listing, whereas getProcedures
               // lists them and marks them hidden.
               if(definition != null && this.isHidden(definition)) {
                  continue;
               }

               List<ScriptInfo> entries = scriptRepository.getEntries(entry);
               // The pairs are recomputed for each script here. With no matching pair, the script
               // adds no columns.
               SchemaInfo[] schemas = this.getCatalogSchemaPairs(catalog, schema);
               if(entries != null) {
                  for(SchemaInfo schemaInfo : schemas) {
                     // addProcedureColumns may swap procedureName for a summary entry's title, so
                     // the name passed here is only a starting value.
                     this.addProcedureColumns(schemaInfo.getCatalog(), schemaInfo.getSchema(), procedureName, entries, columns);
                  }
               }
            }
         }
      } else {
         StringBuilder builder = new StringBuilder();
         builder.append(procedure).append(".").append("rsb");
         ScriptFileEntry entry = scriptRepository.findScript(builder.toString(), scriptTypes);
         if(entry != null) {
            List<ScriptInfo> entries = scriptRepository.getEntries(entry);
            if(entries != null) {
               // For a named procedure the requested catalog and schema are passed unchanged;
               // addProcedureColumns applies the defaults when needed.
               this.addProcedureColumns(catalog, schema, procedure, entries, columns);
               return (ProcedureColumnInfo[])columns.toArray(new ProcedureColumnInfo[columns.size()]);
            }
         }
      }

      ProcedureColumnInfo[] delegateColumns = null;
      if(this.delegate != null) {
         delegateColumns = this.delegate.getProcedureColumns(catalog, schema, procedure);
      }

      if(columns != null && columns.size() > 0) {
         // Delegate parameters are appended after the script ones with no duplicate check.
         if(delegateColumns != null && delegateColumns.length > 0) {
            for(ProcedureColumnInfo info : delegateColumns) {
               columns.add(info);
            }
         }

         return (ProcedureColumnInfo[])columns.toArray(new ProcedureColumnInfo[columns.size()]);
      }
      // As with getColumns, the result is never null.
      return delegateColumns == null ? new ProcedureColumnInfo[0] : delegateColumns;
   }

   @Override
   public ProcedureInfo[] getSuperTables(String catalog, String schema, String table) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getSuperTables(catalog, schema, table);
      }
      return new ProcedureInfo[0];
   }

   @Override
   public ProcedureColumnInfo[] getSuperTypes(String catalog, String schema, String type) throws Exception {
      if(this.delegate != null) {
         return this.delegate.getSuperTypes(catalog, schema, type);
      }
      return new ProcedureColumnInfo[0];
   }

   @Override
   public CommandResult prepareCommand(DescribeRequest request, ParameterList arguments, int flags) throws Exception {
      ProcedureRef ref = request.getRef();
      // Variable rules are checked unless the call is internal, the properties are trusted, or
      // AllowUserVariables is set.
      QualifiedName2 name = ref.getQualified();
      if(!ExecutionFlags.isInternalCall(flags) && !this.properties.isTrusted() && !this.properties.getBoolean("AllowUserVariables", false)) {
         ScriptValidator.validateVariables(name, arguments, this.properties.getVariableRules());
      }

      // findScriptInfo caches its result in the reference's attributes, so the later
      // describeCommand call for the same reference finds it without another repository lookup.
      ScriptInfo script = this.findScriptInfo(ref);
      if(script != null) {
         // The methods the script declares are turned into procedure flags, which the inherited
         // validateAndRequire checks against the name being executed.
         this.validateAndRequire(name, this.getProcedureFlags(script.get("rsb:methods")));
         String scriptType = script.get("info:scripttype");
         boolean runScript = true;
         // An .rsd script without declared methods runs nothing. Its set:* values are copied into
         // the reference attributes with the prefix removed ("set:Limit" becomes "Limit"), and a
         // key with several values is stored as a String[]. The request then falls through to the
         // delegate.
         if(StringUtils.equalsIgnoreCase("rsd", scriptType) && StringUtils.isEmpty(script.get("rsb:methods"))) {
            try {
               Hashtable attributes = ref.getAttributes();
               for(String key : script.getKeys("set:*")) {
                  String attributeName = key;
                  int colon = key.indexOf(":");
                  if(colon != -1) {
                     attributeName = key.substring(colon + 1);
                  }

                  int count = script.count(key);
                  Object value;
                  if(count > 1) {
                     String[] values = new String[count];
                     for(int i = 0; i < count; i++) {
                        values[i] = script.get(key, i);
                     }
                     value = values;
                  } else {
                     value = script.get(key);
                  }

                  attributes.put(attributeName, value);
               }
            } catch (Exception e) {
            }
            runScript = false;
         }

         if(runScript) {
            Hashtable parameters;
            // A system procedure that is not a stored procedure gets an empty parameter table.
            if(ScriptValidator.isSystemProcedure(this.properties, ref) && !ScriptValidator.isStoredProcedure(ref, this.properties)) {
               parameters = new Hashtable<>();
            } else if(ref.getKind() != 4 && !name.isProcedure()) {
               ParameterBinder binder;
               if(this.properties.getFlag(ConnectionProperty.RequiresInputArgs, false)) {
                  binder = new ParameterBinder(this.properties);
               } else {
                  binder = new ParameterBinder(this.properties);
                  binder.setLenient(true);
               }

               parameters = binder.bind(ref, arguments);
            } else {
               ParameterCollection procedureParameters = null;
               // For a stored procedure, its parameter collection is taken from the request's
               // source when that is a StoredProcedure; otherwise bindParams receives null.
               // Validation runs unless ValidateStoredProcedureParameters is false.
               if(request instanceof ProcedureCommand) {
                  ProcedureSource source = ((ProcedureCommand)request).getSource();
                  if(source != null && source instanceof StoredProcedure) {
                     procedureParameters = ((StoredProcedure)source).getParameterCollection();
                     if(this.properties.getBoolean("ValidateStoredProcedureParameters", true)) {
                        validateProcedureParams(procedureParameters, (StoredProcedure)((ProcedureCommand)request).getSource(), arguments);
                     }
                  }
               }

               parameters = this.bindParams(ref, arguments, procedureParameters);
            }

            // The base class runs the script by its resolved name, such as "Orders.rsd" or
            // "MyProc.rsb", with the bound parameters.
            return super.prepareCommand(request, ref, arguments, flags, script.get("info:scriptname"), parameters);
         }
      }

      // The delegate is reached when no script matched, or when the .rsd script only supplied
      // attributes.
      if(this.delegate != null) {
         return this.delegate.prepareCommand(request, arguments, flags);
      }

      // Without a delegate, the stored-procedure error comes first, and it is raised even when a
      // script was found. For a missing script, an empty table name gives a generic message.
      if(ScriptValidator.isStoredProcedure(ref, this.properties) && this.properties.getBoolean("ValidateStoredProcedureParameters", true)) {
         String tableName = this.getTableName(ref, ref.getKind());
         throw ErrorFactory.create(ErrorCode.RSB, "<{0}> is not a valid stored procedure.", new Object[]{tableName});
      }

      if(script == null) {
         String tableName = this.getTableName(ref, ref.getKind());
         if(StringUtils.isEmpty(tableName)) {
            throw ErrorFactory.create(ErrorCode.RSB, "The table is invalid.");
         }
         throw ErrorFactory.create(ErrorCode.RSB, "<{0}> is not a valid table.", new Object[]{tableName});
      }

      // Reached only when a script was found but did not run, there is no delegate, and the
      // reference is not a stored procedure under validation.
      return null;
   }

   @Override
   public void commit() throws Exception {
      if(this.delegate != null) {
         this.delegate.commit();
      }
   }

   @Override
   public void rollback() throws Exception {
      if(this.delegate != null) {
         this.delegate.rollback();
      }
   }

   @Override
   public void startTransaction() throws Exception {
      if(this.delegate != null) {
         this.delegate.startTransaction();
      }
   }

   @Override
   public ObjectMetadata describeTable(ProcedureRef ref) throws Exception {
      return this.describeCommand(new ProcedureCommand(this.properties, ref));
   }

   @Override
   public ObjectMetadata describeCommand(DescribeRequest request) throws Exception {
      ScriptInfo script = this.findScriptInfo(request.getRef());
      if(script != null && StringUtils.parseBoolean(script.get("other:ispseudotable"), false)) {
         return new EmptyMetadata(MetadataKind.None);
      }
      return this.properties.getDescriber().describeCommand(request);
   }

   @Override
   public ObjectMetadata describeProcedure(ProcedureRef ref) throws Exception {
      // When no describer is configured, this returns empty metadata instead of failing.
      DescribingProvider describer = this.properties.getDescriber();
      return describer != null ? describer.describeProcedure(ref) : new EmptyMetadata(MetadataKind.None);
   }

   @Override
   public void setCatalog(String catalog) throws Exception {
      if(this.delegate instanceof CatalogSelector) {
         ((CatalogSelector)this.delegate).setCatalog(catalog);
      }
   }

   @Override
   public void clearCache() throws Exception {
      ScriptRepository scriptRepository = this.repository();
      ScriptFileEntry entry = scriptRepository.findScript("ClearCache.rsb", 2);
      if(entry != null) {
         Hashtable inputs = new Hashtable<>();
         ScriptCallContext context = new ScriptCallContext();
         ScriptCommand command = ScriptCommand.create("ClearCache", inputs);
         XmlNode prepared = scriptRepository.prepare(command, context);
         scriptRepository.execute(prepared, entry);
      }
   }

   @Override
   public void reset() throws Exception {
   }

   @Override
   public void applyOptions(MetadataOptions options) throws Exception {
   }

   /**
    * Returns null here. findScriptInfo uses any non-null result as the script base name in place
    * of the table name, so a subclass can override it to redirect the lookup.
    */
   protected String getDescription(MetadataOptions options) {
      return null;
   }

   private boolean isInternal(ScriptFileEntry entry) {
      // Matches only the exact text other:isinternal="true" in the header, so other spacing or
      // quoting is not recognised. An empty header counts as not internal.
      if(StringUtils.isEmpty(entry.headerText)) {
         return false;
      }
      return entry.headerText.contains("other:isinternal=\"true\"");
   }

   // Resolves the script behind a table or procedure reference and caches it in the reference's attributes.
   private ScriptInfo findScriptInfo(ProcedureRef ref) throws Exception {
      ScriptInfo script = null;
      Hashtable attributes = ref.getAttributes();
      // A cached entry is returned as is, so the name lookup and the catalog/schema checks run
      // only on the first call for a reference.
      if(attributes != null && attributes.containsKey("@scriptinfo")) {
         script = (ScriptInfo)attributes.get("@scriptinfo");
      } else {
         QualifiedName2 name = ref.getQualified();
         int kind = ref.getKind();
         String override = null;
         if(name.getTableRef() != null) {
            override = this.getDescription(name.getTableRef().getOptions());
         }

         String baseName = override == null ? this.getTableName(ref, kind) : override;
         // Only kind 1 with a non-procedure name maps to a table script. For table "Orders" that
         // gives "Orders.rsd", and everything else gives "<name>.rsb".
         boolean isTableScript = kind == 1 && !name.isProcedure().booleanValue();
         String scriptName = baseName + "." + (isTableScript ? "rsd" : "rsb");
         ScriptRepository scriptRepository = this.repository();
         ScriptFileEntry entry = scriptRepository.findScript(scriptName, this.getScriptTypeFlags());
         if(entry != null) {
            // Only table scripts are loaded and converted; a procedure script gets a fresh, empty
            // ScriptInfo.
            if(isTableScript) {
               ScriptBundle bundle = scriptRepository.load(entry);
               if(bundle != null) {
                  script = buildScriptInfo(bundle);
               }
            } else {
               script = ScriptInfoFactory.create();
            }

            // The script is discarded when its own catalog and the table reference's catalog are
            // both set and differ, and the same holds for schema. An empty side on either matches.
            if(!StringUtils.isEmpty(script.get("other:catalog")) && !StringUtils.isEmpty(name.getTableRef().getOptions().getCatalog())
                  && !StringUtils.equalsIgnoreCase(script.get("other:catalog"), name.getTableRef().getOptions().getCatalog())) {
               script = null;
            } else if(!StringUtils.isEmpty(script.get("other:schema")) && !StringUtils.isEmpty(name.getTableRef().getOptions().getSchema())
                  && !StringUtils.equalsIgnoreCase(script.get("other:schema"), name.getTableRef().getOptions().getSchema())) {
               script = null;
            }
         }

         if(script != null) {
            // The script name and type are stored so that prepareCommand can read info:scriptname
            // and info:scripttype later. The attribute table is created when the reference has
            // none.
            script.set("info:scriptname", scriptName);
            script.set("info:scripttype", isTableScript ? "rsd" : "rsb");
            if(attributes == null) {
               attributes = new Hashtable<>();
               ref.setAttributes(attributes);
            }

            attributes.put("@scriptinfo", script);
         }
      }

      return script;
   }

   private void addColumns(String catalog, String schema, String table, List<ScriptInfo> entries, List<ColumnInfo2> columns) throws DateException {
      // ordinal counts only the columns actually added, so skipped entries leave no gaps. version
      // stays -1 until a summary entry is seen.
      int ordinal = 0;
      int version = -1;
      boolean normalizeSchema = this.properties.getBoolean("Normalizeschema", false);
      TypeMapper typeMapper = this.properties.getTypeMapper();
      boolean isView = false;

      for(int index = 0; index < entries.size(); index++) {
         ScriptInfo entry = entries.get(index);
         boolean isInput = false;
         // info:type must be present on every entry, because it is upper-cased without a null
         // check.
         String type = entry.get("info:type").toUpperCase();
         if(type.equals("SUMMARY")) {
            // The version is read from the first entry. Values of 20 or more select resolveSize,
            // and anything lower, including a missing value (-1), selects resolveLegacySize.
            version = StringUtils.parseInt(entries.get(0).get("other:version"), -1);
            // A summary whose methods resolve to VIEW makes every following column read-only.
            // resolveTableType throws on an invalid method list.
            if(StringUtils.equalsIgnoreCase("VIEW", resolveTableType(entry.get("info:methods")))) {
               isView = true;
            }
         } else {
            // OUTPUT and DATA entries become ordinary columns, INPUT entries become pseudo
            // columns, and any other type is skipped.
            if(!type.equals("OUTPUT") && !type.equals("DATA")) {
               if(!type.equals("INPUT")) {
                  continue;
               }
               isInput = true;
            }

            String columnName = entry.get("info:name");
            // The "rows@next" entry is not reported as a column.
            if(!columnName.equalsIgnoreCase("rows@next")) {
               String dataType = entry.get("info:datatype");
               if(StringUtils.isEmpty(dataType)) {
                  dataType = "string";
               }

               String references = entry.get("info:references");
               boolean hasReference = !StringUtils.isEmpty(references);
               boolean isKey = StringUtils.parseBoolean(entry.get("info:iskey"), false);
               boolean isReadOnly = isView || StringUtils.parseBoolean(entry.get("info:isreadonly"), false);
               // Nullability defaults to the opposite of the key flag, so a key column is
               // non-nullable unless the script says otherwise.
               boolean isNullable = StringUtils.parseBoolean(entry.get("info:isnullable"), !isKey);
               boolean isGenerated = StringUtils.parseBoolean(entry.get("info:isdbgenerated"), false);
               String description = entry.get("info:description");
               if(description == null || description.length() <= 0) {
                  description = columnName;
               }

               String mappedType = this.resolveDataType(dataType);
               String columnSizeText = entry.get("info:columnsize");
               // A longvarchar column always uses longVarcharSize. Otherwise a missing size gives
               // -1, and so does an unparsable one, because of the parseInt default.
               int columnSize = StringUtils.equalsIgnoreCase("longvarchar", dataType) ? longVarcharSize : columnSizeText == null ? -1 : StringUtils.parseInt(columnSizeText, -1);
               int precision;
               int scale;
               int size;
               int sqlType;
               // When resolveDataType finds no mapping, the column is still reported as a string
               // column: sqlType 12 (java.sql.Types.VARCHAR), precision and scale 0, and a length
               // from getStringLength based on the original type code.
               if(mappedType == null) {
                  int typeCode = TimeSource.toSqlType(dataType);
                  ColumnSizeResult sizeResult;
                  try {
                     if(version >= 20) {
                        sizeResult = typeMapper.resolveSize(typeCode, Integer.valueOf(columnSize), entry.get("info:precision"), entry.get("info:scale"),
                              isKey || hasReference);
                     } else {
                        sizeResult = typeMapper.resolveLegacySize(typeCode, Integer.valueOf(columnSize), entry.get("info:precision"), entry.get("info:scale"),
                              isKey || hasReference);
                     }
                  } catch (Exception e) {
                     throw ErrorFactory.wrap(e, ErrorCode.RSB);
                  }

                  precision = 0;
                  scale = 0;
                  mappedType = "string";
                  size = typeMapper.getStringLength(typeCode, sizeResult.columnSize, sizeResult.scale, mappedType, isKey || hasReference);
                  sqlType = 12;
               } else {
                  // A mapped type takes size, precision and scale directly from the size result.
                  sqlType = TimeSource.toSqlType(mappedType);
                  ColumnSizeResult sizeResult;
                  try {
                     if(version >= 20) {
                        sizeResult = typeMapper.resolveSize(sqlType, Integer.valueOf(columnSize), entry.get("info:precision"), entry.get("info:scale"),
                              isKey || hasReference);
                     } else {
                        sizeResult = typeMapper.resolveLegacySize(sqlType, Integer.valueOf(columnSize), entry.get("info:precision"), entry.get("info:scale"),
                              isKey || hasReference);
                     }
                  } catch (Exception e) {
                     throw ErrorFactory.wrap(e, ErrorCode.RSB);
                  }

                  size = sizeResult.columnSize;
                  precision = sizeResult.precision;
                  scale = sizeResult.scale;
               }

               if(normalizeSchema) {
                  String normalized = entry.get("info:normalized");
                  // With Normalizeschema on, a column is dropped only when info:normalized is
                  // present and parses as false. This happens before ordinal is consumed.
                  if(!StringUtils.isEmpty(normalized) && !StringUtils.parseBoolean(normalized, true)) {
                     continue;
                  }
               }

               // Names are upper-cased only after sizing, so lookups above use the script's
               // original name.
               if(this.properties.upperCaseNames()) {
                  columnName = columnName.toUpperCase();
               }

               ArrayList<String> props = new ArrayList<>();
               this.addProperty(props, "IsStandardColumn", "true");
               // The upper-cased entry type ("OUTPUT", "DATA" or "INPUT") is stored so callers can
               // tell the kinds apart.
               this.addProperty(props, "info:type", type);
               if(isInput) {
                  this.addProperty(props, "IsPseudoColumn", "true");
               }

               String other = entry.get("info:other");
               if(other != null) {
                  this.addProperty(props, "other", other);
               }

               String alias = entry.get("info:alias");
               if(alias != null) {
                  this.addProperty(props, "alias", alias);
               }

               String required = entry.get("info:required");
               if(required != null) {
                  this.addProperty(props, "required", required);
               }

               // The key list is filled on first use; the call is cheap after that.
               initStandardKeys();
               // Every info:* key not in the standard list is copied, with several values joined
               // by commas (values "a" and "b" give "a,b"). info:other, info:alias and
               // info:required are not standard keys, so they appear under both their short and
               // their prefixed names.
               String[] infoKeys = entry.getKeys("info:*");
               for(int i = 0; i < infoKeys.length; i++) {
                  if(!isStandardKey(infoKeys[i])) {
                     int count = entry.count(infoKeys[i]);
                     String value;
                     if(count > 1) {
                        StringBuilder builder = new StringBuilder();
                        for(int j = 0; j < count; j++) {
                           if(builder.length() > 0) {
                              builder.append(",");
                           }
                           builder.append(entry.get(infoKeys[i], j));
                        }
                        value = builder.toString();
                     } else {
                        value = entry.get(infoKeys[i]);
                     }

                     this.addProperty(props, infoKeys[i], value);
                  }
               }

               String[] otherKeys = entry.getKeys("other:*");
               // other:* keys are copied under their full prefixed name with only their first
               // value.
               for(int i = 0; i < otherKeys.length; i++) {
                  this.addProperty(props, otherKeys[i], entry.get(otherKeys[i]));
               }

               // The method parameters themselves are reassigned, so once a default fills them it
               // stays in place for later columns.
               if(StringUtils.isEmpty(catalog)) {
                  catalog = this.properties.getDefaultCatalog();
               }

               if(StringUtils.isEmpty(schema)) {
                  schema = this.properties.getDefaultSchema();
               }

               int columnType = TimeSource.toColumnType(mappedType);
               // A column is flagged as both key and read-only only when it is a key and either
               // the table is a view or info:isreadonly is true.
               boolean keyReadOnly = isKey && isReadOnly;
               columns.add(new ColumnInfo2(ordinal++, catalog, schema, table, columnName, sqlType, columnType, size, precision, scale, isGenerated, keyReadOnly, false,
                     isNullable, isReadOnly, isKey, false, description, references, props));
            }
         }
      }
   }

   private String stripExtension(String fileName) {
      // 46 is the character code of '.'. "Orders.rsd" becomes "Orders", while a name with no dot,
      // or only a leading dot such as ".rsd", is returned unchanged.
      int dot = fileName.lastIndexOf(46);
      if(dot > 0) {
         return fileName.substring(0, dot);
      }
      return fileName;
   }

   private boolean isHidden(ScriptDefinition definition) throws DateException {
      // Keys are matched without regard to case. If several keys match, the last one enumerated
      // wins, and Hashtable enumeration order is not defined.
      boolean hidden = false;
      if(definition.attributes != null && definition.attributes.size() > 0) {
         Enumeration keys = definition.attributes.keys();
         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = (String)definition.attributes.get(key);
            if(StringUtils.equalsIgnoreCase("IsHidden", key)) {
               hidden = StringUtils.parseBoolean(value, false);
            }
         }
      }

      return hidden;
   }

   private String getProperty(ScriptDefinition definition, String name) throws DateException {
      // Returns the value of the first key equal to name without regard to case, or null when
      // there are no attributes or no match.
      if(definition.attributes != null && definition.attributes.size() > 0) {
         Enumeration keys = definition.attributes.keys();
         while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if(StringUtils.equalsIgnoreCase(name, key)) {
               return (String)definition.attributes.get(key);
            }
         }
      }

      return null;
   }

   protected void addProcedureColumns(String catalog, String schema, String procedure, List<ScriptInfo> entries, List<ProcedureColumnInfo> columns) throws DateException {
      // A summary entry renames the procedure to its info:title with spaces removed, and that name
      // applies to all later entries. Every other entry, whatever its type, becomes a parameter
      // with a running ordinal that starts at 0.
      String procedureName = procedure;
      int ordinal = 0;
      for(ScriptInfo entry : entries) {
         String type = entry.get("info:type");
         if(type != null && type.equalsIgnoreCase("summary")) {
            procedureName = StringUtils.replace(entry.get("info:title"), " ", "");
            continue;
         }

         String name = entry.get("info:name");
         String dataType = entry.get("info:datatype");
         String description = entry.get("info:description");
         String isArray = null;
         boolean isNullable = StringUtils.parseBoolean(entry.get("info:isnullable"), true);
         boolean isRequired = StringUtils.parseBoolean(entry.get("info:required"), false);
         boolean isSensitive = StringUtils.parseBoolean(entry.get("info:issensitive"), false);
         // A trailing "#" marks an array parameter, so "Ids#" becomes "Ids" with IsArray=true.
         // info:name must be present on every non-summary entry.
         if(name.endsWith("#")) {
            name = name.substring(0, name.length() - 1);
            isArray = "true";
         }

         String columnSize = entry.get("info:columnsize");
         // A missing or empty column size falls back to "2000".
         if(columnSize == null || columnSize.length() <= 0) {
            columnSize = "2000";
         }

         String direction;
         // Input entries become "IN". Other entries use other:paramType when set, and
         // "RESULT_COLUMN" otherwise.
         if(StringUtils.textEquals(type, "input")) {
            direction = "IN";
         } else {
            String paramType = entry.get("other:paramType");
            direction = StringUtils.isEmpty(paramType) ? "RESULT_COLUMN" : paramType;
         }

         ArrayList<String> props = new ArrayList<>();
         if(!StringUtils.isEmpty(isArray)) {
            this.addProperty(props, "IsArray", isArray);
         }

         this.addProperty(props, "IsCDataProvided", "true");
         String streamInput = entry.get("info:streaminput");
         if(!StringUtils.isEmpty(streamInput)) {
            this.addProperty(props, "StreamInput", streamInput);
         }

         String streamOutput = entry.get("info:streamoutput");
         if(!StringUtils.isEmpty(streamOutput)) {
            this.addProperty(props, "StreamOutput", streamOutput);
         }

         if(StringUtils.equalsIgnoreCase("output", type)) {
            this.addProperty(props, "IsResultOutput", "true");
         }

         // A "*" parameter, the wildcard output, is marked hidden.
         if(name.equals("*")) {
            this.addProperty(props, "IsHidden", "true");
         }

         int valueCount = entry.count("info:value");
         // Values are read from info:value#1 up to info:value#count and joined by commas; two
         // values "x" and "y" give "x,y".
         if(valueCount > 0) {
            StringBuilder builder = new StringBuilder();
            builder.setLength(0);
            for(int i = 1; i <= valueCount; i++) {
               if(i > 1) {
                  builder.append(",");
               }
               builder.append(entry.get("info:value#" + i));
            }

            this.addProperty(props, "values", builder.toString());
         }

         String defaultValue = entry.get("info:default");
         if(defaultValue != null) {
            this.addProperty(props, "default", defaultValue);
         }

         String[] otherKeys = entry.getKeys("other:*");
         for(int i = 0; i < otherKeys.length; i++) {
            this.addProperty(props, otherKeys[i], entry.get(otherKeys[i]));
         }

         // The flag is read from the properties on every entry rather than from the field. Without
         // multiple-catalog support, the default catalog always replaces the given one, and schema
         // follows the same rule.
         if(StringUtils.isEmpty(catalog) || !this.properties.getFlag(ConnectionProperty.SupportsMultipleCatalogs, false)) {
            catalog = this.properties.getDefaultCatalog();
         }

         if(StringUtils.isEmpty(schema) || !this.properties.getFlag(ConnectionProperty.SupportsMultipleSchemas, false)) {
            schema = this.properties.getDefaultSchema();
         }

         columns.add(TimeSource.createParameter(catalog, schema, procedureName, name, direction, isNullable, isRequired, isSensitive, dataType, columnSize, null,
               description, ordinal++, props));
      }
   }

   private TableInfo[] collectTables(String catalog, String schema, String table, String[] types) throws Exception {
      // Builds script tables from non-built-in scripts, adds standard tables when the built-in bit
      // is enabled, sorts, and then appends delegate tables. tablesByKey keeps the first table
      // seen for each lowercased catalog.schema.name key, so scripts win over standard tables and
      // both win over the delegate.
      ScriptRepository scriptRepository = this.repository();
      int scriptTypes = this.getScriptTypeFlags();
      // built-in scripts are listed separately below
      int fileScriptTypes = scriptTypes & ~2;
      // With the default flags 7 this lists types 5: file and customized scripts.
      List<ScriptInfo> scripts = scriptRepository.listScriptsOfType(fileScriptTypes);
      Hashtable<String, TableInfo> tablesByKey = new Hashtable<>();
      TableListBuilder builder = new TableListBuilder();
      for(ScriptInfo script : scripts) {
         String fileName = script.get("rsb:filename");
         if(!StringUtils.endsWith(fileName, ".rsd", true)) {
            continue;
         }

         ScriptFileEntry entry = scriptRepository.findScript(fileName, fileScriptTypes);
         if(entry != null && !this.isInternal(entry)) {
            ScriptDefinition definition = scriptRepository.load(entry).info.getDefinition();
            if(definition != null) {
               String tableName;
               if(2 == entry.sourceType) {
                  tableName = definition.title.replace(" ", "");
               } else {
                  tableName = this.stripExtension(fileName);
               }

               boolean hidden = false;
               List<String> props = new ArrayList<>();
               String scriptCatalog = null;
               String scriptSchema = null;
               String tableType = null;
               if(definition.attributes != null && definition.attributes.size() > 0) {
                  // The "isinternal" attribute is read with its exact lower-case key, and a true
                  // value skips the script entirely.
                  if(StringUtils.parseBoolean((String)definition.attributes.get("isinternal"), false)) {
                     continue;
                  }

                  // IsHidden, catalog, schema and tabletype are matched without regard to case and
                  // consumed. Every other attribute is kept as an "other:"-prefixed property.
                  Enumeration keys = definition.attributes.keys();
                  while(keys.hasMoreElements()) {
                     String key = (String)keys.nextElement();
                     String value = (String)definition.attributes.get(key);
                     if(StringUtils.equalsIgnoreCase("IsHidden", key)) {
                        hidden = StringUtils.parseBoolean(value, false);
                        continue;
                     }
                     if(StringUtils.equalsIgnoreCase("catalog", key)) {
                        scriptCatalog = value;
                        continue;
                     }
                     if(StringUtils.equalsIgnoreCase("schema", key)) {
                        scriptSchema = value;
                        continue;
                     }
                     if(StringUtils.equalsIgnoreCase("tabletype", key)) {
                        tableType = value;
                        continue;
                     }
                     this.addProperty(props, "other:" + key, value);
                  }
               }

               // Scripts whose sourceType is 1 also report their location as a property.
               if(entry.sourceType == 1) {
                  this.addProperty(props, "Location", entry.location);
               }

               if(StringUtils.isEmpty(tableType)) {
                  // Without an explicit tabletype, the type is derived from the declared methods,
                  // and an invalid method list throws.
                  tableType = resolveTableType(definition.methods);
               }

               // The types filter needs the resolved type to be in the list, and the table filter
               // compares names without regard to case. A null filter matches everything.
               if(types != null && !StringUtils.contains(types, tableType) || table != null && !StringUtils.equalsIgnoreCase(table, tableName)) {
                  continue;
               }

               int procedureFlags = this.getProcedureFlags(definition.methods);
               // The props list holds alternating names and values. Procedure flag bits 2, 4 and 8
               // give the insert, update and delete capabilities.
               props.add("IsInsertable");
               props.add((procedureFlags & 2) != 0 ? "true" : "false");
               props.add("IsUpdateable");
               props.add((procedureFlags & 4) != 0 ? "true" : "false");
               props.add("IsDeletable");
               props.add((procedureFlags & 8) != 0 ? "true" : "false");
               String tableProperties = StringUtils.isEmpty(definition.properties) ? null : definition.properties;
               String description = StringUtils.isEmpty(definition.description) ? "" : definition.description;
               String defaultCatalog = this.properties.getDefaultCatalog();
               String defaultSchema = this.properties.getDefaultSchema();
               String tableCatalog;
               // The catalog is taken in this order: the script's own, then the requested one if
               // multiple catalogs are supported, then the default. Schema follows the same order
               // below.
               if(!StringUtils.isEmpty(scriptCatalog)) {
                  tableCatalog = scriptCatalog;
               } else if(this.multipleCatalogs && !StringUtils.isEmpty(catalog)) {
                  tableCatalog = catalog;
               } else {
                  tableCatalog = defaultCatalog;
               }

               String tableSchema;
               if(!StringUtils.isEmpty(scriptSchema)) {
                  tableSchema = scriptSchema;
               } else if(this.multipleSchemas && !StringUtils.isEmpty(schema)) {
                  tableSchema = schema;
               } else {
                  tableSchema = defaultSchema;
               }

               // Filtering happens after resolution. For example, with no multiple-catalog
               // support, default "Main" and a request for "Other", the table resolves to "Main"
               // and is skipped.
               if(!StringUtils.isEmpty(catalog) && !StringUtils.equalsIgnoreCase(tableCatalog, catalog)
                     || !StringUtils.isEmpty(schema) && !StringUtils.equalsIgnoreCase(tableSchema, schema)) {
                  continue;
               }

               TableInfo info = new TableInfo(tableCatalog, tableSchema, tableName, tableType, tableProperties, description, hidden, props);
               tablesByKey.put(tableKey(info), info);
               builder.add(info);
            }
         }
      }

      // Standard tables are added only when the enabled types include the built-in bit, and only
      // for keys no script table has taken.
      if((scriptTypes & 2) != 0) {
         TableInfo[] standardTables = this.getStandardTables(catalog, schema, table, types);
         if(standardTables != null) {
            for(TableInfo info : standardTables) {
               if(!tablesByKey.containsKey(tableKey(info))) {
                  builder.add(info);
                  tablesByKey.put(tableKey(info), info);
               }
            }
         }
      }

      // Only the local tables are sorted; delegate tables follow in the delegate's order, minus
      // any already-taken key.
      builder.sort();
      List tables = builder.toList();
      if(this.delegate != null) {
         TableInfo[] delegateTables = this.delegate.getTables(catalog, schema, table, types);
         if(delegateTables != null) {
            for(TableInfo info : delegateTables) {
               if(!tablesByKey.containsKey(tableKey(info))) {
                  tables.add(info);
                  tablesByKey.put(tableKey(info), info);
               }
            }
         }
      }

      return (TableInfo[])tables.toArray(new TableInfo[tables.size()]);
   }

   // Each definition is the table type followed by key/value pairs.
   private TableInfo[] getStandardTables(String catalog, String schema, String table, String[] types) throws Exception {
      TableListBuilder builder = new TableListBuilder();
      String defaultCatalog = this.properties.getDefaultCatalog();
      String defaultSchema = this.properties.getDefaultSchema();
      // Each key/value pair starts at index 1 and steps by 2, so a definition must have an odd
      // length or reading its last value overruns the array.
      for(String[] definition : standardTableDefs().getDefinitions()) {
         String tableType = definition[0];
         String tableCatalog = null;
         String tableSchema = null;
         String title = null;
         String tableProperties = "";
         String description = "";
         boolean hidden = false;
         boolean internal = false;
         List<String> props = new ArrayList<>();
         props.add("IsStandardTable");
         props.add("true");
         for(int i = 1; i < definition.length; i += 2) {
            String key = definition[i];
            String value = definition[i + 1];
            // "desc" and "description" both set the description, and whichever comes later in the
            // definition wins.
            if(StringUtils.equalsIgnoreCase(key, "title")) {
               title = value;
            } else if(StringUtils.equalsIgnoreCase(key, "prop")) {
               tableProperties = value;
            } else if(StringUtils.equalsIgnoreCase(key, "desc")) {
               description = value;
            } else if(StringUtils.equalsIgnoreCase(key, "description")) {
               description = value;
            } else if(StringUtils.equalsIgnoreCase(key, "other:catalog")) {
               tableCatalog = value;
            } else if(StringUtils.equalsIgnoreCase(key, "other:schema")) {
               tableSchema = value;
            } else if(StringUtils.equalsIgnoreCase(key, "other:ishidden")) {
               hidden = StringUtils.toBoolean(value, false);
            } else if(StringUtils.equalsIgnoreCase(key, "other:isinternal")) {
               // An internal definition stops being read right away and is skipped below, so its
               // isinternal pair is never copied.
               internal = StringUtils.toBoolean(value, false);
               break;
            }

            // Every "other:" pair, including other:catalog and other:schema, is also kept as a
            // property.
            if(StringUtils.startsWith(key, "other:", true)) {
               props.add(key);
               props.add(value);
            }
         }

         if(internal) {
            continue;
         }

         // A definition without its own catalog or schema resolves it the same way collectTables
         // does.
         if(StringUtils.isEmpty(tableCatalog)) {
            if(this.multipleCatalogs && !StringUtils.isEmpty(catalog)) {
               tableCatalog = catalog;
            } else {
               tableCatalog = defaultCatalog;
            }
         }

         if(StringUtils.isEmpty(tableSchema)) {
            if(this.multipleSchemas && !StringUtils.isEmpty(schema)) {
               tableSchema = schema;
            } else {
               tableSchema = defaultSchema;
            }
         }

         // A definition is kept only if its resolved catalog and schema match any requested ones,
         // its title matches the table filter without regard to case, and its type is in the types
         // list when one is given.
         if(!StringUtils.isEmpty(catalog) && !StringUtils.equalsIgnoreCase(tableCatalog, catalog)
               || !StringUtils.isEmpty(schema) && !StringUtils.equalsIgnoreCase(tableSchema, schema)
               || table != null && !StringUtils.equalsIgnoreCase(title, table)
               || types != null && !StringUtils.contains(types, tableType)) {
            continue;
         }

         builder.add(new TableInfo(tableCatalog, tableSchema, title, tableType, tableProperties, description, hidden, props));
      }

      return builder.toArray();
   }

   private static String columnKey(ColumnInfo2 info) {
      // Empty parts are left out and the result is lower-cased. Catalog "Main", empty schema,
      // table "Orders" and column "Id" give "main.orders.id".
      StringBuilder builder = new StringBuilder();
      if(!StringUtils.isEmpty(info.getCatalog())) {
         builder.append(info.getCatalog() + ".");
      }

      if(!StringUtils.isEmpty(info.getSchema())) {
         builder.append(info.getSchema() + ".");
      }

      if(!StringUtils.isEmpty(info.getTable())) {
         builder.append(info.getTable() + ".");
      }

      if(!StringUtils.isEmpty(info.getName())) {
         builder.append(info.getName());
      }

      return builder.toString().toLowerCase();
   }

   private static String tableKey(TableInfo info) {
      // The InternalTableName property, when set, replaces the displayed name, so script and
      // delegate tables with the same internal name count as the same table.
      StringBuilder builder = new StringBuilder();
      if(!StringUtils.isEmpty(info.getCatalog())) {
         builder.append(info.getCatalog() + ".");
      }

      if(!StringUtils.isEmpty(info.getSchema())) {
         builder.append(info.getSchema() + ".");
      }

      String name = info.getProperty("InternalTableName");
      if(name == null) {
         name = info.getName();
      }

      builder.append(name);
      return builder.toString().toLowerCase();
   }

   // A script that only supports GET is a view; any write method makes it a table.
   private static String resolveTableType(String methods) throws DateException {
      // An empty method list means TABLE. A single method must be GET, which gives VIEW; any other
      // single method throws.
      if(StringUtils.isEmpty(methods)) {
         return "TABLE";
      }
      if(!methods.contains(",")) {
         if(methods.equalsIgnoreCase("GET")) {
            return "VIEW";
         }
         throw ErrorFactory.create(ErrorCode.RSB, "Invalid method {0} found in the script.", new Object[]{methods});
      }

      boolean hasGet = false;
      boolean hasGetDeleted = false;
      boolean hasPost = false;
      boolean hasMerge = false;
      boolean hasDelete = false;
      // In a list, GET is required. POST, MERGE or DELETE make it TABLE, and otherwise it is VIEW.
      // For example, "GET,POST" gives TABLE, "GET,GETDELETED" gives VIEW, and "POST,DELETE"
      // throws. Unrecognised methods are ignored.
      for(String method : StringUtils.split(methods, true, ", ")) {
         if(method.equalsIgnoreCase("GET")) {
            hasGet = true;
         } else if(method.equalsIgnoreCase("GETDELETED")) {
            hasGetDeleted = true;
         } else if(method.equalsIgnoreCase("POST")) {
            hasPost = true;
         } else if(method.equalsIgnoreCase("MERGE")) {
            hasMerge = true;
         } else if(method.equalsIgnoreCase("DELETE")) {
            hasDelete = true;
         }
      }

      if(!hasGet) {
         throw ErrorFactory.create(ErrorCode.RSB, "Invalid method {0} found in the script.", new Object[]{methods});
      }
      return hasPost || hasMerge || hasDelete ? "TABLE" : "VIEW";
   }

   // Bit flags: 1 = file scripts, 2 = built-in scripts, 4 = customized scripts.
   private int getScriptTypeFlags() {
      String enabledTypes = this.properties.getString("EnabledScriptTypes");
      int flags;
      // Empty EnabledScriptTypes enables all three bits (7). Otherwise each listed token adds its
      // bit, so "FILE,BUILDIN" gives 3.
      if(StringUtils.isEmpty(enabledTypes)) {
         flags = 7;
      } else {
         String[] parts = StringUtils.tokenize(enabledTypes, ",");
         flags = 0;
         if(StringUtils.indexOf(parts, "FILE") > -1) {
            flags |= 1;
         }

         if(StringUtils.indexOf(parts, "BUILDIN") > -1) {
            flags |= 2;
         }

         if(StringUtils.indexOf(parts, "CUSTOMIZED") > -1) {
            flags |= 4;
         }
      }

      // MetadataSources "User" overrides everything above with 5, meaning file and customized
      // scripts without built-ins.
      if(StringUtils.equalsIgnoreCase(this.properties.getString("MetadataSources"), "User")) {
         flags = 5;
      }

      return flags;
   }

   private static boolean isStandardKey(String key) {
      // Compares without regard to case. standardColumnKeys must already be filled by
      // initStandardKeys, because it is read without a null check.
      for(int i = 0; i < standardColumnKeys.length; i++) {
         if(StringUtils.equalsIgnoreCase(standardColumnKeys[i], key)) {
            return true;
         }
      }

      return false;
   }

   private static void initStandardKeys() {
      // The array is created only while it is still null, so later calls leave it alone.
      if(standardColumnKeys == null) {
         standardColumnKeys = new String[]{"info:type", "info:name", "info:datatype", "info:iskey", "info:isreadonly",
               "info:isnullable", "info:description", "info:columnsize", "info:scale", "info:references"};
      }
   }

   private static ScriptInfo buildScriptInfo(ScriptBundle bundle) throws DateException {
      // Definition fields become rsb:* values and definition attributes become other:* values.
      // Under the root, each element's attribute-typed children that carry a non-empty attr and a
      // non-null value become set:<attr>, so attr "Limit" with value "10" gives set:Limit=10.
      ScriptInfo script = ScriptInfoFactory.create();
      ScriptDefinition definition = bundle.info.getDefinition();
      if(definition != null) {
         script.set("rsb:opname", definition.operationName);
         script.set("rsb:methods", definition.methods);
         script.set("rsb:properties", definition.properties);
         script.set("rsb:description", definition.description);
         if(definition.attributes != null && definition.attributes.size() > 0) {
            Enumeration keys = definition.attributes.keys();
            while(keys.hasMoreElements()) {
               String key = (String)keys.nextElement();
               script.set("other:" + key, (String)definition.attributes.get(key));
            }
         }
      }

      // Only elements directly under the root and their direct children are examined; deeper nodes
      // are ignored.
      if(bundle.root != null) {
         for(int i = 0; i < bundle.root.childCount(); i++) {
            XmlNode element = bundle.root.child(i);
            if(element != null && element.type instanceof XmlElementType) {
               for(int j = 0; j < element.childCount(); j++) {
                  XmlNode child = element.child(j);
                  if(child != null && child.type instanceof XmlAttributeType) {
                     String attribute = null;
                     String value = null;
                     for(Object item : child.attributes) {
                        if(item instanceof XmlTextNode) {
                           XmlTextNode textNode = (XmlTextNode)item;
                           if(StringUtils.equalsIgnoreCase("attr", textNode.getName())) {
                              attribute = textNode.getValue();
                              continue;
                           }
                           if(StringUtils.equalsIgnoreCase("value", textNode.getName())) {
                              value = textNode.getValue();
                           }
                        }
                     }

                     if(!StringUtils.isEmpty(attribute) && value != null) {
                        script.set("set:" + attribute, value);
                     }
                  }
               }
            }
         }
      }

      return script;
   }

   private SchemaInfo[] getCatalogSchemaPairs(String catalog, String schema) throws Exception {
      // Lists the catalog/schema pairs that procedures are reported under, filtered by the
      // requested names without regard to case. Unlike the constructor, it tests the capability
      // flags with hasFlag on every call.
      List<SchemaInfo> pairs = new ArrayList<>();
      String defaultCatalog = this.properties.getDefaultCatalog();
      String defaultSchema = this.properties.getDefaultSchema();
      if(this.properties.hasFlag(ConnectionProperty.SupportsMultipleCatalogs) && this.properties.hasFlag(ConnectionProperty.SupportsMultipleSchemas)) {
         CatalogInfo[] catalogs = this.properties.getCatalogs();
         // When getCatalogs returns null the loop runs once with a null catalog name, and the
         // catalog filter is not applied in that pass.
         int catalogCount = catalogs == null ? 1 : catalogs.length;
         for(int i = 0; i < catalogCount; i++) {
            String catalogName = null;
            if(catalogs != null) {
               catalogName = catalogs[i].getName();
               if(catalog != null && !StringUtils.equalsIgnoreCase(catalog, catalogName)) {
                  continue;
               }
            }

            SchemaInfo[] schemas = this.properties.getSchemas(catalogName);
            for(int j = 0; schemas != null && j < schemas.length; j++) {
               SchemaInfo schemaInfo = schemas[j];
               if(schema == null || StringUtils.equalsIgnoreCase(schema, schemaInfo.getSchema())) {
                  // Schemas that come back without a catalog are given the current catalog name.
                  if(schemaInfo.getCatalog() == null) {
                     schemaInfo = SchemaInfo.withCatalog(schemaInfo, catalogName, schemaInfo.getSchema());
                  }
                  pairs.add(schemaInfo);
               }
            }
         }
      } else if(this.properties.hasFlag(ConnectionProperty.SupportsMultipleCatalogs)) {
         CatalogInfo[] catalogs = this.properties.getCatalogs();
         if(catalogs != null && catalogs.length > 0) {
            for(CatalogInfo catalogInfo : catalogs) {
               // With catalogs only, each catalog is paired with the default schema, so a
               // requested schema other than the default yields no pairs.
               if((catalog == null || StringUtils.equalsIgnoreCase(catalog, catalogInfo.getName())) && (schema == null || StringUtils.equalsIgnoreCase(schema, defaultSchema))) {
                  pairs.add(new SchemaInfo(catalogInfo.getName(), defaultSchema, null));
               }
            }
         }
      } else if(this.properties.hasFlag(ConnectionProperty.SupportsMultipleSchemas)) {
         // With schemas only, every schema of the default catalog is used, and a requested catalog
         // other than the default yields no pairs.
         SchemaInfo[] schemas = this.properties.getSchemas(defaultCatalog);
         for(int i = 0; schemas != null && i < schemas.length; i++) {
            SchemaInfo schemaInfo = schemas[i];
            if(catalog == null || StringUtils.equalsIgnoreCase(catalog, defaultCatalog)) {
               if(schemaInfo.getCatalog() == null) {
                  schemaInfo = SchemaInfo.withCatalog(schemaInfo, defaultCatalog, schemaInfo.getSchema());
               }

               if(schema == null || StringUtils.equalsIgnoreCase(schema, schemaInfo.getSchema())) {
                  pairs.add(schemaInfo);
               }
            }
         }
      } else if((catalog == null || StringUtils.equalsIgnoreCase(catalog, defaultCatalog)) && (schema == null || StringUtils.equalsIgnoreCase(schema, defaultSchema))) {
         pairs.add(new SchemaInfo(defaultCatalog, defaultSchema, null));
      }

      return (SchemaInfo[])pairs.toArray(new SchemaInfo[pairs.size()]);
   }

   private static int indexOfParam(List<ProcedureColumnInfo> parameters, String name) {
      // The argument name is normalised first, then compared without regard to case. Only
      // parameters with direction 1 or 2 can match, and -1 means no match.
      String normalizedName = ParamNameUtil.normalize(name);
      for(int i = 0; i < parameters.size(); i++) {
         ProcedureColumnInfo parameter = parameters.get(i);
         if((parameter.getDirection() == 1 || parameter.getDirection() == 2) && StringUtils.equalsIgnoreCase(parameter.getName(), normalizedName)) {
            return i;
         }
      }

      return -1;
   }

   private static int findNextParam(List<ProcedureColumnInfo> parameters, int start) {
      // Returns the index of the first parameter at or after start whose direction is 1 or 2, or
      // -1.
      for(int i = start; i < parameters.size(); i++) {
         ProcedureColumnInfo parameter = parameters.get(i);
         if(parameter.getDirection() == 1 || parameter.getDirection() == 2) {
            return i;
         }
      }

      return -1;
   }

   private static void checkRequiredParams(String procedureName, List<ProcedureColumnInfo> parameters) throws Exception {
      // Throws for the first remaining parameter with direction 1 or 2 that is required, not an
      // array and has no default.
      for(int i = 0; i < parameters.size(); i++) {
         ProcedureColumnInfo parameter = parameters.get(i);
         if((parameter.getDirection() == 1 || parameter.getDirection() == 2) && !StringUtils.parseBoolean(parameter.getProperty("IsArray"), false) && parameter.isRequired()
               && parameter.getProperty("default") == null) {
            throw ErrorFactory.create(ErrorCode.RSB, "The parameter [{0}] is required to have a value in order to execute [{1}].",
                  new Object[]{parameter.getName(), procedureName});
         }
      }
   }

   private static <T> void bindNamedParams(String procedureName, ParameterCollection parameters, List<T> arguments, boolean failOnUnknown) throws Exception {
      // The argument list is never changed; unbound starts as a copy of the parameters. A null
      // argument list counts as empty, so only the required-parameter check applies.
      List<ProcedureColumnInfo> unbound = new ArrayList<>(parameters.getParameters());
      List<ProcedureColumnInfo> bound = new ArrayList<>();
      if(arguments == null) {
         arguments = new ArrayList<>();
      }

      for(int i = 0; i < arguments.size(); i++) {
         Object argument = arguments.get(i);
         String name = null;
         if(argument instanceof NamedParameter) {
            name = ((NamedParameter)argument).getName();
         } else if(argument instanceof PositionalParameter) {
            name = ((PositionalParameter)argument).getName();
         }

         // Every argument must carry a name here, so one unnamed argument fails the whole call
         // with the mixing error.
         if(StringUtils.isEmpty(name)) {
            throw ErrorFactory.create(ErrorCode.RSB, "Cannot mix named and positional EXEC parameters");
         }

         int index = indexOfParam(unbound, name);
         if(index < 0) {
            // An unknown name fails only when unknown names are rejected and the name is not one
            // already bound, so repeating a bound name is accepted.
            if(failOnUnknown && indexOfParam(bound, name) < 0) {
               throw ErrorFactory.create(ErrorCode.RSB, "The parameter \'{0}\' does not exist.", new Object[]{name});
            }
         } else if(!StringUtils.parseBoolean(unbound.get(index).getProperty("IsArray"), false)) {
            bound.add(unbound.get(index));
            unbound.remove(index);
         }
      }

      checkRequiredParams(procedureName, unbound);
   }

   private static <T> void bindPositionalParams(String procedureName, ParameterCollection parameters, List<T> arguments, boolean failOnUnknown, boolean rejectNamed) throws Exception {
      List<ProcedureColumnInfo> unbound = new ArrayList<>(parameters.getParameters());
      if(arguments == null) {
         arguments = new ArrayList<>();
      }

      // position marks where the search for the next parameter starts. Removing a parameter shifts
      // the next one into that same index, so position stays there.
      int position = 0;
      for(int i = 0; i < arguments.size(); i++) {
         Object argument = arguments.get(i);
         String name = null;
         if(argument instanceof NamedParameter) {
            name = ((NamedParameter)argument).getName();
         } else if(argument instanceof ParameterValue) {
            name = ((ParameterValue)argument).getName();
         } else if(argument instanceof PositionalParameter) {
            name = ((PositionalParameter)argument).getName();
         }

         // With rejectNamed, any named argument fails. A CALL expression passes false and allows
         // names.
         if(rejectNamed && !StringUtils.isEmpty(name)) {
            throw ErrorFactory.create(ErrorCode.RSB, "Cannot mix named and positional EXEC parameters");
         }

         int index = findNextParam(unbound, position);
         if(index < 0) {
            if(failOnUnknown) {
               // An extra argument fails when unknown names are rejected. For parameters a and b
               // with arguments 1, 2, 3, a and b are consumed and the third reports parameter "2",
               // its zero-based index.
               throw ErrorFactory.create(ErrorCode.RSB, "The parameter \'{0}\' does not exist.", new Object[]{name == null ? i + "" : name});
            }
         } else if(!StringUtils.parseBoolean(unbound.get(index).getProperty("IsArray"), false)) {
            unbound.remove(index);
            position = index;
         } else {
            position = index + 1;
         }
      }

      checkRequiredParams(procedureName, unbound);
   }

   private static void validateProcedureParams(ParameterCollection parameters, StoredProcedure procedure, ParameterList arguments) throws Exception {
      CallStatement statement = procedure.getCall().getStatement();
      // Every parameter must share the schema of the first one (compared without regard to case);
      // otherwise the procedure reference is reported as ambiguous.
      String schema = parameters.count() > 0 ? ((ProcedureColumnInfo)parameters.getAt(0)).getSchema() : null;
      for(ProcedureColumnInfo parameter : parameters.getParameters()) {
         if(!StringUtils.equalsIgnoreCase(schema, parameter.getSchema())) {
            throw ErrorFactory.create(ErrorCode.RSB,
                  "Ambiguous stored procedure reference found in multiple schemas, please specify schema name for procedure [{0}].",
                  new Object[]{statement == null ? procedure.getCall().getName() : statement.getProcedureName()});
         }
      }

      if(statement instanceof ExecStatement) {
         ArgumentList statementArguments = statement.getArguments();
         // For EXEC, the first argument decides the binding style and is cast to NamedParameter,
         // so a named first argument selects name binding for all arguments. An empty EXEC list
         // counts as named.
         boolean named = true;
         if(statementArguments.size() > 0) {
            named = !StringUtils.isEmpty(((NamedParameter)statementArguments.get(0)).getName());
         }

         if(named) {
            // Unknown parameters are rejected unless the procedure ignores them.
            bindNamedParams(statement.getProcedureName(), parameters, statementArguments, !procedure.ignoresUnknownParams());
         } else {
            bindPositionalParams(statement.getProcedureName(), parameters, statementArguments, !procedure.ignoresUnknownParams(), true);
         }
      } else if(statement instanceof CallExpression) {
         // CALL arguments are always bound by position, with names allowed.
         ArgumentList statementArguments = statement.getParameters();
         bindPositionalParams(statement.getProcedureName(), parameters, statementArguments, !procedure.ignoresUnknownParams(), false);
      } else {
         // Other statements use the arguments passed to prepareCommand, and the first argument's
         // name again selects named or positional binding.
         boolean named = true;
         if(arguments != null && arguments.size() > 0) {
            named = !StringUtils.isEmpty(arguments.get(0).getName());
         }

         if(named) {
            bindNamedParams(procedure.getCall().getName(), parameters, arguments, !procedure.ignoresUnknownParams());
         } else {
            bindPositionalParams(procedure.getCall().getName(), parameters, arguments, !procedure.ignoresUnknownParams(), true);
         }
      }
   }
}
