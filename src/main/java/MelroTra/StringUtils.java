package MelroTra;

/** The engine's string helpers. */
public class StringUtils {
  protected StringUtils() {
  }

  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean isEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static String toUpperCase(String text) {
    return text == null ? null : text.toUpperCase(java.util.Locale.ROOT);
  }

  public static boolean isNullOrEmpty(String text) {
    return text == null || text.isEmpty();
  }

  public static boolean equalsText(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  public static boolean contains(String text, String part, boolean ignoreCase) {
    if (text == null || part == null) {
      return false;
    }
    return ignoreCase ? text.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT))
        : text.contains(part);
  }

  public static String replace(String text, String target, String replacement) {
    return text == null ? null : text.replace(target, replacement);
  }

  public static String valueOrDefault(String value, String defaultValue) {
    return isNullOrEmpty(value) ? defaultValue : value;
  }

  public static String valueOf(long value) {
    return String.valueOf(value);
  }

  /** The parts of the text between the separators; with trim, each part is trimmed and empty parts are left out. */
  public static String[] split(String text, boolean trim, char separator) {
    java.util.List<String> parts = new java.util.ArrayList<>();
    for (String part : text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1)) {
      if (trim) {
        part = part.trim();
        if (part.isEmpty()) {
          continue;
        }
      }
      parts.add(part);
    }
    return parts.toArray(new String[0]);
  }

  public static String[] split(String text, String separator) {
    return text.split(java.util.regex.Pattern.quote(separator), -1);
  }

  /** Digits, with at most one decimal point when decimals are allowed. */
  public static boolean isNumeric(String text, boolean allowDecimal) {
    if (isNullOrEmpty(text)) {
      return false;
    }
    boolean point = false;
    boolean digit = false;
    for (char ch : text.toCharArray()) {
      if (ch == '.' && allowDecimal && !point) {
        point = true;
      } else if (Character.isDigit(ch)) {
        digit = true;
      } else {
        return false;
      }
    }
    return digit;
  }

  public static boolean isInteger(String text) {
    return text != null && text.matches("[+-]?\\d+");
  }

  public static int toInt(String text) {
    return toInt(text, 0);
  }

  public static int toInt(String text, int defaultValue) {
    try {
      return text == null ? defaultValue : Integer.parseInt(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static long toLong(String text, long defaultValue) {
    try {
      return text == null ? defaultValue : Long.parseLong(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static double toDouble(String text, double defaultValue) {
    try {
      return text == null ? defaultValue : Double.parseDouble(text.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static float toFloat(String text, float defaultValue) {
    return (float) toDouble(text, defaultValue);
  }

  /** true, yes, on and 1 are true; false, no, off and 0 are false; anything else is the default. */
  public static boolean toBoolean(String text, boolean defaultValue) {
    if (text == null) {
      return defaultValue;
    }
    switch (text.trim().toLowerCase(java.util.Locale.ROOT)) {
      case "true":
      case "yes":
      case "on":
      case "1":
        return true;
      case "false":
      case "no":
      case "off":
      case "0":
        return false;
      default:
        return defaultValue;
    }
  }

  private static Number parseLocalized(String text, java.util.Locale locale) throws DateException {
    java.text.ParsePosition position = new java.text.ParsePosition(0);
    Number number = java.text.NumberFormat.getInstance(locale).parse(text.trim(), position);
    if (number == null || position.getIndex() != text.trim().length()) {
      throw new DateParseException("Error parsing numeric value [" + text + "].");
    }
    return number;
  }

  public static int toIntLocalized(String text, int defaultValue, java.util.Locale locale) throws DateException {
    return text == null ? defaultValue : parseLocalized(text, locale).intValue();
  }

  public static short toShortLocalized(String text, short defaultValue, java.util.Locale locale) throws DateException {
    return text == null ? defaultValue : parseLocalized(text, locale).shortValue();
  }

  public static byte toByteLocalized(String text, byte defaultValue, java.util.Locale locale) throws DateException {
    return text == null ? defaultValue : parseLocalized(text, locale).byteValue();
  }

  public static double toDoubleLocalized(String text, double defaultValue, java.util.Locale locale) throws DateException {
    return text == null ? defaultValue : parseLocalized(text, locale).doubleValue();
  }

  public static float toFloatLocalized(String text, float defaultValue, java.util.Locale locale) throws DateException {
    return text == null ? defaultValue : parseLocalized(text, locale).floatValue();
  }

  public static String formatDecimal(java.math.BigDecimal value) {
    return value.toPlainString();
  }

  /** Bytes as base64 text. */
  public static String encodeBytes(byte[] bytes) {
    return java.util.Base64.getEncoder().encodeToString(bytes);
  }

  public static byte[] decodeBase64(String text) {
    return java.util.Base64.getMimeDecoder().decode(text);
  }

  public static byte[] decodeBase64Url(String text) {
    return java.util.Base64.getUrlDecoder().decode(text.trim());
  }

  /** Hexadecimal text as bytes; spaced, the pairs are separated by spaces. */
  public static byte[] fromHex(String text, boolean spaced) throws DateException {
    String hex = spaced ? text.replace(" ", "") : text.trim();
    if (hex.length() % 2 != 0) {
      throw new DateParseException("Error parsing hexadecimal value [" + text + "].");
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int high = Character.digit(hex.charAt(2 * i), 16);
      int low = Character.digit(hex.charAt(2 * i + 1), 16);
      if (high < 0 || low < 0) {
        throw new DateParseException("Error parsing hexadecimal value [" + text + "].");
      }
      bytes[i] = (byte) (high << 4 | low);
    }
    return bytes;
  }

  public static byte[] toBytes(String text, String charset) {
    return text.getBytes(java.nio.charset.Charset.forName(charset));
  }

  public static byte[] getBytes(String text, java.nio.charset.Charset charset) {
    return text.getBytes(charset);
  }

  public static String errorDetails(Exception e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
  }

  /** Joins the values with the separator; with skipEmpty, null and empty values are left out. */
  public static String join(String separator, String[] values, boolean skipEmpty) {
    StringBuilder joined = new StringBuilder();
    for (String value : values) {
      if (skipEmpty && (value == null || value.isEmpty())) {
        continue;
      }
      if (joined.length() > 0) {
        joined.append(separator);
      }
      joined.append(value);
    }
    return joined.toString();
  }

  /** The text's bytes in the named charset. */
  public static byte[] getBytes(String text, String charset) throws java.io.UnsupportedEncodingException {
    return text.getBytes(charset);
  }

  /** The bytes of Base64 text. */
  public static byte[] decodeBytes(String text) {
    return java.util.Base64.getDecoder().decode(text);
  }

  public static boolean isBlank(String text) {
    return text == null || text.trim().isEmpty();
  }

  public static int compare(String a, String b, boolean ignoreCase) {
    int result = ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    return Integer.signum(result);
  }

  /** A type name as written in SQL, lower case, without brackets, quotes or spaces. */
  public static String normalizeTypeName(String type) {
    return type == null ? "" : type.replaceAll("[\\[\\]\"`\\s]", "").toLowerCase(java.util.Locale.ROOT);
  }

  public static String rtrim(String text) {
    return text == null ? null : text.replaceAll("\\s+$", "");
  }

  public static String toBase64(String text) {
    return encodeBytes(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  /** A list written with commas or semicolons. */
  public static String[] splitList(String text, boolean trim) {
    return (trim ? text.trim() : text).split(trim ? "\\s*[,;]\\s*" : "[,;]");
  }

  public static java.util.ArrayList<String> toArrayList(String[] values) {
    return new java.util.ArrayList<>(java.util.Arrays.asList(values));
  }

  public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
    return text != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  /** Setting names match without regard to case or underscores. */
  public static boolean namesMatch(String a, String b) {
    return ConnectionContext.normalizeName(a).equals(ConnectionContext.normalizeName(b));
  }

  public static boolean isValidPath(String path) {
    try {
      return java.nio.file.Files.exists(java.nio.file.Paths.get(path));
    } catch (RuntimeException e) {
      return false;
    }
  }

  public static boolean fileExists(String path) {
    return new java.io.File(path).isFile();
  }

  /** The extension with its dot (".pfx"), or "" when the name has none. */
  public static String getFileExtension(String path) {
    String name = new java.io.File(path).getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot);
  }

  /** The connection string with the values of secrets (passwords, keys, tokens) replaced by stars. */
  public static String maskSensitive(String connectionString) {
    return connectionString == null ? null
        : connectionString.replaceAll("(?i)((?:[\\w ]*(?:password|key|secret|token)[\\w ]*)=)('[^']*'|\"[^\"]*\"|[^;]*)", "$1********");
  }

  public static String getErrorMessage(Exception e) {
    return e.getMessage() != null ? e.getMessage() : e.toString();
  }

  /** Appends a line to the file; does nothing when no file is given. */
  public static void appendToFile(String text, String path) throws DateException {
    if (isNullOrEmpty(path)) {
      return;
    }
    try {
      java.nio.file.Files.writeString(java.nio.file.Path.of(path), text + System.lineSeparator(),
          java.nio.charset.StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    } catch (java.io.IOException | RuntimeException e) {
      throw new DateException(null, getErrorMessage(e));
    }
  }

  /** Whether the text is a true value (true, yes, on, 1). */
  public static boolean isTrue(String text) {
    return toBoolean(text, false);
  }

  /** Copies the attributes of one item into another; with onlyMissing, attributes the target has are kept. */
  public static void copyItem(Item source, Item target, boolean onlyMissing) throws DateException {
    copyRow(((ScriptItem) source).getData(), ((ScriptItem) target).getData(), onlyMissing);
  }

  /** Lower case, without underscores: how names are compared as keys. */
  public static String normalizeKey(String name) {
    return name == null ? null : name.replace("_", "").toLowerCase(java.util.Locale.ROOT);
  }

  public static String toLower(String text) {
    return text == null ? null : text.toLowerCase(java.util.Locale.ROOT);
  }

  /** Whether the list holds the value. */
  public static boolean inList(String[] list, String value, boolean ignoreCase) {
    for (String item : list) {
      if (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value)) {
        return true;
      }
    }
    return false;
  }

  /** "asc" or "desc" (upper case unless lowerCase) for the sort order of the item. */
  public static String orderDirection(OrderByItem item, boolean lowerCase) {
    String direction = item.getSortOrder() == SortOrder.DESC ? "DESC" : "ASC";
    return lowerCase ? direction.toLowerCase(java.util.Locale.ROOT) : direction;
  }

  /** The text with {0}, {1}, ... replaced by the arguments. */
  public static String format(String pattern, Object... args) {
    return DateException.format(pattern, args);
  }

  public static String urlEncode(String text) {
    return java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
  }

  /** The date the text gives, or the default when it is empty or no date. */
  public static DateValue toDate(String text, DateValue defaultValue) {
    try {
      return isNullOrEmpty(text) ? defaultValue : DateValue.parse(text);
    } catch (DateException e) {
      return defaultValue;
    }
  }

  /** Copies the values of a row into another (only the names it lacks, with onlyMissing). */
  public static void copyRow(DataRow from, DataRow to, boolean onlyMissing) {
    for (String name : from.getNames()) {
      if (onlyMissing && to.count(name) > 0) {
        continue;
      }
      to.remove(name);
      for (String value : from.getAll(name)) {
        to.add(name, value);
      }
    }
  }

  /**
   * Tells the HTTP layer where a reply of the given format (paths in it) holds the error message and code, and
   * which messages at the retry paths (matched as retryMatch says: CONTAINS, REGEX or equal) make it retry, with
   * their retries and waits (ms) when given.
   */
  public static void configureErrorHandling(RequestParams params, String[] messagePaths, String[] codePaths,
      String[] retryPaths, String[] retryValues, String retryMatch, String[] maxRetries, String[] waitTimes, String format) {
    for (String path : messagePaths) {
      params.add("errormessagepath", path);
    }
    for (String path : codePaths) {
      if (!isNullOrEmpty(path)) {
        params.add("errorcodepath", path);
      }
    }
    for (String path : retryPaths) {
      for (int i = 0; i < retryValues.length; i++) {
        params.add("errorretrypath", path);
        params.add("errorretryvalue", retryValues[i]);
        if (maxRetries != null && i < maxRetries.length) {
          params.add("errormaxreqretries", maxRetries[i]);
        }
        if (waitTimes != null && i < waitTimes.length) {
          params.add("errorretrywaittime", waitTimes[i]);
        }
      }
    }
    params.set("retrymatch", retryMatch);
  }

  public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
    return text != null && text.length() >= suffix.length()
        && text.regionMatches(ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static String toText(byte[] data) {
    return new String(data, java.nio.charset.StandardCharsets.UTF_8);
  }

  /** A token no other call gives: it marks where a paged read goes on. */
  public static String nextToken() {
    return java.util.UUID.randomUUID().toString();
  }

  public static String valueOf(boolean value) {
    return String.valueOf(value);
  }

  /** The last part of a path: the file's name. */
  public static String getFileName(String path) {
    return java.nio.file.Paths.get(path.trim()).getFileName().toString();
  }

  /** Whether the text begins with a match of the pattern (a regular expression). */
  public static boolean matches(String text, String pattern, boolean ignoreCase) {
    return java.util.regex.Pattern.compile(pattern, ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE : 0).matcher(text).lookingAt();
  }

  /** The path of a file name in a folder; the name alone without a folder. */
  public static String combinePath(String folder, String name) {
    return isNullOrEmpty(folder) ? name : new java.io.File(folder, name).getPath();
  }

  public static boolean dirExists(String path) {
    return path != null && new java.io.File(path).isDirectory();
  }

  public static void createDirectory(String path) throws DateException {
    try {
      java.nio.file.Files.createDirectories(java.nio.file.Paths.get(path));
    } catch (java.io.IOException e) {
      throw ExceptionFactory.wrap(e);
    }
  }

  /** A new object of the class, made with its constructor without arguments. */
  public static Object newInstance(Class<?> type) throws DateException {
    try {
      return type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw ExceptionFactory.wrap(e);
    }
  }

  /** Whether two texts are equal, case ignored; two nulls are. */
  public static boolean textEquals(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  /** The place of the value in the list, case ignored; -1 when it is not there or there is no list. */
  public static int indexOf(String[] list, String value) {
    for (int i = 0; list != null && i < list.length; i++) {
      if (textEquals(list[i], value)) {
        return i;
      }
    }
    return -1;
  }

  public static int findIndex(String[] list, String value) {
    return indexOf(list, value);
  }

  public static boolean contains(String[] list, String value) {
    return indexOf(list, value) > -1;
  }

  public static boolean parseBoolean(String text, boolean defaultValue) {
    return toBoolean(text, defaultValue);
  }

  public static int parseInt(String text, int defaultValue) {
    return toInt(text, defaultValue);
  }

  /** The parts of the text between any of the separator characters, trimmed, without empty ones; none for no text. */
  public static String[] tokenize(String text, String separators) {
    return split(text, true, separators);
  }

  public static String[] split(String text, boolean trim, String separators) {
    java.util.List<String> parts = new java.util.ArrayList<>();
    java.util.StringTokenizer tokens = new java.util.StringTokenizer(text == null ? "" : text, separators);
    while (tokens.hasMoreTokens()) {
      String part = trim ? tokens.nextToken().trim() : tokens.nextToken();
      if (!part.isEmpty()) {
        parts.add(part);
      }
    }
    return parts.toArray(new String[0]);
  }
}
