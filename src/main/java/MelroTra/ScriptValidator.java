package MelroTra;

/** Checks of the values a user gives. */
final class ScriptValidator {
  private ScriptValidator() {
  }

  /** The connection string, trimmed, once it is known to be a list of Name=Value pairs. */
  static String validate(String connectionString) throws DateException {
    if (StringUtils.isNullOrEmpty(connectionString)) {
      throw new DateException(null, "The connection string cannot be empty.");
    }
    ConnectionStringParser.parse(connectionString);
    return connectionString.trim();
  }

  private static final java.util.Map<String, TableInfo> SCRIPTS = new java.util.concurrent.ConcurrentHashMap<>();
  private static final String SCRIPT_DIR = "MelroTra/scripts/";

  /** The script of a table of the operation's connection; with required, a missing table is an error. */
  static TableInfo getTableInfo(ExecutionContext context, String table, boolean required) throws DateException {
    return lookupTable(context.getSettings(), table, required);
  }

  static TableInfo getTableInfo(ExecutionContext context, String table) throws DateException {
    return getTableInfo(context, table, true);
  }

  /**
   * The script (.rsd) of a table, its name matched without regard to case: from the folder of the connection's
   * Location setting when it has one there, else the built-in one; null (or, with required, an error) when none.
   */
  static TableInfo lookupTable(PropertySource connection, String table, boolean required) throws DateException {
    int types = scriptTypes(connection);
    String location = connection == null || (types & 1) == 0 ? null : connection.getProperty("Location");
    String key = types + "|" + (location == null ? "" : location) + "|" + table.toLowerCase(java.util.Locale.ROOT);
    TableInfo info = SCRIPTS.get(key);
    if (info == null) {
      info = readScript(connection, table, ".rsd", types);
      if (info != null) {
        SCRIPTS.put(key, info);
      }
    }
    if (info == null && required) {
      throw new DateException(ErrorCode.SQL.name(), "The table [{0}] does not exist.", table);
    }
    return info;
  }

  /** The script (.rsb) of a stored procedure, its name matched without regard to case, read as lookupTable reads tables. */
  static TableInfo getProcedureSchema(PropertySource connection, String procedure) throws DateException {
    int types = scriptTypes(connection);
    String location = (types & 1) == 0 ? null : connection.getProperty("Location");
    String key = types + "|" + (location == null ? "" : location) + "|" + procedure.toLowerCase(java.util.Locale.ROOT) + ".rsb";
    TableInfo info = SCRIPTS.get(key);
    if (info == null) {
      info = readScript(connection, procedure, ".rsb", types);
      if (info == null) {
        throw new DateException(ErrorCode.RSB.name(), "<{0}> is not a valid stored procedure.", procedure);
      }
      SCRIPTS.put(key, info);
    }
    return info;
  }

  /** The JSON value type of a column's java.sql.Types type: numbers and booleans bare, others as the default says. */
  static int toJsonType(int sqlType, int defaultType) {
    switch (sqlType) {
    case java.sql.Types.INTEGER:
    case java.sql.Types.BIGINT:
    case java.sql.Types.DOUBLE:
    case java.sql.Types.DECIMAL:
      return JsonValueType.NUMBER;
    case java.sql.Types.BOOLEAN:
      return JsonNode.VALUE_BOOLEAN;
    default:
      return defaultType;
    }
  }

  /**
   * The kinds of scripts the connection reads (EnabledScriptTypes: FILE, the Location folder, 1; BUILDIN, those
   * in the jar, 2; CUSTOMIZED, 4; all when unset; MetadataSources=User: FILE and CUSTOMIZED).
   */
  static int scriptTypes(PropertySource connection) throws DateException {
    String enabled = connection == null ? null : connection.getProperty("EnabledScriptTypes");
    int flags = 7;
    if (!StringUtils.isNullOrEmpty(enabled)) {
      java.util.List<String> parts = java.util.Arrays.asList(enabled.toUpperCase(java.util.Locale.ROOT).split("\\s*,\\s*"));
      flags = (parts.contains("FILE") ? 1 : 0) | (parts.contains("BUILDIN") ? 2 : 0) | (parts.contains("CUSTOMIZED") ? 4 : 0);
    }
    return connection != null && "User".equalsIgnoreCase(connection.getProperty("MetadataSources")) ? 5 : flags;
  }

  /** The script of that name and extension among the kinds given (ScriptRepository: the Location folder's over the built-in one), read. */
  private static TableInfo readScript(PropertySource connection, String table, String extension, int types) throws DateException {
    ScriptFileEntry entry = new ScriptRepository(connection).findScript(table + extension, types);
    if (entry == null) {
      return null;
    }
    byte[] text = ScriptRepository.read(entry).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    return TableInfo.read(entry.name.substring(0, entry.name.length() - 4), new java.io.ByteArrayInputStream(text));
  }

