/*
 * Holds one parsed configuration request, a read when its value is null and a write otherwise,
 * with case-insensitive name matching and value conversion.
 */
package MelroTra;

/** One configuration setting to read (no value) or to set (with its value). */
class ConfigSetting {
  private final String name;
  private final String value;

  ConfigSetting(String name, String value) {
    this.name = name;
    this.value = value;
  }

  boolean nameIs(String other) {
    return name.equalsIgnoreCase(other);
  }

  boolean isGet() {
    return value == null;
  }

  int getInt() throws ComponentException {
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      // Text that does not parse after trimming becomes a component error with code 105.
      throw new ComponentException(105, "Invalid integer value for " + name + ": " + value);
    }
  }

  boolean getBoolean() {
    // Only "true" in any case, or exactly "1", is true; unlike getInt this does not trim.
    return "true".equalsIgnoreCase(value) || "1".equals(value);
  }
}
