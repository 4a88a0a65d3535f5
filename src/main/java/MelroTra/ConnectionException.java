/*
 * Carries a data source error with a category, a numeric code and ordered name/value properties;
 * the Builder gathers these values and build() sets them on a new exception.
 */
package MelroTra;

import java.util.LinkedHashMap;
import java.util.Map;

/** An error of a data source connection: its message, code, where it comes from, and properties such as the HTTP status. */
public class ConnectionException extends Exception {
  private ErrorCode category = ErrorCode.DATA_SOURCE;
  private int code;
  /**
   * A LinkedHashMap keeps the properties in the order they were first added; putting a name again
   * keeps its place but takes the new value.
   */
  private final Map<String, String> properties = new LinkedHashMap<>();

  public ConnectionException(String message) {
    super(message);
  }

  public ErrorCode getCategory() {
    return category;
  }

  /** Builds a ConnectionException. */
  public static class Builder {
    private String message;
    private ErrorCode category = ErrorCode.DATA_SOURCE;
    private int code;
    private final Map<String, String> properties = new LinkedHashMap<>();

    public Builder setCode(int code) {
      this.code = code;
      return this;
    }

    public Builder setCategory(ErrorCode category) {
      this.category = category;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder addProperty(String name, String value) {
      properties.put(name, value);
      return this;
    }

    /**
     * putAll copies the builder's properties into the exception's own map, so properties added to
     * the builder later do not reach an exception already built; a message never set stays null.
     */
    public ConnectionException build() {
      ConnectionException error = new ConnectionException(message);
      error.category = category;
      error.code = code;
      error.properties.putAll(properties);
      return error;
    }
  }
}
