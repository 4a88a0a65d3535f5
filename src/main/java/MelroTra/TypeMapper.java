package MelroTra;

/** The size, precision and scale of a column from its java.sql.Types type and what its script declares. */
public class TypeMapper {
  private static final int DEFAULT_LENGTH = 2000;

  /** A script's declared size, precision and scale over the type's own; a text column without a size is 2000 long. */
  public ColumnSizeResult resolveSize(int sqlType, Integer columnSize, String precision, String scale, boolean isKey) {
    int size = columnSize == null ? -1 : columnSize;
    int digits = StringUtils.toInt(precision, -1);
    int places = StringUtils.toInt(scale, -1);
    int natural = naturalPrecision(sqlType);
    if (natural < 0) {
      return new ColumnSizeResult(size > 0 ? size : DEFAULT_LENGTH, 0, 0);
    }
    if (sqlType == java.sql.Types.DECIMAL || sqlType == java.sql.Types.NUMERIC) {
      natural = digits > 0 ? digits : size > 0 ? size : natural;
      return new ColumnSizeResult(natural, natural, places >= 0 ? places : 0);
    }
    return new ColumnSizeResult(natural, natural, 0);
  }

  /** Scripts before version 20 declare sizes the same way. */
  public ColumnSizeResult resolveLegacySize(int sqlType, Integer columnSize, String precision, String scale, boolean isKey) {
    return resolveSize(sqlType, columnSize, precision, scale, isKey);
  }

  /** The length of a value of the type written as text: its digits, a sign, and a point when it has a scale. */
  public int getStringLength(int sqlType, int columnSize, int scale, String mappedType, boolean isKey) {
    if (naturalPrecision(sqlType) < 0) {
      return columnSize > 0 ? columnSize : DEFAULT_LENGTH;
    }
    return columnSize + 1 + (scale > 0 ? 1 : 0);
  }

  /** The digits (or characters) of a value of a fixed-size type; -1 for text and binary types. */
  private static int naturalPrecision(int sqlType) {
    switch (sqlType) {
    case java.sql.Types.BOOLEAN:
    case java.sql.Types.BIT:
      return 1;
    case java.sql.Types.TINYINT:
      return 3;
    case java.sql.Types.SMALLINT:
      return 5;
    case java.sql.Types.INTEGER:
      return 10;
    case java.sql.Types.BIGINT:
      return 19;
    case java.sql.Types.REAL:
    case java.sql.Types.FLOAT:
      return 7;
    case java.sql.Types.DOUBLE:
      return 15;
    case java.sql.Types.DECIMAL:
    case java.sql.Types.NUMERIC:
      return 38;
    case java.sql.Types.DATE:
      return 10;
    case java.sql.Types.TIME:
      return 8;
    case java.sql.Types.TIMESTAMP:
      return 23;
    default:
      return -1;
    }
  }
}