  /** The names of the scripts that ship in the jar (or in the classes folder). */
  static java.util.List<String> builtInScripts() throws java.io.IOException {
    java.util.List<String> names = new java.util.ArrayList<>();
    java.net.URL url = ScriptValidator.class.getClassLoader().getResource(SCRIPT_DIR);
    if (url == null) {
      return names;
    }
    if (url.getProtocol().equals("jar")) {
      String jar = url.getPath().substring(5, url.getPath().indexOf('!'));
      try (java.util.jar.JarFile file = new java.util.jar.JarFile(java.net.URLDecoder.decode(jar, "UTF-8"))) {
        for (java.util.Enumeration<java.util.jar.JarEntry> e = file.entries(); e.hasMoreElements();) {
          String name = e.nextElement().getName();
          if (name.startsWith(SCRIPT_DIR) && name.length() > SCRIPT_DIR.length()) {
            names.add(name.substring(SCRIPT_DIR.length()));
          }
        }
      }
    } else {
      try {
        String[] list = new java.io.File(url.toURI()).list();
        names.addAll(java.util.Arrays.asList(list == null ? new String[0] : list));
      } catch (java.net.URISyntaxException e) {
        throw new java.io.IOException(e);
      }
    }
    return names;
  }

  /** The operation an HTTP call runs for. */
  static JobContext getHttpOptions(ExecutionContext context) {
    return context;
  }

  /** The operators whose filters the API can take. */
  static boolean isSupportedOperator(ComparisonOperator operator) {
    switch (operator) {
    case EQUAL:
    case LESS:
    case LESS_EQUAL:
    case GREATER:
    case GREATER_EQUAL:
    case IN:
      return true;
    default:
      return false;
    }
  }

  static String statementName(StatementKind kind) {
    return kind.name();
  }

  /**
   * Reads a comparison of a column of the table with constants: the column into column, the constant(s) into
   * value. False when it is not one.
   */
  static boolean extractFilter(Comparison comparison, ColumnValue column, ColumnValue value, TableInfo table,
      ComparisonOperator operator, EvaluationContext context) throws DateException {
    Expression left = comparison.getLeft();
    Expression right = comparison.getRight();
    if (!(left instanceof ColumnRef) && right instanceof ColumnRef && operator != ComparisonOperator.IN) {
      left = comparison.getRight();
      right = comparison.getLeft();
    }
    if (!(left instanceof ColumnRef)) {
      return false;
    }
    ColumnInfo2 info = table.getColumn(((ColumnRef) left).getColumnName());
    if (info == null) {
      return false;
    }
    java.util.List<Expression> constants = new java.util.ArrayList<>();
    if (operator == ComparisonOperator.IN) {
      if (comparison.getList() == null) {
        return false;
      }
      constants.addAll(comparison.getList());
    } else {
      constants.add(right);
    }
    java.util.List<String> texts = new java.util.ArrayList<>();
    for (Expression constant : constants) {
      if (!(constant instanceof ParameterValue) || (((ParameterValue) constant).isInput() && context == null)) {
        return false;
      }
      try {
        Object v = constant.evaluate(context);
        if (v == null) {
          return false;
        }
        texts.add(v instanceof DateValue ? v.toString() : String.valueOf(v));
      } catch (Exception e) {
        throw ExceptionFactory.wrap(e);
      }
    }
    column.set(info.getName(), info, null);
    value.set(texts.get(0), null, texts);
    return true;
  }

