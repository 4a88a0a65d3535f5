/*
 * Converts any exception to a SQLException. Null and SQLExceptions pass through unchanged. A
 * DateException's code becomes the SQL state, and other exceptions get no state.
 */
package MelroTra;

import java.sql.SQLException;

public final class ErrorUtil {
  private ErrorUtil() {
  }

  public static SQLException toSqlException(Exception exception) {
    if (exception == null || exception instanceof SQLException) {
      return (SQLException) exception;
    }
    if (exception instanceof DateException) {
      return new SQLException(exception.getMessage(), ((DateException) exception).getCode(), exception);
    }
    return new SQLException(exception.getMessage(), exception);
  }
}