  /**
   * The path of the first template whose {placeholders} the filters fill (an "=" filter, or one the column maps
   * to a URL name), with the filters' values put in (URL-encoded when encode is set). With bestMatch the template
   * with the most placeholders wins; with partial a template may keep unfilled placeholders, else the first
   * template comes back as it is when none is filled; with byName a placeholder also takes a filter by column name.
   */
  static String buildPath(java.util.List<UrlFilter> filters, String[] templates, boolean encode, boolean partial,
      boolean bestMatch, boolean byName, PropertySource context) throws DateException {
    String best = null;
    int bestCount = -1;
    for (String template : templates) {
      if (template.isEmpty()) {
        continue;
      }
      java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]*)\\}").matcher(template);
      StringBuffer path = new StringBuffer();
      int count = 0;
      boolean filled = true;
      while (m.find()) {
        UrlFilter filter = null;
        for (UrlFilter f : filters) {
          boolean usable = "=".equals(f.operator) || !StringUtils.normalizeKey(f.key).equals(StringUtils.normalizeKey(f.name));
          if (usable && (StringUtils.normalizeKey(f.key).equals(StringUtils.normalizeKey(m.group(1)))
              || (byName && StringUtils.normalizeKey(f.name).equals(StringUtils.normalizeKey(m.group(1)))))) {
            filter = f;
            break;
          }
        }
        if (filter == null) {
          filled = false;
          m.appendReplacement(path, java.util.regex.Matcher.quoteReplacement(m.group()));
        } else {
          count++;
          m.appendReplacement(path, java.util.regex.Matcher.quoteReplacement(encode ? StringUtils.urlEncode(filter.value) : filter.value));
        }
      }
      m.appendTail(path);
      if ((filled || partial) && count > bestCount) {
        best = path.toString();
        bestCount = count;
        if (!bestMatch) {
          break;
        }
      }
    }
    return best != null ? best : templates.length > 0 ? templates[0] : "";
  }

  /** Puts the JSON path and the output name of each aggregate column (its whole JSON is its value) into the request. */
  static void collectAggregateSettings(TableInfo table, RequestParams request, java.util.Hashtable<String, String> params,
      String outputNameKey, String aggregateKey, String xpathsKey, String namesKey) {
    for (ColumnInfo2 column : table.getColumns()) {
      if (StringUtils.toBoolean(column.getProperty(aggregateKey), false)) {
        String xpath = StringUtils.valueOrDefault(column.getProperty("other:xpath"), column.getName());
        request.add(xpathsKey.replace("#", ""), xpath);
        request.add(namesKey.replace("#", ""), StringUtils.valueOrDefault(column.getProperty(outputNameKey), column.getName()));
      }
    }
  }

  /** The flattened JSON name of each column of the table (its output name, else its other:xpath with '/' as '_', lower case), to the column's name. */
  static void buildColumnMap(java.util.HashMap<String, Integer> row, TableInfo table, ProcedureDefinition2 statement,
      java.util.Hashtable<String, String> aliases) {
    for (ColumnInfo2 column : table.getColumns()) {
      String xpath = StringUtils.valueOrDefault(column.getProperty("other:outputname"),
          StringUtils.valueOrDefault(column.getProperty("other:xpath"), column.getName()));
      aliases.put(xpath.replace('/', '_').toLowerCase(java.util.Locale.ROOT), column.getName());
    }
  }

  /** Makes each column's name stand for the value of its JSON name in the row. */
  static void applyRow(java.util.HashMap<String, Integer> row, java.util.Vector<Object> values,
      java.util.Hashtable<String, String> aliases) {
    for (java.util.Map.Entry<String, String> alias : aliases.entrySet()) {
      Integer index = row.get(alias.getKey());
      String name = alias.getValue().toLowerCase(java.util.Locale.ROOT);
      if (index != null && index < values.size()) {
        row.put(name, index);
      }
    }
  }

  /** How a value of the script type goes into a JSON body: numbers bare, booleans as JSON, text quoted. */
  static int toNodeType(String columnType, int defaultType) {
    switch (columnType == null ? "" : columnType.toLowerCase(java.util.Locale.ROOT)) {
    case "integer":
    case "long":
    case "double":
    case "decimal":
      return JsonValueType.NUMBER;
    case "boolean":
      return JsonValueType.RAW;
    case "string":
    case "datetime":
    case "date":
      return JsonValueType.STRING;
    default:
      return defaultType;
    }
  }

  /** A value as the script type wants it; with the "word" format a boolean is true or false. */
  static String convertValue(String value, String columnType, String format) {
    if ("boolean".equalsIgnoreCase(columnType) && "word".equalsIgnoreCase(format) && value != null) {
      return String.valueOf(value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
    }
    return value;
  }

  /**
   * The names of a row's values in order, the conditions_* ones last and grouped by their number: buildConditions
   * reads them from the end of the body, one condition after the other.
   */
  static java.util.Enumeration<Object> conditionsLast(java.util.Hashtable<?, ?> parameters) {
    java.util.List<Object> names = new java.util.ArrayList<>(parameters.keySet());
    names.sort(java.util.Comparator.comparing((Object name) -> name.toString().toLowerCase(java.util.Locale.ROOT).startsWith("conditions"))
        .thenComparing((Object name) -> name.toString().replaceFirst("^.*?(\\d*)$", "$1"))
        .thenComparing(Object::toString));
    return java.util.Collections.enumeration(names);
  }

  /** The name of an index that a sys_indexes row leaves unnamed: the table's and the column's (or PRIMARYKEY). */
  static String buildIndexName(String catalog, String schema, String table, String name) {
    return table + "_" + name;
  }

  /** Refuses a statement's parameter that sets a variable (@@name) the connection does not allow. */
  static void validateVariables(QualifiedName2 query, ParameterList arguments, String[] allowed) throws DateException {
    for (PositionalParameter argument : arguments == null ? new ParameterList() : arguments) {
      String name = argument.getName();
      if (name != null && name.startsWith("@@") && StringUtils.indexOf(allowed, name.substring(2)) < 0) {
        throw new DateException(ErrorCode.RSB.name(), "The variable [{0}] cannot be set by a statement.", name);
      }
    }
  }

  /** Whether the reference names a system procedure of the driver (sys_*). */
  static boolean isSystemProcedure(ConnectionProperties connection, ProcedureRef ref) {
    return ref.getName() != null && ref.getName().toLowerCase(java.util.Locale.ROOT).startsWith("sys_");
  }

  /** Whether the reference calls a stored procedure (kind 4, or a query that is a procedure call). */
  static boolean isStoredProcedure(ProcedureRef ref, ConnectionProperties connection) {
    return ref.getKind() == 4 || ref.getQualified() != null && ref.getQualified().isProcedure();
  }
}
